/*
 * Abstract contacts view base: the OTBaseActivity goes to the OTViewImpl constructor, which draws
 * context and snackbar from it.
 */
package com.ixsavan.android.mvp.view.impl;

import com.ixsavan.android.mvp.view.OTContactsView;
import com.ixsavan.android.ui.activity.OTBaseActivity;

public abstract class OTContactsViewImpl extends OTViewImpl implements OTContactsView {
    public OTContactsViewImpl(OTBaseActivity activity) {
        super(activity);
    }
}
