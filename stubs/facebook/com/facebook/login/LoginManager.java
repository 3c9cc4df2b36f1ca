package com.facebook.login;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login manager: there is no Facebook app to switch to, so
 * asking for permissions does nothing; logging out clears the current token.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Does nothing visible: no Facebook login screen can be opened here. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }

    /** Does nothing visible: no Facebook login screen can be opened here. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
    }

    /** Signs the current user out (the current token becomes null). */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
