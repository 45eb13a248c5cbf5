/*
 * Opens Alice's feed and taps two carousel courses. One must start VideoActivity with the portal's
 * stored video; the other must start WebActivity with a signed-in link to the course page.
 */
package com.ixsavan.android.feed;

import android.app.Activity;
import android.net.Uri;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.VideoActivity;
import com.ixsavan.android.ui.activity.WebActivity;

import org.junit.Test;

import portalserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F4: opening a course from the carousel. */
public class CourseTest extends FeedScreen {

    @Test
    public void courseWithAVideoPlaysItAndOtherCoursesOpenTheirWebPage() throws Exception {
        OTPortalMainActivity main = open("alice@example.com");
        RecyclerView feed = feed(main);
        assertTrue(Host.waitFor(() -> tiles(feed).contains("Wine Basics"), 20_000));

        tile(feed, "Wine Basics").performClick();
        Activity video = Host.follow(main, 20_000);
        // The expected address joins the portal's app URL, the video download path and the name of
        // the first file in the server's videos storage.
        String videoUrl = api.appUrl() + "/api/Storages/videos/download/" + api.files("videos").get(0).name;
        assertEquals(VideoActivity.class, video.getClass());
        assertEquals(videoUrl, video.getIntent().getStringExtra(VideoActivity.VIDEO_URL));
        VideoView player = video.findViewById(R.id.video_vv);
        // Robolectric's VideoView shadow records the URI handed to the player; the activity may
        // set it only after starting, hence the wait.
        assertTrue(Host.waitFor(() -> videoUrl.equals(shadowOf(player).getVideoURIString()), 10_000));

        Model.Course tasting = api.courses().stream().filter(c -> c.name.equals("Tasting 101")).findFirst().get();
        tile(feed, "Tasting 101").performClick();
        Activity web = Host.follow(main, 20_000);
        assertEquals(WebActivity.class, web.getClass());
        // Dropping "#/" moves the query out of the URL fragment, where Uri.getQueryParameter would
        // not find it.
        Uri page = Uri.parse(web.getIntent().getStringExtra(WebActivity.WEB_URL_KEY).replace("#/", ""));
        // The server resolves the token back to its account, which shows that the link signs in as
        // Alice.
        assertEquals("alice@example.com", api.userOf(page.getQueryParameter("token")).email);
        assertEquals("user.course.about", page.getQueryParameter("returnTo"));
        assertEquals("{\"id\":" + tasting.id + "}", page.getQueryParameter("params"));
    }
}
