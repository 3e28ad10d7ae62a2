// Stand-in for Google sign-in: the sign-in screen is replaced by chooseAccount, which only tests call.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInApi {

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_ID_TOKEN = "idToken";
    private static final String EXTRA_DISPLAY_NAME = "displayName";

    private final Map<String, GoogleSignInAccount> accounts = new HashMap<>();
    private int tokenCount;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }

    /** For tests: the user picks this account; returns the sign-in screen's result Intent. */
    public synchronized Intent chooseAccount(String id, String displayName) {
        tokenCount++;
        String idToken = "id-token-" + tokenCount;
        accounts.put(idToken, new GoogleSignInAccount(id, idToken, displayName));
        return new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_ID_TOKEN, idToken)
                .putExtra(EXTRA_DISPLAY_NAME, displayName);
    }

    /** For the Firebase stand-in: the account handed out under this id token, or null. */
    public synchronized GoogleSignInAccount findAccountByIdToken(String idToken) {
        return accounts.get(idToken);
    }
}
