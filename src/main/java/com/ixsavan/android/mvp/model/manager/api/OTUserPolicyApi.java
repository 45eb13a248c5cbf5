/*
 * Checks which policies the user has accepted and records a new acceptance, each with the caller's
 * Authorization header.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.UserPolicyAcceptancesResponse;
import com.ixsavan.android.mvp.model.entity.UserPolicyParams;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface OTUserPolicyApi {

    @GET("api/UserPolicyAcceptances/check")
    Observable<UserPolicyAcceptancesResponse> getUserPolicyAcceptances(@Header("Authorization") String accessToken);

    /**
     * With a Void reply the body is discarded, so success is signalled only by completion without
     * error; a non-2xx status fails with an HttpException.
     */
    @POST("api/UserPolicyAcceptances/accept")
    Observable<Void> userPolicyAccept(@Header("Authorization") String accessToken,
                                      @Body UserPolicyParams userPolicyParams);
}
