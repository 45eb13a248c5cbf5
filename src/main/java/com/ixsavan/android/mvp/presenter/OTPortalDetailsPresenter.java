/*
 * Fetches the portal's public settings as soon as a view attaches, using the portal's app URL
 * rather than an access token. It then shows the home content of the portal's public page. The
 * progress indicator stays up until the request either succeeds or fails, and a failure is shown
 * as a message.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.OTAuthDataManager;
import com.ixsavan.android.mvp.view.OTPortalDetailsView;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OTPortalDetailsPresenter extends OTBasePresenter<OTPortalDetailsView> {

    private OTAuthDataManager authDataManager;
    private Portal portal;

    public OTPortalDetailsPresenter(OTAuthDataManager authDataManager, Portal portal) {

        this.authDataManager = authDataManager;
        this.portal = portal;

    }

    @Override
    void onViewAttached() {

        view.showProgress();

        // The request is added to compositeSubscription, so it is tied to the attached view's
        // lifetime.
        compositeSubscription.add(
                authDataManager.getPortalSettings(portal.getAppUrl())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<PortalSettings>() {
                    @Override
                    public void onSuccess(PortalSettings portalSettings) {

                        view.hideProgress();

                        // Only the home part of the public page content is passed to the view, and
                        // the rest of the settings are not used.
                        view.showPortalDetails(portalSettings.getPublicPageContent().getHome());
                    }

                    @Override
                    public void onError(Throwable error) {

                        view.hideProgress();

                        view.showMessage(error.getMessage());
                    }
                }));
    }

    /**
     * Nothing to do here: detachView unsubscribes compositeSubscription, which holds the request
     * started on attach.
     */
    @Override
    void onViewDetached() {

    }
}
