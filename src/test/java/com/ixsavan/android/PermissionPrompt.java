package com.ixsavan.android;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user tapping "Allow" on the app's permission prompt, as this host (Android 15) answers it. Robolectric grants
 * whatever a test asks for, but the host never offers a storage permission that the app's target SDK rules out
 * (READ_EXTERNAL_STORAGE from target 33, WRITE_EXTERNAL_STORAGE from target 30), so such a permission stays denied.
 */
public final class PermissionPrompt {

    private PermissionPrompt() {
    }

    public static void allow(Context context, String... permissions) {
        int target = context.getApplicationInfo().targetSdkVersion;
        for (String permission : permissions) {
            boolean ruledOut = permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && target >= 33
                    || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && target >= 30;
            if (!ruledOut) {
                shadowOf((Application) context.getApplicationContext()).grantPermissions(permission);
            }
        }
    }
}
