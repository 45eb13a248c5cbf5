/*
 * Checks the new-channel form, reached from the My channels list of the feed's carousel. The first
 * test fills and submits the form. It expects the channel on the server with Bob as owner, his fee
 * and the picked avatar, and WebActivity loading the channel's page through an auto-login URL. The
 * second expects a fee of 9.99 to keep the form open with the minimum-fee message.
 */
package com.ixsavan.android.feed2;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTCreateChannelActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F16: a channel made on OTCreateChannelActivity is created on the server and opens in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest extends ServerTest {

    @Test
    public void createdChannelOpensInWebScreen() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Model.User bob = api.user("bob@example.com");
        OTPortalMainActivity main = Screens.main(server, bob.email);
        Activity form = form(main);

        form.findViewById(R.id.channel_avatar_iv).performClick();
        // The picked logo.png carries the bytes of the first file in the server's avatars
        // container, so the upload is of data the server already stores.
        Screens.pick(form, "logo.png", api.file("avatars", api.files("avatars").get(0).name).data);
        // The fee fields are filled only once the payment section shows.
        assertTrue(Host.waitFor(() -> form.findViewById(R.id.channel_payment_ll).isShown(), 10_000));
        ((EditText) form.findViewById(R.id.channel_name_et)).setText("Cheese Lovers");
        ((EditText) form.findViewById(R.id.channel_description_et)).setText("Cheeses that go with wine");
        ((EditText) form.findViewById(R.id.channel_fee_et)).setText("10");
        ((EditText) form.findViewById(R.id.channel_tax_et)).setText("20");
        form.findViewById(R.id.create_channel_btn).performClick();

        Activity web = Screens.next(form);
        assertEquals(WebActivity.class, web.getClass());
        // Opening the web screen finishes the form.
        assertTrue(form.isFinishing());
        Model.Channel channel = api.channels().stream().filter(c -> c.name.equals("Cheese Lovers")).findFirst().get();
        assertEquals(bob.id, channel.ownerId);
        // The price is stored as the text entered; the tax of 20 is not checked here.
        assertEquals("10", channel.price);
        assertTrue(channel.avatarUrl.endsWith("logo.png"));
        String url = shadowOf((WebView) web.findViewById(R.id.ot_webview)).getLastLoadedUrl();
        // The web screen signs in with a token, then returns to the channel's route with its id as
        // JSON. Channel 7 would end the URL with &returnTo=user.channels.channel&params={"id":7}.
        assertTrue(url, url.startsWith(api.appUrl() + "/#/auto-login?token=")
                && url.endsWith("&returnTo=user.channels.channel&params={\"id\":" + channel.id + "}"));
    }

    @Test
    public void feeThatIsNoWholeNumberIsAskedForAgain() throws Exception {
        OTPortalMainActivity main = Screens.main(server, "bob@example.com");
        Activity form = form(main);
        assertTrue(Host.waitFor(() -> form.findViewById(R.id.channel_payment_ll).isShown(), 10_000));
        ((EditText) form.findViewById(R.id.channel_name_et)).setText("Cheese Lovers");
        ((EditText) form.findViewById(R.id.channel_description_et)).setText("Cheeses that go with wine");
        ((EditText) form.findViewById(R.id.channel_fee_et)).setText("9.99");
        form.findViewById(R.id.create_channel_btn).performClick();

        // A fee of 9.99 is refused: the minimum-fee message shows and the form stays open.
        assertTrue(form.findViewById(R.id.channel_minimum_fee_tv).isShown());
        assertFalse(form.isFinishing());
    }

    /** Opens the new-channel form from the carousel's My channels list, as its owner may. */
    private static Activity form(OTPortalMainActivity main) throws Exception {
        String newChannel = main.getString(R.string.new_channel);
        View carousel = Screens.feedRow(main, main.getString(R.string.new_story));
        // After the My channels button, the carousel's list holds a tile titled with the
        // new_channel string, and clicking it opens the form.
        carousel.findViewById(R.id.my_channels_btn).performClick();
        Screens.row(carousel.findViewById(R.id.courses_rv), newChannel).performClick();
        Activity form = Screens.next(main);
        assertEquals(OTCreateChannelActivity.class, form.getClass());
        return form;
    }
}
