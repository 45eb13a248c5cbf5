/*
 * Abstract splash view base: the OTBaseActivity goes to OTViewImpl, and subclasses implement both
 * navigation exits.
 */
package com.ixsavan.android.mvp.view.impl;

import com.ixsavan.android.mvp.view.OTSplashView;
import com.ixsavan.android.ui.activity.OTBaseActivity;

public abstract class OTSplashViewImpl extends OTViewImpl implements OTSplashView {

    public OTSplashViewImpl(OTBaseActivity activity) {
        super(activity);
    }
}
