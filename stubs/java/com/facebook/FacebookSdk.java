// Stand-in for the Facebook SDK's initialisation (the SDK is not used here): keeps the application id and
// the application context for the login stand-in.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {

    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile String applicationId;
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        applicationContext = context.getApplicationContext();
        if (applicationId == null) {
            applicationId = readApplicationIdFromManifest(applicationContext);
        }
        if (applicationId == null || applicationId.isEmpty()) {
            throw new FacebookException("A Facebook application id must be set before the SDK is initialised");
        }
    }

    /**
     * An uninitialised SDK throws a plain FacebookException here, where the SDK throws its
     * subclass FacebookSdkNotInitializedException.
     */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The Facebook SDK has not been initialised, call sdkInitialize first");
        }
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    private static String readApplicationIdFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(APPLICATION_ID_PROPERTY);
            return value != null ? value.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
