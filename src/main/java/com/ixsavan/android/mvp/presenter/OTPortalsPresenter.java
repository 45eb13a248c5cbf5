/*
 * Shows the user's portals and gates each portal behind login and privacy-policy acceptance before
 * it is opened. Attaching the view runs refreshData, which loads the dev and prod portal lists
 * together into the shared portals list; processAllPortals then sorts them into sections through
 * buildPortalWrappers and hands them to the view. Opening a logged-in portal goes through
 * checkUserPolicyAcceptances, which either opens it or shows the policy dialog, whose acceptance
 * is posted by acceptPolicy and userPolicyAccept. Social login and email verification both end in
 * saveToDb, which stores the token and user and then runs the same policy check through
 * openPortalCheck. All requests deliver results on the main thread, and detaching the view cancels
 * those held in compositeSubscription.
 */
package com.ixsavan.android.mvp.presenter;

import android.content.Context;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ApplicationFactory;
import com.ixsavan.android.mvp.model.entity.AuthResponse;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserPolicyAcceptancesResponse;
import com.ixsavan.android.mvp.model.entity.UserPolicyParams;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;
import com.ixsavan.android.mvp.model.manager.OTAuthDataManager;
import com.ixsavan.android.mvp.model.manager.OTFollowDataManager;
import com.ixsavan.android.mvp.model.manager.OTPortalsDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserPolicyDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.OTFollowApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTUserPolicyApiClient;
import com.ixsavan.android.mvp.model.manager.impl.OTAuthDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTFollowDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTUserPolicyDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;
import com.ixsavan.android.mvp.model.manager.pref.PreferencesManager;
import com.ixsavan.android.mvp.view.OTPortalsView;
import com.ixsavan.android.ui.adapter.PortalWrapper;
import com.ixsavan.android.ui.custom.VerifyEmailSubscriber;
import com.ixsavan.android.util.AppDataHelper;
import com.ixsavan.android.util.ClearLocalFilesUtil;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OTPortalsPresenter extends OTBasePresenter<OTPortalsView> {

    private static final String DEVELOPMENT_FLAVOR = "development";

    /**
     * Set only in the constructor, so when true every successful load ends by trying to reopen the
     * portal saved as current, including reloads after a removal or logout.
     */
    private boolean shouldForceOpenPortal;
    /**
     * Created lazily in onViewAttached and kept across reattachments; openLink, loginSocial and
     * verifyEmail dereference it, so the view must have been attached before they are called.
     */
    private OTAuthDataManager authDataManager;
    private OTPortalsDataManager portalsDataManager;
    private PreferencesManager preferencesManager;
    private OTUserLocalDataManager userLocalDataManager;
    /**
     * Taken from the implementation's getInstance rather than from the constructor; saveToDb,
     * openPortalCheck and the dialog's rejection path use this one, while every other path uses
     * userLocalDataManager.
     */
    private OTUserLocalDataManager localDataManager = OTUserLocalDataManagerImpl.getInstance();
    private ClearLocalFilesUtil clearLocalFilesUtil;
    private Context context;
    /**
     * Holds the dev entries followed by the prod entries of the last completed load; refreshData
     * empties it, and search, verifyEmail and processAllPortals read it. search also changes the
     * hide flag on these shared Portal objects, and the change lasts until the next load replaces
     * them.
     */
    List<Portal> portals = new ArrayList<>();



    /**
     * authDataManager is not a constructor argument; it is built on the first attach because it
     * needs the base presenter's scheduler.
     */
    public OTPortalsPresenter(boolean shouldForceOpenPortal, Context context, OTPortalsDataManager portalsDataManager, PreferencesManager preferencesManager, OTUserLocalDataManager userLocalDataManager,
                              ClearLocalFilesUtil clearLocalFilesUtil) {
        this.shouldForceOpenPortal = shouldForceOpenPortal;
        this.portalsDataManager = portalsDataManager;
        this.context = context;
        this.preferencesManager = preferencesManager;
        this.userLocalDataManager = userLocalDataManager;
        this.clearLocalFilesUtil = clearLocalFilesUtil;
    }

    @Override
    void onViewAttached() {
        // The null check keeps one instance across detach and reattach instead of building a new
        // one on every attach.
        if (authDataManager == null) {
            authDataManager = new OTAuthDataManagerImpl(getSchedulerInstance(), AndroidSchedulers.mainThread());
        }
        // Each attach reloads both portal lists, so a view coming back from the background sees
        // fresh login state.
        refreshData();
    }

    @Override
    void onViewDetached() {
        // Cancels this presenter's requests and the data manager's own requests, so no result
        // reaches a detached view.
        unsubscribe();
    }

    /**
     * A portal with stored login state goes straight to the policy check, which decides between
     * opening it and showing the policy dialog; any other portal goes to the login screen.
     */
    public void open(Portal portal) {
        if (userLocalDataManager.isPortalLoggedIn(portal)) {
            checkUserPolicyAcceptances(portal);
        } else {
            view.openLoginToPortal(portal);
        }
    }

    public void removePortal(Portal portal) {
        // A null portal is ignored. Otherwise the steps match the logout callback from
        // getLogoutUtil: local files, stored login and the saved current portal are dropped, and
        // the list is reloaded so the portal moves out of the logged-in section.
        if (portal != null) {
            clearLocalFilesUtil.clearAllLocalData(portal);
            userLocalDataManager.removePortal(portal);
            preferencesManager.clearCurrentPortal();
            refreshData();
        }
    }

    /**
     * Rebuilds the shown list for the given text. An empty filter shows the full sectioned list.
     * Any other text shows a single search header followed only by portals that are not logged in
     * and whose name contains the text, without the section headers.
     */
    public void search(String filter) {
        List<PortalWrapper> portalWrappers = new ArrayList<>();


        //filter portals if filter is empty
        if (filter.length() == 0) {
            for (Portal p : portals) {
                // Names are matched against the ixsavan_dev2 string resource, so the portals it
                // names are hidden again whenever the filter is cleared.
                if (p.getPortalName().contains(context.getResources().getString(R.string.ixsavan_dev2))) {
                    p.setHide(true);
                }
            }
            portalWrappers.addAll(buildPortalWrappers(portals));
        } else {
            // display search header
            PortalWrapper portalWrapperSearchHeader = new PortalWrapper();
            portalWrapperSearchHeader.setHeader(context.getString(R.string.search_portals));
            portalWrappers.add(portalWrapperSearchHeader);

            //check if filter contains o or d
            filter = filter.toLowerCase().trim();

            // Any filter containing the letter o or d, for example "dev" typed as " Dev ", unhides
            // portals whose original name contains "Open" with that exact case; any other text
            // hides the ixsavan_dev2 portals again.
            if(filter.contains("o") || filter.contains("d")){
                for (Portal p : portals) {
                    if (p.getPortalName().contains("Open")) {
                        p.setHide(false);
                    }
                }
            } else {
                for (Portal p : portals) {
                    if (p.getPortalName().contains(context.getResources().getString(R.string.ixsavan_dev2))) {
                        p.setHide(true);
                    }
                }
            }

            //filter portals if filter is not empty
            for (PortalWrapper w : buildPortalWrappers(new ArrayList<>(portals))) {
                if (!w.isHeader()) {
                    if (!userLocalDataManager.isPortalLoggedIn(w.getPortal())) {
                        // A portal with a null name never matches. The comparison lowercases the
                        // name, so matching ignores case on both sides.
                        if (w.getPortal().getPortalName() != null && w.getPortal().getPortalName().toLowerCase().contains(filter)) {
                            portalWrappers.add(w);
                        }
                    }
                }
            }

        }
        view.showPortals(portalWrappers);
    }

    /**
     * Starts a new load and shows progress; the zip subscriber in getPortals hides it. Until the
     * load finishes, search and verifyEmail find no portals.
     */
    public void refreshData() {
        // The list stays empty until the new load fills it.
        portals.clear();
        getPortals();
        view.showProgress();
    }

    /**
     * Fetches the portal's settings and opens one of its agreement links in the view, depending on
     * linkType.
     */
    public void openLink(Portal portal, String linkType) {
        view.showProgress();
        compositeSubscription.add(
                authDataManager.getPortalSettings(portal.getAppUrl())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<PortalSettings>() {
                            @Override
                            public void onSuccess(PortalSettings portalSettings) {
                                view.hideProgress();
                                // linkType is compared with two fixed link strings. If it matches
                                // one of them but the portal has no link of that kind, the code
                                // falls through to the user agreement link.
                                if (portalSettings.getPrivacyAgreementLink() != null && linkType.equals("https://policies.example/privacy-policy/")) {
                                    view.openLink(portalSettings.getPrivacyAgreementLink());
                                } else if (portalSettings.getPrivatePortalAgreementLink() != null && linkType.equals("https://agreements.example/admin-agreement")) {
                                    view.openLink(portalSettings.getPrivatePortalAgreementLink());
                                } else if (portalSettings.getUserAgreementLink() != null) {
                                    view.openLink(portalSettings.getUserAgreementLink());
                                } else {
                                    // When no usable link exists, the code routes into its own
                                    // onError, so the user sees the exception's message and
                                    // progress is hidden.
                                    onError(new NullPointerException("Agreement link is null"));
                                }

                            }

                            @Override
                            public void onError(Throwable error) {
                                view.hideProgress();
                                view.showMessage(error.getLocalizedMessage());
                            }
                        })
        );
    }

    public void loginFacebook(Portal portal, String token) {
        loginSocial(portal, "facebook", token);
    }

    public void loginGoogle(Portal portal, String token) {
        loginSocial(portal, "google", token);
    }

    public void loginLinkedin(Portal portal, String token) {
        loginSocial(portal, "linkedin", token);
    }

    /**
     * Returns at once without a view, because every callback below uses view.
     */
    private void loginSocial(final Portal portal, final String social, final String token) {
        if (view == null) {
            return;
        }
        view.showProgress();
        compositeSubscription.add(authDataManager.loginSocial(portal, social, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        // Only HTTP 401 leads anywhere: it is taken to mean the social account has
                        // no portal user yet, so registration opens with the same provider and
                        // token. Other failures only hide progress.
                        if (e instanceof HttpException) {
                            int errorCode = ((HttpException) e).code();
                            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                view.openSocialRegistration(portal, social, token);
                            }
                        }
                    }

                    @Override
                    public void onNext(AuthResponse response) {
                        view.hideProgress();
                        // A successful social login goes through the same storing and policy-check
                        // path as email verification.
                        saveToDb(response, portal);
                    }
                }));
    }

    /**
     * Posts the user's policy acceptance with the stored access token, then opens the portal on
     * success.
     */
    private void userPolicyAccept(UserPolicyParams userPolicyParams,
                                  Portal localPortal, OTUserPolicyDataManager userPolicyDataManager) {
        view.showProgress();
        String token = userLocalDataManager.getAccessToken(localPortal);
        compositeSubscription.add(
                userPolicyDataManager.userPolicyAccept(token, userPolicyParams)
                        .subscribeOn(getSchedulerInstance())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the portal's login state and files are dropped and
                                // the list reloads, so the user must log in again rather than open
                                // a portal whose policy was never accepted.
                                removePortal(localPortal);
                                view.hideProgress();
                                view.showMessage(e.getMessage());
                            }

                            @Override
                            public void onNext(Void emptyResponse) {
                                view.hideProgress();
                                // The env is saved as the current portal, so a later forced reopen
                                // in processAllPortals can find this portal.
                                preferencesManager.setCurrentPortalEnv(localPortal.getEnv());
                                userLocalDataManager.updatePortalData(localPortal);
                                openPortal(localPortal);
                            }
                        }));
    }

    /**
     * Used when opening an already logged-in portal. The server's acceptance record decides
     * whether the portal opens directly or the policy dialog is shown first.
     */
    private void checkUserPolicyAcceptances(Portal localPortal) {
        view.showProgress();
        String token = userLocalDataManager.getAccessToken(localPortal);
        // The logout callback is passed to the data manager, so that failing request path can
        // clear this portal's login state and reload the list.
        OTUserPolicyDataManager userPolicyDataManager = ApplicationFactory.provideOtUserPolicyDataManagerImpl(
                localPortal.getAppUrl(), getLogoutUtil(localPortal));
        compositeSubscription.add(
                userPolicyDataManager.getUserPolicyAcceptances(token)
                        .subscribeOn(getSchedulerInstance())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserPolicyAcceptancesResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideProgress();
                                view.showMessage(e.getMessage());
                            }

                            @Override
                            public void onNext(UserPolicyAcceptancesResponse response) {

                                // The portal opens directly in two cases: the result or its
                                // reaccept flag is missing, or the policy is accepted and no
                                // reacceptance is asked for. Accepted with reaccept true, or not
                                // accepted, leads to the dialog.
                                if (response.getResult() != null && response.getResult().getReaccept() != null) {
                                    if (response.getResult() != null && response.getResult().getAccepted() && !response.getResult().getReaccept()) {
                                        view.hideProgress();
                                        preferencesManager.setCurrentPortalEnv(localPortal.getEnv());
                                        userLocalDataManager.updatePortalData(localPortal);
                                        openPortal(localPortal);
                                    } else {
                                        // The user's profile is fetched only to learn the admin
                                        // flag that the policy dialog needs.
                                        OTFollowDataManager otFollowDataManager = new OTFollowDataManagerImpl(new OTFollowApiClient(localPortal.getAppUrl(), getLogoutUtil(localPortal)));
                                        compositeSubscription.add(otFollowDataManager.getUserProfile(String.valueOf(userLocalDataManager.getUserId(localPortal)), userLocalDataManager.getAccessToken(localPortal))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<UserResponse>() {
                                                    @Override
                                                    public void onCompleted() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        view.hideProgress();
                                                        view.showMessage(e.getLocalizedMessage());
                                                    }

                                                    @Override
                                                    public void onNext(UserResponse userResponse) {
                                                        // A missing admin flag is stored as false before it
                                                        // is unboxed for the dialog.
                                                        if (userResponse.getUser().getAdmin() == null) {
                                                            userResponse.getUser().setAdmin(false);
                                                        }
                                                        showPrivacyPolicyDialog(localPortal, userResponse.getUser().getAdmin());
                                                    }
                                                }));
                                    }
                                } else {
                                    view.hideProgress();
                                    preferencesManager.setCurrentPortalEnv(localPortal.getEnv());
                                    userLocalDataManager.updatePortalData(localPortal);
                                    openPortal(localPortal);
                                }
                            }
                        })
        );
    }

    private void getPortals() {
        // zip emits only after both the dev and prod lists arrive. A failure of either request
        // goes to onError and nothing is listed. The combiner only fills the portals list: dev
        // entries first, then prod. Its null result just signals completion. Both lists are
        // delivered on the main thread, so the combiner fills the list there, where search and
        // refreshData read and clear it, and replaces what an earlier load left in it.
        compositeSubscription.add(
                Observable.<List<Portal>, List<Portal>, Void>zip(
                        portalsDataManager.getPortals(AppDataHelper.getDevApiHostUrl())
                                .observeOn(AndroidSchedulers.mainThread()),
                        portalsDataManager.getPortals(AppDataHelper.getProdApiHostUrl())
                                .observeOn(AndroidSchedulers.mainThread()),
                        (devPortals, prodPortals) -> {

                            // hide all dev portals
                            for (Portal p : devPortals) {
                                p.setHide(true);
                            }

                            portals.clear();
                            portals.addAll(devPortals);
                            processProdPortals(prodPortals);

                            // portals are sorted in buildPortalWrappers
                            return null;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideProgress();
                                view.showMessage(e.getLocalizedMessage());
                            }

                            @Override
                            public void onNext(Void aVoid) {
                                view.hideProgress();
                                processAllPortals();
                            }
                        })
        );
    }

    /**
     * Called from the zip combiner after the dev entries are added, so prod entries always follow
     * dev ones in the shared list.
     */
    final void processProdPortals(List<Portal> prodPortals) {
        view.hideProgress();
        portals.addAll(prodPortals);
    }

    final void processAllPortals() {
        // Sort portals alphabetically
        //  order: 1) logged in; 2) public; 3) private
        List<PortalWrapper> wrappers = buildPortalWrappers(portals);

        view.hideProgress();
        // set data to list
        view.showPortals(wrappers);

        // Only the first portal whose env equals the saved env is checked. If none matches,
        // nothing opens.
        if (shouldForceOpenPortal) {
            // reopen the current portal
            String portalEnv = preferencesManager.getCurrentPortalEnv();
            for (Portal item : portals) {
                if (item.getEnv().equals(portalEnv)) {
                    checkUserPolicyAcceptances(item);
                    break;
                }
            }
        }
    }

    /**
     * Asks the portal for its new-notification count and shows it on that portal's row; it is
     * called from buildPortalWrappers for each logged-in portal.
     */
    private void getNotificationsCount(final Portal portal) {
        // Get notifications count
        int withMessages = 1;
        // withMessages is always 1, so the query asks for the count with messages included; the
        // path is appended to the portal's app URL.
        String link = String.format("%s/api/Notifications/getNewCount?withMessages=%s",
                portal.getAppUrl(), withMessages);

        Subscriber<NotificationsCountResponse> subscriber = new Subscriber<NotificationsCountResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof HttpException) {
                    int errorCode = ((HttpException) e).code();
                    // A 401 means the stored token no longer works, so the portal is logged out
                    // locally and the list reloads; any other failure is only shown as a message.
                    if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        getLogoutUtil(portal).logout();
                    } else {
                        view.showMessage(e.getMessage());
                    }
                } else {
                    view.showMessage(e.getMessage());
                }
            }

            @Override
            public void onNext(NotificationsCountResponse countResponse) {
                view.showPortalNotifications(portal, countResponse.getCount());
            }
        };

        // The subscriber is added before subscribing, so clearing the composite on detach also
        // cancels a request that is still pending.
        compositeSubscription.add(subscriber);
        portalsDataManager.getNewNotificationsCount(
                link, userLocalDataManager.getAccessToken(portal))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Splits portals into logged-in, public and private groups, sorts each group by name, and
     * flattens them into rows. Every call also starts a notification-count request for each
     * logged-in portal.
     */
    private List<PortalWrapper> buildPortalWrappers(List<Portal> portals) {
        List<Portal> loggedInPortals = new ArrayList<>();
        List<Portal> publicPortals = new ArrayList<>();
        List<Portal> privatePortals = new ArrayList<>();
        Portal hubIxsavan = null;

        for (Portal p : portals) {
            if (userLocalDataManager.isPortalLoggedIn(p)) {
                loggedInPortals.add(p);
                getNotificationsCount(p);
            } else {
                // A portal that is not logged in and whose app URL contains the hub host string
                // goes into a single slot; if several match, the last one wins, and it is not
                // listed in any section.
                if (p.getAppUrl().contains("hub.portal-maker.example")) {
                    hubIxsavan = p;
                } else {
                    // Private means a subscription is required at an amount of 0; a paid
                    // subscription or none at all counts as public.
                    if (p.getSubscriptionRequired() && p.getSubscriptionAmount() == 0) {
                        privatePortals.add(p);
                    } else {
                        publicPortals.add(p);
                    }
                }
            }
        }

        sortByName(loggedInPortals);
        sortByName(publicPortals);
        sortByName(privatePortals);

        List<PortalWrapper> result = new ArrayList<>();
        // The hub row comes first and carries no section header.
        if (hubIxsavan != null) {
            PortalWrapper wrapper = new PortalWrapper();
            wrapper.setPortal(hubIxsavan);
            wrapper.setLoggedIn(false);
            wrapper.setIxsavanHub(true);
            result.add(wrapper);
        }

        // Sections follow a fixed order, logged in, then public, then private, and an empty group
        // adds no rows. For example, logged-in A, public B and private C give: logged-in header,
        // A, public header, B, private header, C.
        result.addAll(convertToPortalWrappers(loggedInPortals, context.getResources().getString(R.string.header_logged_in_portals), true));
        result.addAll(convertToPortalWrappers(publicPortals, context.getResources().getString(R.string.header_public_portals), false));
        result.addAll(convertToPortalWrappers(privatePortals, context.getResources().getString(R.string.header_private_portals), false));

        return result;
    }

    /**
     * Turns one sorted group into a header row followed by one row per portal. An empty group
     * returns an empty list, so no header is left without rows.
     */
    private List<PortalWrapper> convertToPortalWrappers(List<Portal> portals, String headerText, boolean isLoggedIn) {
        PortalWrapper headerWrapper = new PortalWrapper();
        headerWrapper.setHeader(headerText);

        List<PortalWrapper> results = new ArrayList<>();
        boolean headerAdded = false;

        for (Portal p : portals) {
            if (!headerAdded) {
                results.add(headerWrapper);
                headerAdded = true;
            }

            PortalWrapper w = new PortalWrapper();
            // Each portal row also carries its section's header text, so the view can tell which
            // section the row belongs to.
            w.setHeader(headerWrapper.getHeader());
            w.setPortal(p);
            w.setLoggedIn(isLoggedIn);
            results.add(w);
        }
        return results;
    }

    private void unsubscribe() {
        // clear, unlike unsubscribe, leaves the composite usable, which matters because the
        // presenter subscribes again on the next attach.
        compositeSubscription.clear();
        portalsDataManager.unsubscribe();
    }

    /**
     * Builds the acceptance request for the date picked in the dialog and posts it through a
     * user-policy data manager made for this portal.
     */
    private void acceptPolicy(int year, int month, int day, Portal portal, boolean isAdmin) {
        // This Date constructor counts years from 1900 and months from 0, so a full year and a
        // zero-based month produce local midnight on that day.
        Date policyAcceptanceDate = new Date(year - 1900, month, day);
        // The time is midnight, so the hour, minute, second and fraction fields always format as
        // zeros; only the date and the device's zone offset vary.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");
        String date = formatter.format(policyAcceptanceDate);
        UserPolicyParams.Params params = new UserPolicyParams.Params(date, isAdmin);
        UserPolicyParams userPolicyParams = new UserPolicyParams(params);
        OTUserPolicyDataManager userPolicyDataManager = new OTUserPolicyDataManagerImpl(
                new OTUserPolicyApiClient(portal.getAppUrl(), getLogoutUtil(portal)));
        userPolicyAccept(userPolicyParams, portal, userPolicyDataManager);
    }

    /**
     * The callback repeats the removePortal steps for a portal that is never null here; it is
     * given to data managers and to the notification request for 401 handling.
     */
    private LogoutManager getLogoutUtil(final Portal localPortal) {
        return new LogoutManager() {
            @Override
            public void logout() {
                clearLocalFilesUtil.clearAllLocalData(localPortal);
                userLocalDataManager.removePortal(localPortal);
                preferencesManager.clearCurrentPortal();
                refreshData();
            }
        };
    }

    private void openPortal(Portal portal) {
        view.openPortal(portal);
    }

    /**
     * Sorts in place, case-insensitively, with portals that have no name placed ahead of named
     * ones.
     */
    private void sortByName(List<Portal> items) {
        Collections.sort(items, new Comparator<Portal>() {
            @Override
            public int compare(Portal lhs, Portal rhs) {

                if (lhs.getPortalName() == null) {
                    return -1;
                } else if (rhs.getPortalName() == null) {
                    return 1;
                }

                return lhs.getPortalName().compareToIgnoreCase(rhs.getPortalName());
            }
        });
    }

    /**
     * Handed to the view's policy dialog; onAccepted receives the chosen date fields in the form
     * acceptPolicy expects, with the month zero-based.
     */
    public interface UserPrivacyPolicyListener {
        void onAccepted(int year, int month, int day, boolean isAdmin);

        void onRejected();
    }

    /**
     * Confirms an email verification link for a loaded portal and, on success, logs the user in
     * through saveToDb.
     */
    public void verifyEmail(String verificationToken, String host) {

        // The portal is matched by exact app URL equality with the host prefixed by the https
        // scheme, so a trailing slash or another scheme in the stored URL gives no match.
        String appUrl = "https://" + host;
        Portal localPortal = null;
        // The loop does not stop at a match, so the last portal with that URL wins.
        for (int i = 0; i < portals.size(); i++) {
            if (portals.get(i).getAppUrl().equals(appUrl)) {
                localPortal = portals.get(i);
            }
        }
        // Without a matching portal, for example while a reload has emptied the list, the call
        // does nothing and shows nothing.
        if (localPortal != null) {
            final Portal portal = localPortal;
            view.showProgress();
            VerifyEmailSubscriber verifyEmailSubscriber = new VerifyEmailSubscriber(portal) {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    view.hideProgress();
                    e.printStackTrace();
                    if (e instanceof HttpException) {
                        int errorCode = ((HttpException) e).code();
                        // A 404 sends the user to the portal's login screen instead of showing an
                        // error.
                        if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            view.openLoginToPortal(getPortal());
                        } else {
                            view.showMessage(e.getLocalizedMessage());
                        }
                    } else {
                        view.showMessage(e.getLocalizedMessage());
                    }
                }

                @Override
                public void onNext(AuthResponse authResponse) {
                    saveToDb(authResponse, getPortal());
                }
            };

            compositeSubscription.add(
                    authDataManager
                            .verifyEmail(appUrl, verificationToken)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(verifyEmailSubscriber)
            );
        }
    }

    /**
     * Fetches the user's main channel with the new token, then stores token, user and channel
     * together before checking policy acceptance. If the fetch fails, only progress is hidden and
     * nothing is stored.
     */
    private void saveToDb(final AuthResponse authData, final Portal localPortal) {
        view.showProgress();
        OTFollowDataManager otFollowDataManager = ApplicationFactory.provideOtFollowDataManagerImpl(
                localPortal.getAppUrl(), getLogoutUtil(localPortal));
        otFollowDataManager.getUserMainChannel(
                String.valueOf(authData.getUser().getId()), authData.getToken().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User.MainChannel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                    }

                    @Override
                    public void onNext(User.MainChannel mainChannel) {
                        view.hideProgress();
                        localDataManager
                                .saveTokenAndUser(localPortal, authData.getToken(), authData.getUser(), mainChannel);
                        // A missing admin flag is set to false so it can be unboxed for
                        // openPortalCheck.
                        if (authData.getUser().getAdmin() == null) {
                            authData.getUser().setAdmin(false);
                        }
                        openPortalCheck(localPortal, authData.getUser().getAdmin());
                    }
                });
    }

    /**
     * The same decision as checkUserPolicyAcceptances, used right after login: the admin flag is
     * already known from the login response and the token is read from the store saveToDb just
     * wrote.
     */
    private void openPortalCheck(Portal localPortal, final boolean isAdmin) {
        view.showProgress();
        OTUserPolicyDataManager userPolicyDataManager = ApplicationFactory.provideOtUserPolicyDataManagerImpl(localPortal.getAppUrl(), getLogoutUtil(localPortal));
        compositeSubscription.add(
                userPolicyDataManager.getUserPolicyAcceptances(localDataManager.getAccessToken(localPortal))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserPolicyAcceptancesResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideProgress();
                                view.showMessage(e.getLocalizedMessage());
                            }

                            @Override
                            public void onNext(UserPolicyAcceptancesResponse response) {
                                view.hideProgress();
                                // Missing result or reaccept data opens the portal directly, as
                                // does an accepted policy with no reacceptance asked for; every
                                // other case shows the dialog.
                                if (response.getResult() != null && response.getResult().getReaccept() != null) {
                                    if (response.getResult().getAccepted() && !response.getResult().getReaccept()) {
                                        preferencesManager.setCurrentPortalEnv(localPortal.getEnv());
                                        localDataManager.updatePortalData(localPortal);
                                        view.openPortal(localPortal);
                                    } else {
                                        showPrivacyPolicyDialog(localPortal, isAdmin);
                                    }
                                } else {
                                    preferencesManager.setCurrentPortalEnv(localPortal.getEnv());
                                    localDataManager.updatePortalData(localPortal);
                                    view.openPortal(localPortal);
                                }
                            }
                        }));
    }

    /**
     * The method's isAdmin is only passed to the view; acceptPolicy receives the admin flag that
     * the dialog reports back through onAccepted.
     */
    private void showPrivacyPolicyDialog(final Portal localPortal, boolean isAdmin) {
        view.showPrivacyPolicyDialog(new UserPrivacyPolicyListener() {
            @Override
            public void onAccepted(int year, int month, int day, boolean isAdmin) {
                acceptPolicy(year, month, day, localPortal, isAdmin);
            }

            @Override
            public void onRejected() {
                // Rejection removes only the stored login for this portal; local files, the saved
                // current portal and the shown list stay as they are.
                localDataManager.removePortal(localPortal);
            }

        }, isAdmin, localPortal);
    }
}
