package com.ixsavan.android;

import android.content.Intent;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.Token;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.robolectric.RuntimeEnvironment;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

/** Test helper: a portal of the stand-in server, signed in and saved as the app saves it after a sign-in. */
public final class SignedIn {

    private SignedIn() {
    }

    public static Portal portal(PortalServer server, String key, String email) {
        PortalApi api = server.portal(key);
        Model.User account = api.user(email);
        Token token = new Token();
        token.setId(api.issueToken(account.id));
        User user = new User();
        user.setId(account.id);
        user.setFirstName(account.firstName);
        user.setFullName(account.firstName + " " + account.lastName);
        user.setAdmin(account.admin);
        User.MainChannel mainChannel = new User.MainChannel();
        mainChannel.setId(account.mainChannelId);
        Portal portal = server.portal(key, Portal.class);
        OTUserLocalDataManagerImpl.getInstance().init(RuntimeEnvironment.getApplication());
        // the local store outlives a test; a row left by an earlier one would keep that server's portal address
        OTUserLocalDataManagerImpl.getInstance().removePortal(portal);
        OTUserLocalDataManagerImpl.getInstance().saveTokenAndUser(portal, token, user, mainChannel);
        return portal;
    }

    /** The portal's main screen, started with the intent the portal list starts it with. */
    public static OTPortalMainActivity mainScreen(Portal portal) throws Exception {
        return (OTPortalMainActivity) Host.start(mainScreenIntent(portal));
    }

    /** The intent the portal list starts the portal's main screen with. */
    public static Intent mainScreenIntent(Portal portal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTPortalMainActivity.class);
        intent.putExtra(OTPortalMainActivity.PORTAL_KEY, portal);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
