package com.ixsavan.android.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P21: when the server answers 401 during use, the portal is signed out and the portal list opens. */
@RunWith(RobolectricTestRunner.class)
public class AutoSignOutTest extends Screens {

    @Test
    public void unauthorizedAnswerSignsOutAndOpensThePortalList() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Portal portal = signedIn("alice@example.com");
        Activity main = main(portal);
        RecyclerView feed = main.findViewById(R.id.feed_rv);
        assertTrue(Host.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 10, 10_000));

        api.revokeTokens(api.user("alice@example.com").id);
        tab(main, 2);

        assertTrue(Host.waitFor(() -> !OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal), 10_000));
        // The 401 still reaches the screen that made the call.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.snackbar_text) != null, 5_000));
        assertTrue(((TextView) main.findViewById(R.id.snackbar_text)).getText().toString().contains("401"));
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5_000));
        assertEquals(OTPortalsActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
