/*
 * Plays a video whose URL comes from the view. When the URL contains "vimeo", VimeoExtractor
 * resolves it asynchronously with progress shown, and the view is given the "1080p" stream;
 * failures hide progress and show the error. Any other URL is passed to the player directly.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.view.OTVideoView;

import uk.breedrapps.vimeoextractor.OnVimeoExtractionListener;
import uk.breedrapps.vimeoextractor.VimeoExtractor;
import uk.breedrapps.vimeoextractor.VimeoVideo;

public class OTVideoViewPresenter extends OTBasePresenter<OTVideoView> {

    @Override
    void onViewAttached() {
        String videoUrl = view.getVideoUrl();
        if (validateVimeoUrl(videoUrl)) {

            view.showProgress();

            VimeoExtractor.getInstance().fetchVideoWithURL(videoUrl, null, new OnVimeoExtractionListener() {
                @Override
                public void onSuccess(VimeoVideo video) {
                    // Only the stream stored under the "1080p" quality key is used; other
                    // qualities in the map are ignored.
                    view.startVideo(video.getStreams().get("1080p"));
                }

                @Override
                public void onFailure(Throwable error) {
                    view.hideProgress();
                    view.showMessage(error.getMessage());
                }
            });
        } else {
            view.startVideo(videoUrl);
        }
    }

    private boolean validateVimeoUrl(String url) {
        // Case-sensitive substring test, so any URL containing lowercase "vimeo" anywhere, path or
        // query included, goes through the extractor.
        return url.contains("vimeo");
    }

    @Override
    void onViewDetached() {
        //nothing to do
    }
}
