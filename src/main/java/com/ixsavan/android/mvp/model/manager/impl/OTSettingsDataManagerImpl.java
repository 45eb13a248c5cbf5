/*
 * Forwards profile lookups to one settings API client given at construction. getUserProfile
 * fetches a user by id and token, and getAdminProfile fetches by access token alone. Both return
 * the client's Observables unchanged.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.manager.OTSettingsDataManager;
import com.ixsavan.android.mvp.model.manager.api.OTSettingsApi;

import rx.Observable;

public class OTSettingsDataManagerImpl implements OTSettingsDataManager {

    private OTSettingsApi client;

    public OTSettingsDataManagerImpl(OTSettingsApi client) {
        this.client = client;
    }

    @Override
    public Observable<UserResponse> getUserProfile(String userId, String accessToken) {
        return client.getUserProfile(userId, accessToken);
    }

    @Override
    public Observable<User> getAdminProfile(String accessToken) {
        return client.getAdminProfile(accessToken);
    }
}
