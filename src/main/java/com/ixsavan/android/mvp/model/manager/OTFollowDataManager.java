package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.FollowResponce;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;

import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface OTFollowDataManager {

    Observable<UserResponse> getUserProfile(String portalPath, String userId);

    /**
     * Watch the argument order: userId then token here, but token then mainChannelId in the follow
     * calls.
     */
    Observable<User.MainChannel> getUserMainChannel(@Path("userId") String userId,
                                                    @Header("Authorization") String token);

    /**
     * Follow and unfollow address the user by main channel id, not by user id.
     */
    Observable<FollowResponce> followUser(
            @Header("Authorization") String token,
            @Path("mainChannelId") long mainChannelId);

    Observable<FollowResponce> unFollowUser(
            @Header("Authorization") String token,
            @Path("mainChannelId") long mainChannelId);
}
