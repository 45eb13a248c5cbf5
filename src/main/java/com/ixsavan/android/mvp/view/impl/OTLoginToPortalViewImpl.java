/*
 * Abstract login view base with both Activity and Fragment constructors, so it can back either
 * host. OTViewImpl draws context and snackbar from whichever host was given.
 */
package com.ixsavan.android.mvp.view.impl;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ixsavan.android.mvp.view.OTLoginToPortalView;

public abstract class OTLoginToPortalViewImpl extends OTViewImpl implements OTLoginToPortalView {

    public OTLoginToPortalViewImpl(Activity activity) {
        super(activity);
    }

    public OTLoginToPortalViewImpl(Fragment fragment) {
        super(fragment);
    }
}
