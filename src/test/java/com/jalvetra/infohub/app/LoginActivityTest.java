/*
 * Robolectric tests of sign-in and sign-out started from MainActivity's account tab. Each test
 * takes the startActivityForResult intent that MainActivity sent, builds LoginActivity with it
 * through login(), and hands the LoginActivity's result back with answer(), as returning from it
 * would. Account state comes from LoginManager, GoogleSignInApi and SignIn, and teardown destroys
 * every LoginActivity built and clears those accounts, so nothing carries over into the next test.
 */
package com.jalvetra.infohub.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.data.local.pair.DictMonster;
import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.user.UserInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule public final TestServer server = new TestServer();

    /**
     * Holds every controller that login() built, so that noAccounts can destroy each one.
     */
    private final List<ActivityController<LoginActivity>> logins = new ArrayList<>();

    @After
    public void noAccounts() {
        // A live LoginActivity's token tracker would still hear of later sign-outs.
        for (ActivityController<LoginActivity> login : logins) {
            login.destroy();
        }
        // Clears the accounts after the activities are gone, so the next test starts with no
        // Facebook or Google user.
        LoginManager.setAccount(null, null, null);
        GoogleSignInApi.setAccount(null, null, null, null);
    }

    private static MainActivity accountTab() {
        // Builds MainActivity and selects the bottom tab at index 1, the one whose views these
        // tests use.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        return main;
    }

    /** Starts the LoginActivity the host asked for and returns its controller. */
    private LoginActivity login(Intent request) {
        // setup() carries the activity through create, start and resume; the controller is kept
        // for teardown.
        logins.add(Robolectric.buildActivity(LoginActivity.class, request).setup());
        return logins.get(logins.size() - 1).get();
    }

    private static void answer(MainActivity main, Intent request, LoginActivity login) {
        // Delivers the LoginActivity's result code and intent to main as the answer to request.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private static List<DictMonster> dictionary() {
        AtomicReference<List<DictMonster>> rows = new AtomicReference<>();
        // The rows arrive through a callback, so the helper waits until that callback has set
        // them.
        DictMonsterRepository.getInstance().loadAllMonsters(rows::set);
        Wait.until(() -> rows.get() != null);
        return rows.get();
    }

    /**
     * Sums count over all rows; an empty dictionary gives 0.
     */
    private static int collected(List<DictMonster> rows) {
        int collected = 0;
        for (DictMonster monster : rows) {
            collected += monster.count;
        }
        return collected;
    }

    @Test
    public void aFailedSignInWipesAndFacebookSignsInWithTheServersCountsAndDictionary() {
        MainActivity main = accountTab();
        // Stores mode 3 so the wipe can be seen. Later getInt is read with default 3, so reading 0
        // means 0 was written, not merely that the key is missing.
        main.getSharedPreferences("infohub_mon_data", 0).edit().putInt("infohub_mon_mode", 3).apply();
        // No Google account: the failed sign-in wipes the local data and answers with no user.
        main.findViewById(R.id.account_user_button).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity google = login(request);
        google.findViewById(R.id.Gsign_in_button).performClick();
        // Answers the Google sign-in screen that LoginActivity started with RESULT_OK and an empty
        // intent, which carries no account.
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(google.isFinishing());
        // No user_id extra, so the failed sign-in hands back no user.
        assertNull(shadowOf(google).getResultIntent().getStringExtra("user_id"));
        assertEquals(0, main.getSharedPreferences("infohub_mon_data", 0).getInt("infohub_mon_mode", 3));

        // Facebook signs Ann in: her first login is pushed and the answer stored.
        LoginManager.setAccount("seed-ann", "Ann Seed", "ann@example.com");
        main.findViewById(R.id.account_user_button).performClick();
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity facebook = login(request);
        facebook.findViewById(R.id.Fblogin_button).performClick();
        // The invitation code comes from the server's answer, so its arrival shows that the login
        // was pushed and stored.
        Wait.until(() -> "ANN001".equals(UserInfo.instance.getInvitationCode()));
        assertTrue(facebook.isFinishing());
        assertEquals("seed-ann", shadowOf(facebook).getResultIntent().getStringExtra("user_id"));
        assertEquals("facebook", UserInfo.instance.getLoginProvider());
        // Ann has had two monsters while the local dictionary is empty: it is fetched with her counts.
        Wait.until(() -> collected(dictionary()) == 2);

        // The result reaches the account tab, which shows Ann and her coins, and her gifts are fetched.
        answer(main, request, facebook);
        // Checks the user name, coins and hidden sign-in button after the result has been
        // delivered to the account tab.
        assertEquals("Ann Seed", ((TextView) main.findViewById(R.id.account_user)).getText().toString());
        assertEquals("USD 12.5", ((TextView) main.findViewById(R.id.coin_detail)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.account_user_button).getVisibility());
        // The gift list is filled later, so the test waits for it.
        Wait.until(() -> main.getGiftActors() != null);
    }

    @Test
    public void googleSignOutFromTheSettingsWipesTheUser() {
        // A Google user is signed in before MainActivity is built.
        SignIn.google("g-cid", "Cid Example", "cid@example.com");
        assertEquals("google", UserInfo.instance.getLoginProvider());
        MainActivity main = accountTab();
        main.findViewById(R.id.account_setting).performClick();
        main.findViewById(R.id.setting_logout).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The stored user is signed in silently again, so only the sign-out button shows.
        LoginActivity login = login(request);
        // The sign-out button becomes visible only after the silent sign-in, so the test waits for
        // it; the activity must still be open at that point.
        Wait.until(() -> login.findViewById(R.id.Gsign_out_button).getVisibility() == View.VISIBLE);
        assertFalse(login.isFinishing());
        login.findViewById(R.id.Gsign_out_button).performClick();
        Wait.until(login::isFinishing);
        // The sign-out clears the user id both in memory and under the default preferences key.
        assertNull(UserInfo.instance.getUserId());
        assertNull(PreferenceManager.getDefaultSharedPreferences(main).getString("infohub_user_info_id", null));
        // Main leaves the settings panel before the result arrives; after that the sign-in button
        // shows again.
        main.backToPreviousPanel();
        answer(main, request, login);
        assertEquals(View.VISIBLE, main.findViewById(R.id.account_user_button).getVisibility());
    }
}
