package com.ixsavan.android.feed;

import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertTrue;

/** Shared by the feed tests: a fresh server, the main screen opened as the app opens it, and rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedScreen extends ServerTest {

    protected PortalApi api;

    @Before
    public void setUp() throws Exception {
        api = server.portal(PortalServer.PUBLIC);
    }

    /** The public portal's main screen for the signed-in user, started with the app's intent. */
    protected OTPortalMainActivity open(String email) throws Exception {
        return SignedIn.mainScreen(SignedIn.portal(server, PortalServer.PUBLIC, email));
    }

    /** The main screen with the first feed page and the post buttons shown. */
    protected OTPortalMainActivity openFeed(String email) throws Exception {
        OTPortalMainActivity main = open(email);
        RecyclerView feed = feed(main);
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() == 22
                && row(feed, 2).itemView.findViewById(R.id.post_btn_like).isShown(), 20_000));
        return main;
    }

    protected static RecyclerView feed(OTPortalMainActivity main) {
        return main.findViewById(R.id.feed_rv);
    }

    /** The holder of the row at the position, after scrolling the list to it and laying it out. */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The learning carousel's list (row 0 of the news feed). */
    protected static RecyclerView courses(RecyclerView feed) {
        return row(feed, 0).itemView.findViewById(R.id.courses_rv);
    }

    /** The carousel's tiles, one title a line. */
    protected static String tiles(RecyclerView feed) {
        RecyclerView courses = courses(feed);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < courses.getAdapter().getItemCount(); i++) {
            out.append(text(row(courses, i).itemView));
        }
        return out.toString();
    }

    /** The carousel's tile with the given title. */
    protected static View tile(RecyclerView feed, String title) {
        RecyclerView courses = courses(feed);
        for (int i = 0; i < courses.getAdapter().getItemCount(); i++) {
            View tile = row(courses, i).itemView;
            if (text(tile).equals(title + "\n")) {
                return tile;
            }
        }
        throw new AssertionError("No tile " + title + " in " + tiles(feed));
    }

    /** The feed row of the first post whose text contains the given text. */
    protected static RecyclerView.ViewHolder postRow(RecyclerView feed, String contains) {
        for (int i = 2; i < feed.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = row(feed, i);
            if (text(row.itemView).contains(contains)) {
                return row;
            }
        }
        throw new AssertionError("No post shows " + contains);
    }

    /** A finger tapping the link whose address contains the given text, where the text layout puts it. */
    protected static void tapLink(TextView view, String address) {
        Spanned text = (Spanned) view.getText();
        Layout layout = view.getLayout();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            if (!span.getURL().contains(address)) {
                continue;
            }
            for (int line = 0; line < layout.getLineCount(); line++) {
                for (int x = 0; x < layout.getLineWidth(line); x++) {
                    int offset = layout.getOffsetForHorizontal(line, x);
                    if (offset >= text.getSpanStart(span) && offset <= text.getSpanEnd(span)) {
                        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
                        long t = SystemClock.uptimeMillis();
                        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + view.getTotalPaddingLeft(), y, 0));
                        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + view.getTotalPaddingLeft(), y, 0));
                        return;
                    }
                }
            }
        }
        throw new AssertionError("No link to " + address + " in " + text);
    }
}
