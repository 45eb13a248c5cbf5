package com.ixsavan.android.mvp.view.impl;

import androidx.fragment.app.Fragment;

import com.ixsavan.android.mvp.view.OTNotificationsVIew;

/**
 * Takes a Fragment; context comes from it.
 */
public abstract class OTNotificationsViewImpl extends OTViewImpl implements OTNotificationsVIew {
    public OTNotificationsViewImpl(Fragment fragment) {
        super(fragment);
    }
}
