/*
 * Checks the "return to portals" action in each of the main screen's four tabs and in the web
 * screen opened from a settings row. Each time, the intent it starts must target the portal list,
 * clear the task, and not force a portal open. The portal must still be signed in afterwards.
 */
package com.ixsavan.android.settings;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P20: the menus' "return to portals" action opens the portal list, clearing the task, still signed in. */
@RunWith(RobolectricTestRunner.class)
public class ReturnToPortalsTest extends Screens {

    @Test
    public void returnActionOfEachMenuOpensThePortalList() throws Exception {
        Portal portal = signedIn("alice@example.com");
        Activity main = main(portal);
        Toolbar toolbar = main.findViewById(R.id.main_portal_toolbar);
        // Tabs 0 to 3 each put their own menu on the shared toolbar, so the action is tried once
        // per tab.
        for (int tab : new int[]{0, 1, 2, 3}) {
            tab(main, tab);
            // performIdentifierAction returns true only if the toolbar's current menu has an item
            // with that id.
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.return_to_portals_action, 0));
            assertOpensPortalList(shadowOf(main).getNextStartedActivity());
        }

        // Settings row 1 opens a web screen, and that screen's own menu is checked the same way.
        row((RecyclerView) main.findViewById(R.id.settings_rv), 1).performClick();
        Activity web = Host.start(shadowOf(main).getNextStartedActivity());
        shadowOf(web).clickMenuItem(R.id.return_to_portals_action);
        assertOpensPortalList(shadowOf(web).getNextStartedActivity());
        assertTrue(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal));
    }

    private static void assertOpensPortalList(Intent next) {
        assertEquals(OTPortalsActivity.class.getName(), next.getComponent().getClassName());
        // Equality, not a bit test: the intent must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The default is true, so only an extra explicitly set to false passes.
        assertEquals(false, next.getBooleanExtra(OTPortalsActivity.KEY_SHOULD_FORCE_OPEN_PORTAL, true));
    }
}
