// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignInApi, reached as Auth.GoogleSignInApi): signs in the account it was given with setAccount, none by default.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * No Google service is reached. The start command or a test hands the stand-in the account a
 * sign-in returns (photoUrl may be null):
 *
 *     GoogleSignInApi.setAccount("1234", "Ann Example", "ann@example.com", "http://host/ann.png");
 *
 * With an account, getSignInResultFromIntent (given the result data of the activity started with
 * getSignInIntent) and silentSignIn succeed with it; with none (the default, or after
 * setAccount(null, null, null, null)) they give a failed result. getSignInIntent's intent is
 * handled by no activity here: the caller's host delivers its result (under Robolectric, e.g.
 * shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent())). A null result
 * intent (a cancelled sign-in) always fails.
 */
public final class GoogleSignInApi {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int STATUS_SUCCESS = 0;

    private static volatile GoogleSignInAccount sAccount;

    /** Hands the stand-in the account a sign-in returns; a null id removes it. */
    public static void setAccount(String id, String displayName, String email, String photoUrl) {
        sAccount = id == null ? null
                : new GoogleSignInAccount(id, displayName, email, photoUrl != null ? Uri.parse(photoUrl) : null);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data != null ? sAccount : null);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new DoneResult<>(new GoogleSignInResult(sAccount));
    }

    /** Nothing is held locally beyond the given account, which stays given. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new DoneResult<>(new Status(STATUS_SUCCESS));
    }

    /** A result known at once; a callback set on it runs on the main thread. */
    private static final class DoneResult<R> extends OptionalPendingResult<R> {
        private final R result;

        DoneResult(R result) {
            this.result = result;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public R get() {
            return result;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }
}
