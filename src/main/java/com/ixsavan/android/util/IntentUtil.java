package com.ixsavan.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Intents that leave the app.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    /**
     * Shares the web address of a post through the system share sheet: the post's page inside its
     * channel, or the bare post page when the channel is not known. Throws when the address cannot
     * be built or no app can take the share.
     */
    public static void shareUrl(Context context, String appUrl, Long channelId, long postId) {
        if (appUrl == null || appUrl.isEmpty()) {
            throw new IllegalArgumentException("The portal has no web address");
        }
        String baseUrl = appUrl.endsWith("/") ? appUrl.substring(0, appUrl.length() - 1) : appUrl;
        String url = channelId != null
                ? String.format("%s/#/channels/%d/posts/%d", baseUrl, channelId, postId)
                : String.format("%s/#/posts/%d", baseUrl, postId);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);

        Intent chooser = Intent.createChooser(shareIntent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
