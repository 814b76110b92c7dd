// Stand-in for the Facebook login SDK's sign-in (com.facebook.login.LoginManager): signs in the account it was given with setAccount, none by default.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;

/**
 * No Facebook service is reached. The start command or a test hands the stand-in the account a
 * sign-in returns:
 *
 *     LoginManager.setAccount("1234", "Ann Example", "ann@example.com");
 *
 * With an account, logInWithReadPermissions makes a local token for it (the current AccessToken,
 * which GraphRequest.newMeRequest answers with the account's id, name and email) and reports
 * onSuccess. With none (the default, or after setAccount(null, null, null), which also drops the
 * current token) it reports onCancel and no one is signed in. Callbacks arrive on the main thread.
 */
public final class LoginManager {

    private static final class Account {
        final String id;
        final String name;
        final String email;

        Account(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }

    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile Account sAccount;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Hands the stand-in the account a sign-in returns; a null id removes it and signs out. */
    public static void setAccount(String id, String name, String email) {
        if (id == null) {
            sAccount = null;
            AccessToken.setCurrentAccessToken(null);
        } else {
            sAccount = new Account(id, name, email);
        }
    }

    /** The callback registered last gets the sign-in results. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Account account = sAccount;
        final HashSet<String> granted = new HashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            FacebookCallback<LoginResult> current = callback;
            if (account == null) {
                if (current != null) {
                    current.onCancel();
                }
                return;
            }
            AccessToken token = new AccessToken(account.id, account.name, account.email, granted);
            AccessToken.setCurrentAccessToken(token);
            if (current != null) {
                current.onSuccess(new LoginResult());
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
