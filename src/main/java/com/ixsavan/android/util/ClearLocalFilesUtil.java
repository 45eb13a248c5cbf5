package com.ixsavan.android.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the files downloaded for a portal. DownloadDataManager keeps them in a folder named
 * "<portalName>-<env>", either under the public Downloads directory or under the app's own
 * external files directory ("Ixsavan/<portalName>-<env>").
 */
public class ClearLocalFilesUtil {

    private static final String TAG = "ClearLocalFilesUtil";

    private final Context context;

    public ClearLocalFilesUtil(Context context) {
        // The application context is kept, so holding this object does not keep an Activity alive.
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    public void clearAllLocalData(Portal portal) {
        if (portal == null) {
            return;
        }
        String portalDirName = portal.getPortalName() + "-" + portal.getEnv();

        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (downloadsDir != null) {
                deleteRecursively(new File(downloadsDir, portalDirName));
            }
        } catch (SecurityException e) {
            Log.w(TAG, "Cannot delete the portal's public downloads", e);
        }

        // getExternalFilesDir(null) is the base folder; asking for the portal folder directly
        // would create it.
        File appFilesDir = context.getExternalFilesDir(null);
        if (appFilesDir != null) {
            File innerDir = new File(appFilesDir,
                    DownloadDataManager.INNER_APP_DOWNLOADED_FILES_DIR_NAME + File.separator + portalDirName);
            deleteRecursively(innerDir);
        }
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // A symbolic link is removed itself; what it points to is left alone.
        if (file.isDirectory() && !isSymbolicLink(file)) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (!file.delete()) {
            Log.w(TAG, "Cannot delete " + file.getAbsolutePath());
        }
    }

    private static boolean isSymbolicLink(File file) {
        try {
            File parent = file.getParentFile();
            File inCanonicalParent = parent == null ? file
                    : new File(parent.getCanonicalFile(), file.getName());
            return !inCanonicalParent.getCanonicalFile().equals(inCanonicalParent.getAbsoluteFile());
        } catch (IOException e) {
            return true;
        }
    }
}
