/*
 * Sends feedback from the account tab's feedback page and checks the toasts and the records held
 * by the test server. The first press comes with empty text and must produce neither a toast nor a
 * record, which the later counts prove. Each later send waits for the toast count to rise by one,
 * so the server records are read only after both sends were answered.
 */
package com.jalvetra.infohub.app.pages;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.testing.TestServer;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackPageTest {
    @Rule public final TestServer server = new TestServer();

    @Test
    public void sendsTheTypeAndTextWithAToastButNoEmptyText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(1).select();
        main.findViewById(R.id.account_feedback_group).performClick();
        EditText text = main.findViewById(R.id.user_feedback_edittext);
        RadioGroup type = main.findViewById(R.id.user_feedback_radio_group);

        // Pressed with no text entered; the toast count of exactly 1 after the next send shows
        // this press made no toast.
        main.findViewById(R.id.user_feedback_send_btn).performClick();
        type.check(R.id.feedback_system_error_radio);
        text.setText("The list froze");
        main.findViewById(R.id.user_feedback_send_btn).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(main.getString(R.string.infohub_report_success), ShadowToast.getTextOfLatestToast());
        type.check(R.id.feedback_text_error_radio);
        text.setText("A typo in a title");
        main.findViewById(R.id.user_feedback_send_btn).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() == 2);

        List<JsonObject> sent = server.server().stored("upload-user-feedback");
        // Two records, not three, show the empty press sent nothing; records keep send order, with
        // each radio choice mapped to its f_type.
        assertEquals(2, sent.size());
        assertEquals("The list froze", sent.get(0).get("feedback").getAsString());
        assertEquals("feedback_system", sent.get(0).get("f_type").getAsString());
        assertEquals("feedback_text", sent.get(1).get("f_type").getAsString());
    }
}
