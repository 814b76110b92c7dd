// Stand-in for the Facebook login SDK's access token (com.facebook.AccessToken): a token made locally for the account the sign-in stand-in was given.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The current token lives in the process only; none exists until LoginManager signs an account in
 * (see LoginManager.setAccount).
 */
public final class AccessToken {

    private static volatile AccessToken sCurrent;

    final String userId;
    final String userName;
    final String email;
    final Set<String> permissions;

    public AccessToken(String userId, String userName, String email, Set<String> permissions) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Replaces the current token. The trackers hear of a change on the main thread, after this
     * returns.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        final AccessToken old = sCurrent;
        sCurrent = accessToken;
        if (old != accessToken) {
            new Handler(Looper.getMainLooper()).post(
                    () -> AccessTokenTracker.notifyChanged(old, accessToken));
        }
    }
}
