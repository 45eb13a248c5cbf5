/*
 * Abstract pre-login view base: the OTBaseActivity goes to OTViewImpl, and subclasses supply the
 * video URLs and playback.
 */
package com.ixsavan.android.mvp.view.impl;

import com.ixsavan.android.mvp.view.OTPreLoginView;
import com.ixsavan.android.ui.activity.OTBaseActivity;

public abstract class OTPreLoginViewImpl extends OTViewImpl implements OTPreLoginView {

    public OTPreLoginViewImpl(OTBaseActivity activity) {
        super(activity);
    }
}
