/*
 * Passes user-policy requests to one API client given at construction and returns its Observables
 * unchanged. One call reads the policy acceptances for the access token, and the other sends an
 * acceptance built from UserPolicyParams. No state is kept between calls.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.UserPolicyAcceptancesResponse;
import com.ixsavan.android.mvp.model.entity.UserPolicyParams;
import com.ixsavan.android.mvp.model.manager.OTUserPolicyDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.OTUserPolicyApiClient;

import rx.Observable;

public class OTUserPolicyDataManagerImpl implements OTUserPolicyDataManager {

    private OTUserPolicyApiClient apiClient;

    public OTUserPolicyDataManagerImpl(OTUserPolicyApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public Observable<UserPolicyAcceptancesResponse> getUserPolicyAcceptances(String accessToken) {
        return apiClient.getUserPolicyAcceptances(accessToken);
    }

    @Override
    public Observable<Void> userPolicyAccept(String accessToken, UserPolicyParams userPolicyParams) {
        return apiClient.userPolicyAccept(accessToken, userPolicyParams);
    }
}
