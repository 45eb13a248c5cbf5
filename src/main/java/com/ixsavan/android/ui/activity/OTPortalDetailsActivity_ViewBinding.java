/*
 * Looks up the four views the portal details activity uses, by id, in the given source view or
 * else in the window's decor view, and assigns them to its fields. unbind sets all four back to
 * null. Every lookup is required, so a layout missing an id, or holding a view of a different type
 * there, fails when bind runs rather than later.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTPortalDetailsActivity_ViewBinding implements Unbinder {
    private OTPortalDetailsActivity target;

    @UiThread
    public OTPortalDetailsActivity_ViewBinding(OTPortalDetailsActivity target) {
        // The decor view covers the whole window, so the content view has to be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OTPortalDetailsActivity_ViewBinding(OTPortalDetailsActivity target, View source) {
        this.target = target;

        target.portalDetails = Utils.findRequiredViewAsType(source, R.id.portal_description, "field 'portalDetails'", TextView.class);
        // The close icon the activity calls closeImageView is the view with id portal_details.
        target.closeImageView = Utils.findRequiredViewAsType(source, R.id.portal_details, "field 'closeImageView'", ImageView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container_cl, "field 'container'", ConstraintLayout.class);
        target.portalLogo = Utils.findRequiredViewAsType(source, R.id.portal_logo_iv, "field 'portalLogo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OTPortalDetailsActivity target = this.target;
        // A second unbind finds target already null and throws, so the bindings can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.portalDetails = null;
        target.closeImageView = null;
        target.container = null;
        target.portalLogo = null;
    }
}
