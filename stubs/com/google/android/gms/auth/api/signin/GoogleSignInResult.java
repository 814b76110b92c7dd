// Stand-in for Google sign-in's result (com.google.android.gms.auth.api.signin.GoogleSignInResult): success exactly when it carries an account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** Null for a failed sign-in. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
