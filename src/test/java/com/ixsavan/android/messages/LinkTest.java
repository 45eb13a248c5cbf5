/*
 * Sends a message containing a URL and opens it in the chat. The test takes the URLSpan that the
 * message text carries, taps it with real touch events, and checks that the web screen starts with
 * that URL. The tap helper works out the on-screen point of the link's first character from the
 * text layout.
 */
package com.ixsavan.android.messages;

import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTChatActivity;
import com.ixsavan.android.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** M8: a link in a message opens the web screen. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest extends ServerTest {

    @Test
    public void linkInMessageOpensWebScreen() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        api.sendMessage(api.user("bob@example.com").id, api.user("alice@example.com").id,
                "The menu: https://example.com/menu");
        OTChatActivity chat = Chats.openChat(Chats.messagesTab(server, "alice@example.com"), "Bob Baker");
        TextView text = Chats.row(Chats.messages(chat, 4), "The menu").findViewById(R.id.message_content_tv);

        // The message holds a single link, so the first URLSpan is the one tapped.
        tap(text, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0]);

        // Host.follow returns the activity the chat started, which must be the web screen.
        WebActivity web = (WebActivity) Host.follow(chat, Chats.WAIT);
        assertEquals("https://example.com/menu", web.getIntent().getStringExtra(WebActivity.WEB_URL_KEY));
    }

    /** A finger's tap on the middle of the link's first character. */
    private static void tap(TextView view, URLSpan link) {
        Layout layout = view.getLayout();
        int start = ((Spanned) view.getText()).getSpanStart(link);
        int line = layout.getLineForOffset(start);
        // x is midway between the first character's left edge and the next one's, shifted by the
        // left padding because layout coordinates exclude it: with padding 8 and edges 40 and 48,
        // x = 8 + 44 = 52.
        float x = view.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(start + 1)) / 2;
        // y is the middle of the link's line, shifted by the top padding for the same reason.
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point make a tap, and both events share
        // the same down time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
