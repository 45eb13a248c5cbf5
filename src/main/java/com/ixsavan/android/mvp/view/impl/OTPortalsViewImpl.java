/*
 * Abstract portals view base: the OTBaseActivity goes to OTViewImpl, and subclasses implement the
 * list and dialog methods.
 */
package com.ixsavan.android.mvp.view.impl;

import com.ixsavan.android.mvp.view.OTPortalsView;
import com.ixsavan.android.ui.activity.OTBaseActivity;

public abstract class OTPortalsViewImpl extends OTViewImpl implements OTPortalsView {

    public OTPortalsViewImpl(OTBaseActivity activity) {
        super(activity);
    }
}
