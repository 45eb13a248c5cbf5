/*
 * Video contract in which the view supplies its URL and is told to start playing one.
 */
package com.ixsavan.android.mvp.view;

public interface OTVideoView extends OTView {
    String getVideoUrl();

    void startVideo(String videoUrl);
}
