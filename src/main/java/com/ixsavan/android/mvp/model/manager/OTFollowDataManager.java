/*
 * Declares the follow operations: fetching a user's profile and main channel, and following or
 * unfollowing a user, each returning an RxJava Observable.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.FollowResponce;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;

import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface OTFollowDataManager {

    Observable<UserResponse> getUserProfile(String userId, String token);

    /**
     * Watch the argument order: userId then token here, but token then userId in the follow
     * calls.
     */
    Observable<User.MainChannel> getUserMainChannel(@Path("userId") String userId,
                                                    @Header("Authorization") String token);

    /**
     * followUser and unFollowUser take userId as a long, while the profile and main-channel
     * lookups take it as a String.
     */
    Observable<FollowResponce> followUser(
            @Header("Authorization") String token,
            @Path("userId") long userId);

    Observable<FollowResponce> unFollowUser(
            @Header("Authorization") String token,
            @Path("userId") long userId);
}
