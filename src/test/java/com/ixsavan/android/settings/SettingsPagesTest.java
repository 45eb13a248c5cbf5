/*
 * Checks the settings tab as the public portal's admin. Row 0's avatar must load as a rounded
 * bitmap, and it must come back without a colour filter after the list is scrolled to the end and
 * back on a short screen. Each of the first nine rows must start the web screen. The web screen's
 * URL is an auto-login redirect whose inner redirect names the row's page, and both layers carry
 * tokens that the server maps to the admin. Only row 0's web screen is actually opened, to confirm
 * it loads that URL unchanged.
 */
package com.ixsavan.android.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P18: the settings tab shows the user's avatar in row 0, and each row opens its portal page through auto-login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest extends Screens {

    @Test
    public void rowsOpenPortalPagesThroughAutoLoginInTheWebScreen() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Portal portal = signedIn("admin@public.example");
        Activity main = main(portal);
        tab(main, 3);
        RecyclerView list = main.findViewById(R.id.settings_rv);
        ImageView avatar = row(list, 0).findViewById(R.id.settings_icon_iv);
        // The avatar loads asynchronously, so the test waits up to 10 s for the rounded drawable
        // to replace the placeholder.
        assertTrue(Host.waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable, 10_000));
        // On a short screen, scrolled to the last row and back, row 0 shows the avatar in its own colours.
        for (int position : new int[]{10, 0}) {
            // With the list 400 px tall, scrolling to row 10 pushes row 0 out of view. Scrolling
            // back binds row 0 again, possibly in a recycled view.
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 400);
        }
        // The view is fetched again, because after the scroll row 0 may be in a different view
        // than the one checked above.
        ImageView scrolledBack = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.settings_icon_iv);
        assertTrue(Host.waitFor(() -> scrolledBack.getDrawable() instanceof RoundedBitmapDrawable, 10_000));
        // A recycled row could carry another row's icon tint; row 0 must show the avatar with no
        // filter.
        assertNull(scrolledBack.getColorFilter());

        // Rows 0 to 8 in order; row 10 is the log out row tested elsewhere.
        String[] pages = {"user.profileIndex.profile", "user.people.all", "user.courses.search",
                "user.resources.search", "user.channelsSearch.all", "user.settings", "user.qa.search.all",
                "user.calendar", "user.learningReport"};
        for (int i = 0; i < pages.length; i++) {
            row(list, i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            String url = next.getStringExtra(WebActivity.WEB_URL_KEY);
            // Removing the "/#/" lets Uri parse the route as path and query instead of a fragment;
            // "<app>/#/auto-login-redirect?token=…" becomes "<app>/auto-login-redirect?token=…".
            Uri redirect = Uri.parse(url.replaceFirst("/#/", "/"));
            assertEquals(api.appUrl() + "/auto-login-redirect", redirect.getScheme() + "://" + redirect.getAuthority() + redirect.getPath());
            // The outer token must belong to the signed-in admin.
            assertEquals("admin@public.example", api.userOf(redirect.getQueryParameter("token")).email);
            // The page to open is itself a URL, carried in redirectTo, and is parsed the same way.
            Uri page = Uri.parse(redirect.getQueryParameter("redirectTo").replaceFirst("/#/", "/"));
            assertEquals(api.appUrl() + "/auto-login", page.getScheme() + "://" + page.getAuthority() + page.getPath());
            // The inner URL names the row's page in returnTo, and carries a token of its own that
            // must also map to the admin.
            assertEquals(pages[i], page.getQueryParameter("returnTo"));
            assertEquals("admin@public.example", api.userOf(page.getQueryParameter("token")).email);
            if (i == 0) {
                // Only row 0's web screen is started, to check that its WebView loads exactly the
                // URL it was given.
                Activity web = Host.start(next);
                assertEquals(url, shadowOf((WebView) web.findViewById(R.id.ot_webview)).getLastLoadedUrl());
            }
        }
    }
}
