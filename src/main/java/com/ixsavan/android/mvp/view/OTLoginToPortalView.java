/*
 * Login and registration screen contract. It covers navigation to a portal, registration, social
 * registration or password entry, a set of error notices, and a privacy policy dialog.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.presenter.OTPortalsPresenter;

public interface OTLoginToPortalView extends OTView {
    void openPortal(Portal portal);

    void openRegistration(Portal portal, String email);

    /**
     * The token is passed on along with the portal and social network.
     */
    void openSocialRegistration(Portal portal, String socialNetwork, String token);

    void openPassword();

    void showFillAllFieldsErrorMessage();

    /**
     * This is the only error method that carries a text; the other error methods take no
     * arguments.
     */
    void showRegistrationErrorMessage(String message);

    void showRegistrationCompleteDialog();

    void showAgeError();

    void showEmailAlreadyExistsMessage();

    void showAgreeToToSErrorMessage();

    void showPasswordDoNotMatchErrorMessage();

    void showEmailIsWrongErrorMessage();

    void showLoginFailed();

    void hideLoginFailed();

    void openLink(String link);

    /**
     * The listener type is nested in OTPortalsPresenter, and OTPortalsView declares the same
     * dialog signature.
     */
    void showPrivacyPolicyDialog(OTPortalsPresenter.UserPrivacyPolicyListener userPrivacyPolicyListener, boolean isAdmin, Portal portal);
}
