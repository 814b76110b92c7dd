/*
 * Shows the invitation-code registration page and sends the entered code to the server. createView
 * inflates the layout, prefills the input from a saved referrer, clears a red-dot flag and wires
 * the input and buttons. The confirm button and the keyboard's Done action both lead to
 * submitInvitationCode, which checks the code and then starts an UploadInvitationCodeTask. Its
 * callback restores the loader views, and then either shows a success dialog or shows an error.
 * rootView is the shared state: release nulls it, and the callbacks check it so they do nothing
 * after release.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.UploadInvitationCodeTask;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.ui.ViewProvider;

public class RegisterPage implements ViewProvider{

    /**
     * Error kinds passed to showError, each selecting one message string; only their distinctness
     * matters.
     */
    private final static int EMPTY_CODE = 0;
    private final static int CANNOT_USE_SELF = 1;
    private final static int INVALID_CODE = 2;
    private final static int ALREADY_FRIEND = 3;

    /**
     * Set by createView and cleared by release; the upload callback and the dialog button check it
     * for null because they can run after the page is released.
     */
    private View rootView;
    private Activity activity;
    private EditText codeInput;

    public RegisterPage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the message for the given kind and reveals the error text, doing nothing once the view
     * is released; an unknown kind still makes the text visible with whatever it held before.
     */
    private void showError(int errorCode) {
        if (rootView != null) {
            TextView errorText = rootView.findViewById(R.id.register_error_message);
            switch (errorCode) {
                case EMPTY_CODE: {
                    errorText.setText(activity.getString(R.string.register_fail_empty));
                } break;
                case CANNOT_USE_SELF: {
                    errorText.setText(activity.getString(R.string.register_fail_self));
                } break;
                case ALREADY_FRIEND: {
                    errorText.setText(activity.getString(R.string.register_fail_friend));
                } break;
                case INVALID_CODE: {
                    errorText.setText(activity.getString(R.string.register_fail_invalid));
                } break;
            }
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order: empty input shows the empty error, a missing user id returns with no
     * message, and the user's own code shows the self error. Only then are the confirm button and
     * picture hidden and the loader shown, so the button cannot resubmit while the request is
     * pending.
     */
    private void submitInvitationCode() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showError(EMPTY_CODE);
            return;
        }
        String userId = UserInfo.instance.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (code.equals(UserInfo.instance.getInvitationCode())) {
            showError(CANNOT_USE_SELF);
        } else {
            rootView.findViewById(R.id.edit_confirm_button).setVisibility(View.GONE);
            rootView.findViewById(R.id.register_pic).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.register_load).setVisibility(View.VISIBLE);
            new UploadInvitationCodeTask(userId, code, 1, "master", ((response, error) -> {
                if (rootView != null) {
                    rootView.findViewById(R.id.register_load).setVisibility(View.GONE);
                    rootView.findViewById(R.id.register_pic).setVisibility(View.VISIBLE);
                    // A null result brings back the confirm button and shows no message.
                    if (response != null) {
                        if (response.status) {
                            // Registration is recorded before the dialog opens, so it holds even
                            // if the dialog is never confirmed.
                            UserInfo.instance.markRegistered();
                            showRegisterSuccessDialog();
                        } else {
                            rootView.findViewById(R.id.edit_confirm_button).setVisibility(View.VISIBLE);
                            // Server messages are matched by exact text; any other failure text
                            // brings the button back without showing an error.
                            if (response.api_message.equals("Can not find master by this invitation code")) {
                                showError(INVALID_CODE);
                            }
                            if (response.api_message.equals("You are friend already.")) {
                                showError(ALREADY_FRIEND);
                            }
                        }
                    } else {
                        rootView.findViewById(R.id.edit_confirm_button).setVisibility(View.VISIBLE);
                    }
                }
            })).execute();
        }
    }

    /**
     * Sets register_need_dot to false in this page's preferences each time the view is built, so
     * opening the page once turns the flag off.
     */
    private void clearRedDot() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("register_page", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("register_need_dot", false);
        editor.apply();
    }

    /**
     * Non-cancelable, so the confirm button is its only exit; it returns to the previous panel
     * only while the page is not yet released, then closes the dialog.
     */
    private void showRegisterSuccessDialog() {
        final Dialog dialog = new Dialog(activity, R.style.RoundCornerDialog);
        dialog.setContentView(R.layout.register_response_dialog);
        dialog.findViewById(R.id.register_dialog_confirm).setOnClickListener((view)->{
            if (rootView != null) {
                ((MainActivity)activity).backToPreviousPanel();
            }
            dialog.cancel();
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Prefills the input from a referrer string kept in a separate preferences file; an absent or
     * empty value leaves the field as inflated.
     */
    private void fillReferrer() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("DroiReferredInstallation", Activity.MODE_PRIVATE);
        String referrer = sharedPreferences.getString("referrer", "");
        if (!TextUtils.isEmpty(referrer)) {
            codeInput.setText(referrer);
        }
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        // Returns null when a view already exists, so callers use getView for the current one;
        // after release a fresh layout is inflated.
        if (rootView != null) {
            return null;
        } else {
            rootView = activity.getLayoutInflater().inflate(R.layout.infohub_register_page, viewGroup, false);
            rootView.findViewById(R.id.infohub_register_view_back_button).setOnClickListener(view -> {
                ((MainActivity) this.activity).backToPreviousPanel();
            });
            TextView description = rootView.findViewById(R.id.register_description);
            ViewUtils.setStyledText(description, activity.getString(R.string.register_description));
            codeInput = rootView.findViewById(R.id.register_edit_text);
            // On Done it hides the keyboard, drops focus and submits; the submit runs even when no
            // input manager is found, and returning false lets default handling continue.
            codeInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                        codeInput.clearFocus();
                    }
                    submitInvitationCode();
                }
                return false;
            });
            // Gaining focus hides any earlier error so the user can retype.
            codeInput.setOnFocusChangeListener(((v, hasFocus) -> {
                if (hasFocus) {
                    rootView.findViewById(R.id.register_error_message).setVisibility(View.GONE);
                }
            }));
            // Fill reference code if user installed the app from a reference link
            fillReferrer();
            Button confirmButton = rootView.findViewById(R.id.edit_confirm_button);
            // Tapping the button fires the same Done action, so the button and the keyboard share
            // one path.
            confirmButton.setOnClickListener(view -> codeInput.onEditorAction(EditorInfo.IME_ACTION_DONE));
            clearRedDot();
            return rootView;
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void release() {
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
            codeInput = null;
        }
    }
}
