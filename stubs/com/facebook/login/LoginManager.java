// Stand-in for the Facebook SDK's LoginManager, playing Facebook login: it starts the login screen
// for result; that screen answers with the user's token in the extra "token", which becomes the
// current AccessToken.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 1001;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, "token", token -> {
            AccessToken.setCurrentAccessToken(new AccessToken(token));
            return new LoginResult(AccessToken.getCurrentAccessToken());
        }, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Ignores the permissions, which the SDK requests from the user.
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    public void logOut() {
        // The SDK also clears the current Profile here.
        AccessToken.setCurrentAccessToken(null);
    }
}
