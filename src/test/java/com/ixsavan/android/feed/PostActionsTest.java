/*
 * Works on posts in Alice's feed: liking one, sharing it, and tapping links in its text. Each test
 * opens the feed with openFeed and finds the post row by its text with postRow. It then compares
 * what the screen shows or starts with the server's data.
 */
package com.ixsavan.android.feed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.WebActivity;

import org.junit.Test;

import portalserver.Model;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F7, F8 and F11: liking, sharing, and following a link of a post in the feed. */
public class PostActionsTest extends FeedScreen {

    @Test
    public void likingAPostCountsTheUserOnce() throws Exception {
        OTPortalMainActivity main = openFeed("alice@example.com");
        RecyclerView feed = feed(main);
        Model.Post hello = api.posts(api.user("alice@example.com").mainChannelId).get(0);
        // Button text and like count read as one string, each ended by a newline. The post starts
        // with one like, and Alice's click must take it to two, on screen and in the server's list
        // of likes.
        assertEquals("Like\n1\n", likes(feed));

        postRow(feed, "Hello everyone").itemView.findViewById(R.id.post_btn_like).performClick();
        assertTrue(Host.waitFor(() -> likes(feed).equals("Liked\n2\n"), 10_000));
        assertEquals(2, api.post(hello.id).likes.size());
    }

    @Test
    public void sharingAPostSendsTheLinkOfItsPageInItsChannel() throws Exception {
        OTPortalMainActivity main = openFeed("alice@example.com");
        Model.Post hello = api.posts(api.user("alice@example.com").mainChannelId).get(0);

        postRow(feed(main), "Hello everyone").itemView.findViewById(R.id.post_btn_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the post's page in the web app, built from its channel and id:
        // channel 5 and post 9 would give appUrl + "/#/channels/5/posts/9".
        assertEquals(api.appUrl() + "/#/channels/" + hello.channelId + "/posts/" + hello.id,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksOnThePortalOpenSignedInInTheWebScreenAndOthersInTheBrowser() throws Exception {
        Model.User admin = api.user("admin@public.example");
        String rules = api.appUrl() + "/#/rules";
        api.createPost(admin.id, admin.mainChannelId, "Read the rules at " + rules);
        OTPortalMainActivity main = openFeed("alice@example.com");
        RecyclerView feed = feed(main);

        tapLink(postRow(feed, "Read the rules").itemView.findViewById(R.id.item_feed_content_tv), rules);
        Activity web = Host.follow(main, 10_000);
        assertEquals(WebActivity.class, web.getClass());
        String url = web.getIntent().getStringExtra(WebActivity.WEB_URL_KEY);
        // Removing "#/" moves the query out of the URL's fragment, where Uri.getQueryParameter
        // does not look, so the token can be read.
        String token = Uri.parse(url.replace("#/", "")).getQueryParameter("token");
        // A portal link is wrapped in an auto-login redirect carrying a token and the URL-encoded
        // target, and the token must belong to Alice.
        assertEquals(api.appUrl() + "/#/auto-login-redirect?token=" + token + "&redirectTo=" + Uri.encode(rules), url);
        assertEquals("alice@example.com", api.userOf(token).email);

        TextView news = postRow(feed, "News item 17").itemView.findViewById(R.id.item_feed_content_tv);
        // A link to another site goes to the system as an ACTION_VIEW intent for its address, not
        // to WebActivity.
        tapLink(news, "https://example.com/news/17");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news/17"), browser.getData());
    }

    private static String likes(RecyclerView feed) {
        RecyclerView.ViewHolder row = postRow(feed, "Hello everyone");
        return text(row.itemView.findViewById(R.id.post_btn_like)) + text(row.itemView.findViewById(R.id.post_tv_likes));
    }
}
