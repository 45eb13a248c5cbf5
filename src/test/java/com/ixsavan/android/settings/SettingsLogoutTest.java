/*
 * Checks the settings tab's log out row, row 10 of the list on tab 3. As in the portal list, the
 * first tap only asks for storage permission and the portal stays signed in. A second tap after
 * permission is allowed signs out, finishes the main screen and starts the portal list without
 * forcing a portal open. Denying both permissions still signs out and opens the list.
 */
package com.ixsavan.android.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.PermissionPrompt;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.ui.activity.OTPortalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P19: the settings row "Log out" signs out of the portal and returns to the portal list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest extends Screens {

    @Test
    public void logOutRowSignsOutAndOpensThePortalList() throws Exception {
        Portal portal = signedIn("alice@example.com");
        Activity main = main(portal);
        tab(main, 3);
        RecyclerView list = main.findViewById(R.id.settings_rv);

        row(list, 10).performClick();
        // Only the prompt is shown; the assertion on the next line confirms the portal is still
        // signed in.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal));
        PermissionPrompt.allow(main, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The row is laid out again before the second tap, as row() does on each call.
        row(list, 10).performClick();

        assertFalse(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal));
        // The main screen finishes itself, so going back does not return to a signed-out portal.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OTPortalsActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so false here means the list was told not to open a portal on its
        // own.
        assertFalse(next.getBooleanExtra(OTPortalsActivity.KEY_SHOULD_FORCE_OPEN_PORTAL, true));
    }

    @Test
    public void logOutRowSignsOutWhenTheStoragePromptIsDenied() throws Exception {
        Portal portal = signedIn("alice@example.com");
        Activity main = main(portal);
        tab(main, 3);

        row(main.findViewById(R.id.settings_rv), 10).performClick();
        ShadowActivity.PermissionsRequest prompt = shadowOf(main).getLastRequestedPermission();
        // One denial per requested permission; the app signs out even with no storage access.
        main.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertFalse(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal));
        assertEquals(OTPortalsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
