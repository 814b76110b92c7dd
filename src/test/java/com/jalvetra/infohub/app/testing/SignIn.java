package com.jalvetra.infohub.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.LoginActivity;
import com.jalvetra.infohub.app.user.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Signs a user in as the app does: LoginActivity's Google button with the account handed to the
 * sign-in stand-in, the sign-in screen's result delivered by the host, then waits until the
 * server's answer to the first-login push (invitation code, coins, counts) is stored.
 */
public final class SignIn {

    private SignIn() {
    }

    /** A Google account with an address made from the id. */
    public static void as(String id, String name) {
        google(id, name, id + "@example.com");
    }

    public static void google(String id, String name, String email) {
        answer(null, null, id, name, email);
    }

    /**
     * Signs in on the LoginActivity the asker started with request, and hands its result back to
     * the asker (none: a LoginActivity of its own, whose result goes nowhere).
     */
    public static void answer(Activity asker, Intent request, String id, String name, String email) {
        GoogleSignInApi.setAccount(id, name, email, null);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, request).setup();
        login.get().findViewById(R.id.Gsign_in_button).performClick();
        // Taken off the started list too, so that a later launch does not find the sign-in screen.
        Intent signIn = shadowOf(login.get()).getNextStartedActivity();
        shadowOf(login.get()).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        Wait.until(() -> UserInfo.instance.getInvitationCode() != null && login.get().isFinishing());
        if (asker != null) {
            shadowOf(asker).receiveResult(request, shadowOf(login.get()).getResultCode(),
                    shadowOf(login.get()).getResultIntent());
        }
        login.pause().stop().destroy();
    }
}
