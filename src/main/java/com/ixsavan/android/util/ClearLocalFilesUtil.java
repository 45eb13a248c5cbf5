package com.ixsavan.android.util;

import android.content.Context;
import android.os.Environment;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;

import java.io.File;

/**
 * Deletes the files downloaded for a portal: the "<portalName>-<env>" folders that DownloadDataManager
 * keeps under the public Downloads directory and under the app's internal files directory.
 */
public class ClearLocalFilesUtil {

    private final Context context;

    public ClearLocalFilesUtil(Context context) {
        this.context = context;
    }

    public void clearAllLocalData(Portal portal) {
        String portalDirName = portal.getPortalName() + "-" + portal.getEnv();
        deleteRecursively(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), portalDirName));
        deleteRecursively(new File(context.getFilesDir(),
                DownloadDataManager.INNER_APP_DOWNLOADED_FILES_DIR_NAME + File.separator + portalDirName));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
