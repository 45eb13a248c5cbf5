/*
 * Completion hook for uploads, delivering the list of uploaded files.
 */
package com.ixsavan.android.mvp.view;

import java.io.File;
import java.util.List;

public interface UploadCallback {
    void onUploadSuccess(List<File> uploaded);
}
