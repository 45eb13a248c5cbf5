/*
 * Declares the policy calls: reading a user's acceptances, and accepting with UserPolicyParams,
 * which yields Observable<Void> with no payload.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.UserPolicyAcceptancesResponse;
import com.ixsavan.android.mvp.model.entity.UserPolicyParams;

import rx.Observable;

public interface OTUserPolicyDataManager {
    Observable<UserPolicyAcceptancesResponse> getUserPolicyAcceptances(String token);
    Observable<Void> userPolicyAccept(String token, UserPolicyParams userPolicyParams);

}
