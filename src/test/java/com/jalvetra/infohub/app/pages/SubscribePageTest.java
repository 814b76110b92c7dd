/*
 * Covers install referrers, the billing bind and the subscribe button, from sign-in through a
 * cancelled purchase. installedFrom sends the store's install-referrer broadcast to the app's own
 * package and idles the main looper so receivers run before the next step. Two referrers are sent,
 * a user share and a channel, and each must be kept. A stub billing service is registered for the
 * bind, the sign-in is answered through the login request, and a cancelled purchase result is fed
 * back. Finally the stored referrer code must prefill the registration page.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.LoginActivity;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.channel.ChannelProvider;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SubscribePageTest {
    @Rule public final TestServer server = new TestServer();

    /** Play's install-referrer broadcast, as the store sends it after an install from a link. */
    private static void installedFrom(Application app, String referrer) {
        // setPackage restricts delivery of the broadcast to the app's own receivers.
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", referrer);
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void subscribingSignsInFirstAndUnpaidBillingRecordsNoSubscription() {
        Application app = RuntimeEnvironment.getApplication();
        installedFrom(app, "utm_source=User&utm_medium=share&utm_content=ANN001");
        installedFrom(app, "utm_source=partner7&utm_medium=channel");
        // The user-share referrer's code is kept in its own preferences even after the later
        // channel broadcast.
        assertEquals("ANN001", app.getSharedPreferences("DroiReferredInstallation", 0).getString("referrer", null));
        // The channel referrer's source becomes the start of the channel id.
        assertTrue(ChannelProvider.getInstance(app).getChannelId().startsWith("partner7"));
        // Play's billing service, bound as on a phone with the store (Robolectric binds no service).
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binding the store's billing intent now returns an empty IInAppBillingService stub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        main.findViewById(R.id.account_subscribe).performClick();
        TextView subscribe = main.findViewById(R.id.infohub_subscribe_btn);
        assertEquals(main.getString(R.string.infohub_subscribe_today), subscribe.getText().toString());

        // No email yet: the button asks for a sign-in first.
        subscribe.performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
        controller.pause();
        SignIn.answer(main, request, "g-hal", "Hal Example", "hal@example.com");
        // Back on top, the app asks the store again: it owns nothing for the user.
        controller.resume();
        SharedPreferences subscription = main.getSharedPreferences("SubscribeNoAd", 0);
        // The wait ends once the key exists; with the true default, only a stored false passes the
        // next check.
        Wait.until(() -> subscription.contains("isSubscribe"));
        assertFalse(subscription.getBoolean("isSubscribe", true));

        // Signed in, the button starts the store's purchase screen, which ends unpaid (cancelled).
        subscribe.performClick();
        // The purchase is started through an IntentSender with request code 101.
        ShadowActivity.IntentSenderRequest purchase = shadowOf(main).getLastIntentSenderRequest();
        assertEquals(101, purchase.requestCode);
        Intent cancelled = new Intent().putExtra("RESPONSE_CODE", 1);
        // RESULT_OK with RESPONSE_CODE 1 is delivered as the store's answer; the subscription flag
        // must stay false and nothing may reach the referrer upload.
        shadowOf(main).callOnActivityResult(purchase.requestCode, Activity.RESULT_OK, cancelled);
        assertFalse(subscription.getBoolean("isSubscribe", true));
        assertTrue(server.server().stored("upload-referrer-data").isEmpty());

        // The stored referrer fills in the invitation code.
        main.openSection(10);
        // After openSection, the code field holds the referrer code that was stored earlier.
        assertEquals("ANN001", ((EditText) main.findViewById(R.id.register_edit_text)).getText().toString());
    }
}
