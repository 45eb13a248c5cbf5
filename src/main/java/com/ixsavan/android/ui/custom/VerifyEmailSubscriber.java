package com.ixsavan.android.ui.custom;

import com.ixsavan.android.mvp.model.entity.AuthResponse;
import com.ixsavan.android.mvp.model.entity.Portal;

import rx.Subscriber;

/**
 * Receives the e-mail verification reply and remembers which portal it was sent for.
 */
public abstract class VerifyEmailSubscriber extends Subscriber<AuthResponse> {

    private final Portal portal;

    public VerifyEmailSubscriber(Portal portal) {
        this.portal = portal;
    }

    public Portal getPortal() {
        return portal;
    }
}
