/*
 * Declares the settings profile lookups by token: the admin profile as a User and a given user's
 * profile as a UserResponse.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;

import rx.Observable;

public interface OTSettingsDataManager {
    Observable<User> getAdminProfile(String token);
    Observable<UserResponse> getUserProfile(String userId, String token);

}
