package com.facebook.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK's login button: a plain button. A click reports success with
 * the current token when a test has set one, else a cancelled login.
 */
public class LoginButton extends Button {
    private static final String DEFAULT_TEXT = "Log in with Facebook";

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (TextUtils.isEmpty(getText())) {
            setText(DEFAULT_TEXT);
        }
    }

    /** The callback told of each click's outcome (replaces any earlier one). */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        FacebookCallback<LoginResult> current = callback;
        if (current == null) {
            return handled;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            current.onSuccess(new LoginResult(token));
        } else {
            current.onCancel();
        }
        return true;
    }
}
