/*
 * Binds OTPortalMainActivity's tab items, tab layout, pager, toolbar and logo fields to views
 * found under a root view, and clears them again on unbind. The constructor must run on the UI
 * thread after the activity's content is set, since each field is looked up in the view tree at
 * that moment. unbind may be called only once per binding instance, because a second call throws.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.ixsavan.android.R;

public class OTPortalMainActivity_ViewBinding implements Unbinder {
  private OTPortalMainActivity target;

  @UiThread
  public OTPortalMainActivity_ViewBinding(OTPortalMainActivity target) {
    // With no explicit root, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPortalMainActivity_ViewBinding(OTPortalMainActivity target, View source) {
    this.target = target;

    // The four tab items are optional lookups, so a field stays null when the layout has no view
    // with that id.
    target.feedTab = Utils.findOptionalViewAsType(source, R.id.feed_tab, "field 'feedTab'", TabItem.class);
    target.messagesTab = Utils.findOptionalViewAsType(source, R.id.messages_tab, "field 'messagesTab'", TabItem.class);
    target.notificationsTab = Utils.findOptionalViewAsType(source, R.id.notifications_tab, "field 'notificationsTab'", TabItem.class);
    target.settingsTab = Utils.findOptionalViewAsType(source, R.id.settings_tab, "field 'settingsTab'", TabItem.class);
    // The remaining four lookups are required; Butter Knife throws if the view is absent or has
    // another type.
    target.portalTabLayout = Utils.findRequiredViewAsType(source, R.id.portal_tabs_tl, "field 'portalTabLayout'", TabLayout.class);
    target.portalViewPager = Utils.findRequiredViewAsType(source, R.id.portal_pager_vp, "field 'portalViewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_portal_toolbar, "field 'toolbar'", Toolbar.class);
    target.portalLogo = Utils.findRequiredViewAsType(source, R.id.portal_logo_iv, "field 'portalLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPortalMainActivity target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind call fail through the check above.
    this.target = null;

    target.feedTab = null;
    target.messagesTab = null;
    target.notificationsTab = null;
    target.settingsTab = null;
    target.portalTabLayout = null;
    target.portalViewPager = null;
    target.toolbar = null;
    target.portalLogo = null;
  }
}
