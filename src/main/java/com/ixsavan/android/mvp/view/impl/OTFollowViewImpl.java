/*
 * Abstract follow view base hosted by a Fragment; subclasses implement the follow display methods.
 */
package com.ixsavan.android.mvp.view.impl;

import androidx.fragment.app.Fragment;

import com.ixsavan.android.mvp.view.OTFollowView;

public abstract class OTFollowViewImpl extends OTViewImpl implements OTFollowView {
    public OTFollowViewImpl(Fragment fragment) {
        super(fragment);
    }
}
