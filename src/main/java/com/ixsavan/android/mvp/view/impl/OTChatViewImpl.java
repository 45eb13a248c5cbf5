/*
 * Abstract chat view base that takes an Activity and leaves the OTChatView methods to subclasses.
 */
package com.ixsavan.android.mvp.view.impl;

import android.app.Activity;

import com.ixsavan.android.mvp.view.OTChatView;

public abstract class OTChatViewImpl extends OTViewImpl implements OTChatView {

    public OTChatViewImpl(Activity activity) {
        super(activity);
    }
}
