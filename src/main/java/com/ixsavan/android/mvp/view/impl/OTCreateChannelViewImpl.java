/*
 * Abstract channel creation view base that takes an Activity and leaves the form methods to
 * subclasses.
 */
package com.ixsavan.android.mvp.view.impl;

import android.app.Activity;

import com.ixsavan.android.mvp.view.OTCreateChannelView;

public abstract class OTCreateChannelViewImpl extends OTViewImpl implements OTCreateChannelView {

    public OTCreateChannelViewImpl(Activity activity) {
        super(activity);
    }

}
