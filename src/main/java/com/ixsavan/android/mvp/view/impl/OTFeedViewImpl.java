/*
 * Abstract feed view base hosted by a Fragment, whose context and view feed OTViewImpl.
 */
package com.ixsavan.android.mvp.view.impl;

import androidx.fragment.app.Fragment;

import com.ixsavan.android.mvp.view.OTFeedView;

public abstract class OTFeedViewImpl extends OTViewImpl implements OTFeedView {

    public OTFeedViewImpl(Fragment fragment) {
        super(fragment);
    }

}
