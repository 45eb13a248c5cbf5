/*
 * Small helpers that build storage download urls from a portal's app url and read an asset file
 * into a String.
 */
package com.ixsavan.android.util;

import android.content.Context;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;

import java.io.IOException;
import java.io.InputStream;

public final class Utils {

    private Utils() {}

    public static String buildFileDownloadUrl(Portal portal, UploadFileResponse.File file) {
        // getValidUrl adds a trailing slash when one is missing, so each appended path segment
        // joins with exactly one separator.
        String url = getValidUrl(portal);
        url += "api/Storages/";
        url += file.getContainer();
        url += "/download/";
        url += file.getName();
        return url;
    }

    public static String getValidUrl(Portal portal) {
        String appUrl = portal.getAppUrl();
        // A null app url is returned as null; any other value gets one trailing slash added if it
        // lacks one.
        if (appUrl != null) {
            if (!appUrl.endsWith("/")) {
                appUrl += "/";
            }
        }
        return appUrl;
    }

    public static String getJsonFromAssets(Context context, String fileName) {
        String jsonString;
        try {
            InputStream is = context.getAssets().open(fileName);

            // available() is used as the file size and a single read() fills the buffer. The bytes
            // are decoded as UTF-8, and any IOException yields null.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            jsonString = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return jsonString;

    }
}
