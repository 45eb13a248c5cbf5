package com.ixsavan.android.mvp.view;

/**
 * Completion hook for downloads, keyed by user id.
 */
public interface DownloadCallback {
    void onDownloadSuccess(long userId);
}
