/*
 * Walks the invitation-code registration row on the account tab from a signed-out start, through a
 * sign-in and three rejected codes, to a successful registration. After that come a server refusal
 * and an unreachable server. The enter helper types a code, presses confirm, waits until the
 * loading view is no longer visible, and returns the visible error text or null. The row is
 * checked for visibility before and after registering, and the code page is reopened through
 * openSection once the row is gone.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.LoginActivity;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.testing.SignIn;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;
import com.jalvetra.infohub.app.user.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterPageTest {
    @Rule public final TestServer server = new TestServer();

    /** Enters a code, confirms and returns the message shown once the page is done. */
    private static String enter(MainActivity main, String code) {
        ((EditText) main.findViewById(R.id.register_edit_text)).setText(code);
        main.findViewById(R.id.edit_confirm_button).performClick();
        // Waits on the loading view rather than on the message, so a call returns even when the
        // message text does not change.
        Wait.until(() -> main.findViewById(R.id.register_load).getVisibility() != View.VISIBLE);
        TextView message = main.findViewById(R.id.register_error_message);
        // Null means no error was displayed; for example, an empty code returns the
        // register_fail_empty string.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    @Test
    public void theAccountRowSignsInThenTakesACodeUntilOneRegisters() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        // Signed out, the row asks for a sign-in first.
        assertEquals(View.VISIBLE, main.findViewById(R.id.register_block).getVisibility());
        main.findViewById(R.id.account_register).performClick();
        // The login screen is started for a result, so the sign-in is answered through that same
        // request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
        // The pause around SignIn.answer matches the main activity leaving the foreground while
        // the login screen runs, and the resume matches its return.
        controller.pause();
        SignIn.answer(main, request, "g-gus", "Gus Example", "gus@example.com");
        controller.resume();
        // Signed in ("waiting"), the row is still there and opens the invitation code.
        assertEquals(View.VISIBLE, main.findViewById(R.id.register_block).getVisibility());
        main.findViewById(R.id.account_register).performClick();
        assertEquals(main.getString(R.string.register_fail_empty), enter(main, ""));
        // The user's own invitation code, read from UserInfo after sign-in, is refused as self.
        assertEquals(main.getString(R.string.register_fail_self), enter(main, UserInfo.instance.getInvitationCode()));
        assertEquals(main.getString(R.string.register_fail_invalid), enter(main, "NOPE99"));
        // After three refusals the confirm button is still shown, so further attempts stay
        // possible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_confirm_button).getVisibility());

        // Hides the last error by hand before the next attempt.
        main.findViewById(R.id.register_error_message).setVisibility(View.GONE);
        enter(main, "ANN001");
        // The result of enter is ignored here; success is read from the registration status in
        // UserInfo instead.
        assertEquals("registerSuccess", UserInfo.instance.getRegistrationStatus());
        ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_confirm).performClick();
        // Runs half a second of main-looper tasks after the dialog closes, before the account
        // tab's row is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Registered: the account tab no longer offers the row.
        assertEquals(View.GONE, main.findViewById(R.id.register_block).getVisibility());

        // Ann is already Gus's master: the server refuses and the page says why.
        main.openSection(10);
        // With the row hidden, openSection reopens the code page, and the same code now comes back
        // as register_fail_friend.
        assertEquals(main.getString(R.string.register_fail_friend), enter(main, "ANN001"));

        // With the server out of reach, the confirm button comes back for another try.
        server.stop();
        // With the server stopped, the text returned by enter is not checked; only the confirm
        // button's return is.
        enter(main, "ANN001");
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_confirm_button).getVisibility());
    }
}
