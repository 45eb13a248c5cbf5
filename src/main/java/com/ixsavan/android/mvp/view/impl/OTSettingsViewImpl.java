/*
 * Abstract settings view base hosted by a Fragment; subclasses implement exit, web, chat and
 * avatar methods.
 */
package com.ixsavan.android.mvp.view.impl;

import androidx.fragment.app.Fragment;

import com.ixsavan.android.mvp.view.OTSettingsView;

public abstract class OTSettingsViewImpl extends OTViewImpl implements OTSettingsView {

    public OTSettingsViewImpl(Fragment fragment) {
        super(fragment);
    }
}
