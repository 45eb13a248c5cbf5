/*
 * Delegates follow, unfollow, main-channel and profile lookups to the one OTFollowApiClient passed
 * in at construction and returns its Observables unchanged. It keeps no state of its own, so each
 * call goes straight to the client.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.FollowResponce;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.manager.OTFollowDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.OTFollowApiClient;

import rx.Observable;

public class OTFollowDataManagerImpl implements OTFollowDataManager {
    private OTFollowApiClient client;

    public OTFollowDataManagerImpl(OTFollowApiClient client) {
        this.client = client;
    }

    @Override
    public Observable<User.MainChannel> getUserMainChannel(String userId, String accessToken) {
        return client.getUserMainChannel(userId, accessToken);
    }

    /**
     * followUser and unFollowUser take the token first and the target user id as a long. The
     * lookups take a String user id first and the token second.
     */
    @Override
    public Observable<FollowResponce> followUser(String accessToken, long followUserId) {
        return client.followUser(accessToken, followUserId);
    }

    @Override
    public Observable<FollowResponce> unFollowUser(String accessToken, long followUserId) {
        return client.unFollowUser(accessToken, followUserId);
    }

    @Override
    public Observable<UserResponse> getUserProfile(String userId, String accessToken) {
        return client.getUserProfile(userId, accessToken);
    }
}
