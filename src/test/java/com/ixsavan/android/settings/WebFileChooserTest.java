/*
 * Checks under Robolectric that a file input on a portal page in the web screen gets the file
 * picked in the chooser. The test signs in, clicks row 0 of the settings list on tab 3, and starts
 * the web screen from the intent that click produced. It then makes the page's WebChromeClient
 * open a chooser three times and answers the chooser's intent each time. An OK result with data
 * must reach the callback as that Uri, and a cancel must give null. A result that arrives after
 * the screen was recreated must reach no callback, and the recreated page must load the same URL.
 */
package com.ixsavan.android.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * P22: a file input of a portal page in the web screen gets the file picked in the system chooser; a cancel gets
 * none, and so does a page whose screen was recreated while the chooser was open.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFileChooserTest extends Screens {

    @Test
    public void fileChooserReturnsThePickedFileOrNoneOnCancel() throws Exception {
        Portal portal = signedIn("alice@example.com");
        Activity main = main(portal);
        tab(main, 3);
        row((RecyclerView) main.findViewById(R.id.settings_rv), 0).performClick();
        // The web screen is built from the intent the settings row started, so it gets the same
        // extras the app passed.
        ActivityController<WebActivity> screen =
                Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity web = screen.get();
        WebView page = web.findViewById(R.id.ot_webview);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");

        // A one-slot array lets the lambdas store what they receive; the third check relies on the
        // cancel round having left null in slot 0.
        Uri[][] received = new Uri[1][];
        // FileChooserParams is null here, so the GET_CONTENT intent checked below cannot come from
        // FileChooserParams.createIntent.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> received[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> received[0] = uris, null);
        chooser = shadowOf(web).getNextStartedActivityForResult();
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> received[0] = uris, null);
        chooser = shadowOf(web).getNextStartedActivityForResult();
        // recreate replaces the activity, so the result below goes to the new instance while the
        // callback registered by the old one is still pending.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertNull(received[0]);
        WebView reloaded = screen.get().findViewById(R.id.ot_webview);
        // The recreated page must show what the first page last loaded.
        assertEquals(shadowOf(page).getLastLoadedUrl(), shadowOf(reloaded).getLastLoadedUrl());
    }
}
