// Stand-in for Google sign-in's GoogleSignIn, playing Google's sign-in service: the sign-in screen
// answers with the account's id token in the extra "idToken"; a result without it is a failure.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /**
     * Ignores its arguments; Google sign-in builds the client from the options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null) {
            return new Task<>(null, new ApiException(12501, "sign-in gave no account"));
        }
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
