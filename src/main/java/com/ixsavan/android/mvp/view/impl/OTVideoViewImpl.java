/*
 * Abstract video view base: the OTBaseActivity goes to OTViewImpl, and subclasses supply the URL
 * and playback.
 */
package com.ixsavan.android.mvp.view.impl;

import com.ixsavan.android.mvp.view.OTVideoView;
import com.ixsavan.android.ui.activity.OTBaseActivity;

public abstract class OTVideoViewImpl extends OTViewImpl implements OTVideoView {
    public OTVideoViewImpl(OTBaseActivity activity) {
        super(activity);
    }
}
