/*
 * Abstract main portal view base: the OTBaseActivity goes to OTViewImpl, and subclasses implement
 * the routing methods.
 */
package com.ixsavan.android.mvp.view.impl;

import com.ixsavan.android.mvp.view.OTPortalMainView;
import com.ixsavan.android.ui.activity.OTBaseActivity;

public abstract class OTPortalMainViewImpl extends OTViewImpl implements OTPortalMainView {

    public OTPortalMainViewImpl(OTBaseActivity activity) {
        super(activity);
    }
}
