package com.ixsavan.android.util;

/**
 * Addresses of the two portal directories. Each one is requested as a full URL and answers with a
 * JSON array of portals. The base comes from the "ixsavan.directory.url" system property, so a
 * local server can stand in for the real directory.
 */
public final class AppDataHelper {

    private static final String DIRECTORY_URL_PROPERTY = "ixsavan.directory.url";
    private static final String DEFAULT_DIRECTORY_URL = "http://127.0.0.1:8000/";

    private AppDataHelper() {
    }

    /**
     * Also used as the Retrofit base URL of the portals client, so it always ends with "/".
     */
    public static String getDevApiHostUrl() {
        return getDirectoryUrl() + "portals/dev/";
    }

    public static String getProdApiHostUrl() {
        return getDirectoryUrl() + "portals/prod/";
    }

    private static String getDirectoryUrl() {
        String url = System.getProperty(DIRECTORY_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_DIRECTORY_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }
}
