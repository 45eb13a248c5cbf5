/*
 * Loads the current user's profile and the admin's profile. getUserProfile repeats the profile
 * endpoint found in OTChatApi and OTFollowApi. getAdminProfile returns a bare User rather than a
 * UserResponse.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface OTSettingsApi {

    @GET("api/WineUsers/{userId}/profile")
    Observable<UserResponse> getUserProfile(
            @Path("userId") String userId,
            @Header("Authorization") String accessToken
    );

    @GET("api/WineUsers/getAdmin")
    Observable<User> getAdminProfile(@Header("Authorization") String accessToken);
}
