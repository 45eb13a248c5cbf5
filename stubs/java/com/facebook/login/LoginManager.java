// Stand-in for the Facebook SDK's login (the SDK is not used here): a plain sign-in. logInWithReadPermissions
// starts a login intent for result (request code LOGIN_REQUEST_CODE); when the activity forwards the
// result to its CallbackManager, RESULT_OK yields an AccessToken whose string is the system property
// "stub.facebook.token" (default "facebook-token"), RESULT_CANCELED calls onCancel, and any other result
// code or an "error" extra calls onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ERROR = "error";
    public static final String TOKEN_PROPERTY = "stub.facebook.token";

    private static LoginManager instance;

    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            throw new FacebookException("Unexpected CallbackManager, use CallbackManager.Factory.create()");
        }
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return LoginManager.this.onActivityResult(resultCode, data, callback);
            }
        });
    }

    /**
     * Clears only this manager's token field; the SDK's logOut also clears the app-wide current
     * access token and profile.
     */
    public void logOut() {
        currentAccessToken = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(FacebookSdk.getApplicationContext().getPackageName());
        intent.putExtra("client_id", FacebookSdk.getApplicationId());
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions != null ? new ArrayList<>(permissions) : new ArrayList<String>());
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        if (resultCode == Activity.RESULT_CANCELED && error == null) {
            currentAccessToken = null;
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && error == null) {
            currentAccessToken = new AccessToken(System.getProperty(TOKEN_PROPERTY, "facebook-token"));
            callback.onSuccess(new LoginResult(currentAccessToken));
        } else {
            currentAccessToken = null;
            callback.onError(new FacebookException(error != null ? error : "Login failed, result code " + resultCode));
        }
        return true;
    }
}
