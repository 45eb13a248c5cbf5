/*
 * Abstract portal details view base that takes an Activity and leaves showPortalDetails to
 * subclasses.
 */
package com.ixsavan.android.mvp.view.impl;

import android.app.Activity;

import com.ixsavan.android.mvp.view.OTPortalDetailsView;

public abstract class OTPortalDetailsViewImpl extends OTViewImpl implements OTPortalDetailsView {

    public OTPortalDetailsViewImpl(Activity activity) {
        super(activity);
    }
}
