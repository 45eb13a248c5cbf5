/*
 * Abstract story creation view base that takes an Activity and leaves the OTCreateStoryView
 * methods to subclasses.
 */
package com.ixsavan.android.mvp.view.impl;

import android.app.Activity;

import com.ixsavan.android.mvp.view.OTCreateStoryView;

public abstract class OTCreateStoryViewImpl extends OTViewImpl implements OTCreateStoryView {
    public OTCreateStoryViewImpl(Activity activity) {
        super(activity);
    }
}
