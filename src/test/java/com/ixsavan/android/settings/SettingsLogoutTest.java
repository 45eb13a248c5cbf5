package com.ixsavan.android.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.PermissionPrompt;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.ui.activity.OTPortalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal));
        PermissionPrompt.allow(main, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, 10).performClick();

        assertFalse(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OTPortalsActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(OTPortalsActivity.KEY_SHOULD_FORCE_OPEN_PORTAL, true));
    }
}
