/*
 * Reads another user's profile and main channel, and follows or unfollows them. The profile
 * lookups take the user id as a String, while follow and unfollow take a long, so callers moving
 * between them must keep the same value.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.FollowResponce;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface OTFollowApi {

    @GET("api/WineUsers/{userId}/profile")
    Observable<UserResponse> getUserProfile(
            @Path("userId") String userId,
            @Header("Authorization") String accessToken
    );

    @GET("api/WineUsers/{userId}/main-channel")
    Observable<User.MainChannel> getUserMainChannel(
            @Path("userId") String userId,
            @Header("Authorization") String accessToken
    );

    @POST("api/WineUsers/{userId}/follow")
    Observable<FollowResponce> followUser(@Header("Authorization") String accessToken,
                                          @Path("userId") long userId);

    /**
     * Mirrors followUser on the unfollow path and returns the same response type.
     */
    @POST("api/WineUsers/{userId}/unfollow")
    Observable<FollowResponce> unFollowUser(@Header("Authorization") String accessToken,
                                            @Path("userId") long userId);

}
