/*
 * Abstract messages view base hosted by a Fragment; subclasses implement dialog and chat methods.
 */
package com.ixsavan.android.mvp.view.impl;

import androidx.fragment.app.Fragment;

import com.ixsavan.android.mvp.view.OTMessagesView;

public abstract class OTMessagesViewImpl extends OTViewImpl implements OTMessagesView {
    public OTMessagesViewImpl(Fragment fragment) {
        super(fragment);
    }
}
