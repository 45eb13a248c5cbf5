// Stand-in for Google Play services' GoogleSignIn (play-services-auth is not used here). The sign-in
// activity's result intent is turned into an account: a GoogleSignInAccount extra "googleSignInAccount"
// is used as it is; otherwise an account is built for the e-mail in the "email" extra, or the system
// property "stub.google.email" (default "user@example.com"). A null result (sign-in cancelled) gives a
// failed Task with ApiException(CANCELED). The account is built with play-services-base's public JSON
// factory GoogleSignInAccount.zaa(String) (the obfuscated name of its JSON reader in 17.0.0).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignIn {

    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_EMAIL = "email";
    public static final String EMAIL_PROPERTY = "stub.google.email";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        if (activity == null || options == null) {
            throw new NullPointerException("activity and options cannot be null");
        }
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
        }
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account != null) {
            return Tasks.forResult(account);
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            email = System.getProperty(EMAIL_PROPERTY, "user@example.com");
        }
        try {
            return Tasks.forResult(accountFor(email));
        } catch (JSONException | RuntimeException e) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage())));
        }
    }

    private static GoogleSignInAccount accountFor(String email) throws JSONException {
        if (email.isEmpty()) {
            throw new IllegalArgumentException("e-mail cannot be empty");
        }
        int at = email.indexOf('@');
        String name = at > 0 ? email.substring(0, at) : email;
        JSONObject json = new JSONObject();
        json.put("id", Integer.toHexString(email.hashCode()));
        json.put("email", email);
        json.put("displayName", name);
        json.put("obfuscatedIdentifier", email);
        json.put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        json.put("grantedScopes", new JSONArray().put("profile").put("email"));
        return GoogleSignInAccount.zaa(json.toString());
    }
}
