/*
 * Declares local storage keyed by Portal: saving a login's token, user and main channel, then
 * reading back the access token, full name, user id, main-channel id and logged-in state
 * synchronously, with no RxJava types.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.Token;
import com.ixsavan.android.mvp.model.entity.User;

public interface OTUserLocalDataManager {
    void readPortal(Portal portal);
    void updatePortalData(Portal portal);
    void saveTokenAndUser(Portal portal, Token token, User user, User.MainChannel mainChannel);
    void removePortal(Portal portal);
    String getAccessToken(Portal portal);
    String getUserFullName(Portal portal);
    boolean isPortalLoggedIn(Portal portal);
    long getUserId(Portal portal);
    long getMainChannelId(Portal portal);
}
