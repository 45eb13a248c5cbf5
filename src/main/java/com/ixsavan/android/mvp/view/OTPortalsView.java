/*
 * Portals list contract: shows PortalWrapper items and per-portal notification counts. It opens
 * login, a portal, social registration, a link or the privacy policy dialog.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.presenter.OTPortalsPresenter;
import com.ixsavan.android.ui.adapter.PortalWrapper;

import java.util.List;

public interface OTPortalsView extends OTView {
    void showPortals(List<PortalWrapper> portalWrappers);

    void openLoginToPortal(Portal portal);

    void openPortal(Portal portal);

    /**
     * Same signature as in OTLoginToPortalView, sharing the listener type from OTPortalsPresenter.
     */
    void showPrivacyPolicyDialog(OTPortalsPresenter.UserPrivacyPolicyListener userPrivacyPolicyListener, boolean isAdmin, Portal portal);

    void showPortalNotifications(Portal portal, int count);

    void openSocialRegistration(Portal portal, String socialNetwork, String token);

    void openLink(String link);

}
