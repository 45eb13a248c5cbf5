/*
 * Abstract post details view base: the OTBaseActivity goes to OTViewImpl, and subclasses implement
 * the details and callback methods.
 */
package com.ixsavan.android.mvp.view.impl;

import com.ixsavan.android.mvp.view.OTFeedPostDetailsView;
import com.ixsavan.android.ui.activity.OTBaseActivity;

public abstract class OTFeedPostDetailsViewImpl extends OTViewImpl implements OTFeedPostDetailsView {

    public OTFeedPostDetailsViewImpl(OTBaseActivity activity) {
        super(activity);
    }
}
