/*
 * Plays a video in a VideoView. The view hands out the VIDEO_URL extra through getVideoUrl. When
 * startVideo is called with a stream URL, it attaches a media controller and loads that stream on
 * the UI thread. The playback position is saved across recreation and restored once the new stream
 * is prepared. Playback starts on its own only from position zero and otherwise stays paused. In
 * landscape the action bar is hidden, and in portrait it shows an Up button.
 */
package com.ixsavan.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.presenter.OTVideoViewPresenter;
import com.ixsavan.android.mvp.view.OTVideoView;
import com.ixsavan.android.mvp.view.impl.OTVideoViewImpl;

public class VideoActivity extends OTBaseActivity<OTVideoView, OTVideoViewPresenter> {

    public static final String VIDEO_URL = "VIDEO_URL";
    private static final String VIDEO_SAVED_DURATION_KEY = "VIDEO_SAVED_DURATION_KEY";

    /**
     * Kept so that repeated initPresenter calls return the same presenter.
     */
    private OTVideoViewPresenter mPresenter;

    @BindView(R.id.video_vv)
    VideoView videoView;
    private MediaController controller;
    /**
     * Position in milliseconds to resume from; 0 means a fresh start, which onPrepared treats as
     * autoplay.
     */
    private int videoSavedPosition = 0;

    /**
     * The given URL becomes the VIDEO_URL extra that getVideoUrl reads back.
     */
    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        ButterKnife.bind(this);

        // The action bar can be absent, depending on the theme, so every call on it sits inside
        // this check.
        if (getSupportActionBar() != null) {
            int orientation = this.getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current position in milliseconds and pauses, so onRestoreInstanceState and
        // onPrepared can resume from it.
        outState.putInt(VIDEO_SAVED_DURATION_KEY, videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The position is also kept in videoSavedPosition, so onPrepared can seek to it once a new
        // stream is prepared.
        videoSavedPosition = savedInstanceState.getInt(VIDEO_SAVED_DURATION_KEY);
        videoView.seekTo(videoSavedPosition);
    }

    @Override
    protected OTVideoView initView() {
        return new OTVideoViewImpl(this) {

            @Override
            public String getVideoUrl() {
                return getIntent().getStringExtra(VIDEO_URL);
            }

            @Override
            public void startVideo(final String videoStreamUrl) {
                // The caller may not be on the main thread, so the VideoView and controller are
                // only touched inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The controller is created once and reused, so repeated startVideo calls
                        // attach the same one.
                        if (controller == null) {
                            controller = new MediaController(VideoActivity.this);
                        }
                        controller.setAnchorView(videoView);
                        videoView.setMediaController(controller);
                        videoView.setVideoURI(Uri.parse(videoStreamUrl));
                        videoView.requestFocus();
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                hideProgress();
                                // Example: saved at 42000 ms, the player seeks to 42000 and stays
                                // paused for the user to resume; with 0 it starts from the
                                // beginning.
                                videoView.seekTo(videoSavedPosition);
                                if(videoSavedPosition == 0) {
                                    videoView.start();
                                } else {
                                    videoView.pause();
                                }
                            }
                        });
                    }
                });
            }
        };
    }

    @Override
    protected OTVideoViewPresenter initPresenter() {
        if (mPresenter == null) {
            mPresenter = ActivityFactory.provideOtVideoViewPresenter();
        }
        return mPresenter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including Up, stops playback before the screen closes.
        videoView.stopPlayback();
        finish();
        return true;
    }
}
