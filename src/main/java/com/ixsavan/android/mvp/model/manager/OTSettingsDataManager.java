package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;

import rx.Observable;

public interface OTSettingsDataManager {
    Observable<User> getAdminProfile(String portalPath);
    /**
     * The second argument is a token here, while the chat and follow managers pass a userId in
     * that place.
     */
    Observable<UserResponse> getUserProfile(String portalPath, String token);

}
