package com.ixsavan.android.mvp.view;

/**
 * Completion hook for downloads, keyed by the id of the message, post or comment holding the file.
 */
public interface DownloadCallback {
    void onDownloadSuccess(long itemId);
}
