/*
 * Three tests tap video buttons and check what starts. A YouTube post must start the YouTube
 * player with the video id and the key set in a system property. A Vimeo post and a course's video
 * must open VideoActivity with the stream URL. Without the key, nothing starts and a message
 * appears, both in the feed and on the post's details. The last test closes the main screen before
 * Vimeo's thumbnail answer arrives and expects no uncaught throwable.
 */
package com.ixsavan.android.feed2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ixsavan.android.Closed;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import portalserver.Model;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F13: a post's YouTube video opens the YouTube player with the key from the Realtime Database, a Vimeo video
 * plays its stream in VideoActivity, and so does a course's video URL.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest extends ServerTest {

    /**
     * Name of the property that holds the player key. setUp sets it before each test and tearDown
     * clears it, so no later test inherits it.
     */
    private static final String YOUTUBE_KEY_NODE = "firebase.database.youtubekey.key";

    @Before
    public void setUp() throws Exception {
        System.setProperty(YOUTUBE_KEY_NODE, "yt-key-4521");
    }

    @After
    public void tearDown() {
        System.clearProperty(YOUTUBE_KEY_NODE);
    }

    @Test
    public void playsYoutubeVimeoAndCourseVideos() throws Exception {
        OTPortalMainActivity main = Screens.main(server, "alice@example.com");
        Screens.feedRow(main, "Watch our film").findViewById(R.id.item_feed_play_video_ib).performClick();
        Intent youtube = shadowOf(main).getNextStartedActivity();
        assertEquals("aqz-KE-bpKQ", youtube.getStringExtra(YouTubeStandalonePlayer.EXTRA_VIDEO_ID));
        assertEquals("yt-key-4521", youtube.getStringExtra(YouTubeStandalonePlayer.EXTRA_DEVELOPER_KEY));

        Screens.feedRow(main, "A Vimeo clip").findViewById(R.id.item_feed_play_video_ib).performClick();
        // The Vimeo post resolves to the 1080p MP4 stream served under the test server's
        // directory.
        assertPlays(Screens.next(main), server.directoryUrl() + "vimeo/video/223931931/1080p.mp4");

        Model.Course basics = server.portal(PortalServer.PUBLIC).courses().stream()
                .filter(c -> c.name.equals("Wine Basics")).findFirst().get();
        // Takes the first block, its first activity, and the first entry of that activity's videos
        // array.
        String url = basics.blocks.get(0).activities.get(0).content.path("videos").get(0).path("url").asText();
        VideoActivity.start(main, url);
        assertPlays(Screens.next(main), url);
    }

    @Test
    public void aYoutubeVideoTappedWithoutThePlayerKeyTellsTheUser() throws Exception {
        // Overrides setUp, so this test runs with no key at all.
        System.clearProperty(YOUTUBE_KEY_NODE);
        OTPortalMainActivity main = Screens.main(server, "alice@example.com");
        String unavailable = main.getString(R.string.video_player_unavailable);
        View film = Screens.feedRow(main, "Watch our film");
        film.findViewById(R.id.item_feed_play_video_ib).performClick();
        // No player intent may be started without a key.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(Host.waitFor(() -> Host.describe(main).contains(unavailable), 5_000));
        // Its snackbar's time runs out, so the details screen's message does not queue behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        film.findViewById(R.id.post_btn_comment).performClick();
        Activity details = Screens.next(main);
        RecyclerView list = details.findViewById(R.id.feed_post_details_rv);
        // Row 0 of the details list is the post itself.
        Screens.item(list, 0).findViewById(R.id.item_feed_play_video_ib).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(Host.waitFor(() -> Host.describe(details).contains(unavailable), 5_000));
    }

    @Test
    public void vimeoThumbnailThatArrivesAfterTheMainScreenClosedIsLeftAlone() throws Exception {
        ActivityController<OTPortalMainActivity> main = Screens.mainScreen(server, "alice@example.com");
        // Waiting for the row ensures the Vimeo post is loaded before the screen closes.
        Screens.feedRow(main.get(), "A Vimeo clip");

        // The user leaves before Vimeo answers with the video's thumbnails.
        List<Throwable> uncaught = Closed.uncaught(() -> {
            main.pause().stop().destroy();
            // A condition that is never true just lets 2 seconds pass, so late answers arrive
            // after the destroy.
            Host.waitFor(() -> false, 2_000);
        });
        // The list's text is the failure message and names any throwable caught.
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    private static void assertPlays(Activity activity, String streamUrl) {
        assertEquals(VideoActivity.class, activity.getClass());
        VideoView video = activity.findViewById(R.id.video_vv);
        // Polled for up to 10 s, since the stream URL may be set after the screen starts.
        assertTrue(Host.waitFor(() -> streamUrl.equals(shadowOf(video).getVideoURIString()), 10_000));
    }
}
