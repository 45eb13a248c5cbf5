// Stand-in for the YouTube Android Player API's standalone player (never published to Maven): the intent
// views https://www.youtube.com/watch?v=<id> and carries the developer key, video id, start time,
// autoplay and lightbox flags as extras. Like the real player, it rejects a null or empty developer key.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    public static final String EXTRA_DEVELOPER_KEY = "developer_key";
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_START_TIME_MILLIS = "start_time_millis";
    public static final String EXTRA_AUTOPLAY = "autoplay";
    public static final String EXTRA_LIGHTBOX_MODE = "lightbox_mode";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        if (activity == null) {
            throw new NullPointerException("activity cannot be null");
        }
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("developerKey cannot be null or empty");
        }
        if (videoId == null) {
            throw new NullPointerException("videoId cannot be null");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch")
                .buildUpon().appendQueryParameter("v", videoId).build());
        intent.putExtra(EXTRA_DEVELOPER_KEY, developerKey);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_START_TIME_MILLIS, timeMillis);
        intent.putExtra(EXTRA_AUTOPLAY, autoplay);
        intent.putExtra(EXTRA_LIGHTBOX_MODE, lightboxMode);
        return intent;
    }
}
