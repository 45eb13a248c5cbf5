/*
 * Pre-login contract: the view supplies its video URLs and starts playback for one.
 */
package com.ixsavan.android.mvp.view;

public interface OTPreLoginView extends OTView {
    void startVideoActivity(String videoUrl);

    String[] getListOfVideoUrls();
}
