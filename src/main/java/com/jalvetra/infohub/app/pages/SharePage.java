/*
 * Builds the sharing screen: a two-tab pager filled by a ShareLinkPage and an ApprenticesPage, and
 * an add button that opens dialogs for entering someone else's invitation code. createView
 * inflates the layout, creates both sub-pages and the DualPagerAdapter, connects the TabLayout to
 * the pager, labels the tabs and clears the stored share-dot flag. createInvitationView and
 * createApprenticesView hand out the sub-page views. Submitting a code shows a spinner and runs
 * UploadInvitationCodeTask on a new thread. Its callback either closes the dialog and passes the
 * returned friend list to ApprenticesPage, or restores the dialog and shows an error. release
 * tears everything down so that createView can build the page again.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.UploadInvitationCodeTask;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.ApprenticesActor;
import com.jalvetra.infohub.app.adapter.DualPagerAdapter;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.ArrayList;

public class SharePage implements ViewProvider {
    /**
     * Non-null only between createView and release. createView refuses to rebuild while it is set,
     * and the upload callback checks it so that results arriving after release are dropped.
     */
    private View rootView;
    private MainActivity activity;
    private DualPagerAdapter pagerAdapter;
    /**
     * The two sub-pages are created in createView, and release destroys them and sets them back to
     * null.
     */
    private ShareLinkPage invitationPage;
    private ApprenticesPage apprenticesPage;
    private ViewPager viewPager;
    private TabLayout tabLayout;


    public SharePage(MainActivity activity) {
        this.activity = activity;
    }


    /**
     * Writes false under "share_need_dot" in the private "share_page" preferences. apply() stores
     * the value asynchronously. Because createView calls this each time, opening the page always
     * clears the flag.
     */
    private void clearShareDot() {
        SharedPreferences preferences = activity.getSharedPreferences(
                "share_page", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("share_need_dot", false);
        editor.apply();
    }

    /**
     * Sets the text of the second tab (index 1) from the share_list_title format string. For
     * example, number 3 substitutes "(3)", while zero or a negative number substitutes an empty
     * string. Before createView or after release, tabLayout is null and nothing happens.
     */
    public void updateShareTitle(int number) {
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                String title;
                if (number > 0) {
                    String number_string = "(" +  String.valueOf(number) + ")";
                    title = String.format(activity.getString(R.string.share_list_title), number_string);
                } else {
                    title = String.format(activity.getString(R.string.share_list_title), "");
                }
                tab.setText(title);
            }
        }
    }

    /**
     * Shown instead of the add dialog while the registration status is empty. Each button opens
     * showAddDialog, true for friend mode and false for team mode, then dismisses this tutorial.
     */
    private void showTutorialDialog() {
        final Dialog dialog = new Dialog(activity, R.style.RoundCornerDialog);
        dialog.setContentView(R.layout.add_tutorial);

        TextView description = (TextView) dialog.findViewById(R.id.register_description);
        ViewUtils.setText(description, activity.getString(R.string.register_description));

        Button friend_button = (Button) dialog.findViewById(R.id.share_tutorial_friend);
        friend_button.setOnClickListener((v) -> {
            showAddDialog(true);
            dialog.dismiss();
        });

        Button team_button = (Button) dialog.findViewById(R.id.share_tutorial_team);
        team_button.setOnClickListener((v) -> {
            showAddDialog(false);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Maps codes 0 to 6 to a message; code 6 uses a literal "no response". Any other code leaves
     * the current text as it is but still makes the view visible. The TextWatcher in showAddDialog
     * hides it again on the next edit.
     */
    private void showRegisterError(int errorCode, TextView errorTextView) {
        if (activity == null || errorTextView == null) {
            return ;
        }
        switch (errorCode) {
            case 0:
                errorTextView.setText(activity.getString(R.string.register_fail_empty));
                break;
            case 1:
                errorTextView.setText(activity.getString(R.string.register_fail_self));
                break;
            case 2:
                errorTextView.setText(activity.getString(R.string.register_fail_invalid));
                break;
            case 3:
                errorTextView.setText(activity.getString(R.string.register_fail_friend));
                break;
            case 4:
                errorTextView.setText(activity.getString(R.string.register_fail_teammate));
                break;
            case 5:
                errorTextView.setText(activity.getString(R.string.register_fail_master));
                break;
            case 6:
                errorTextView.setText("no response");
                break;
            default:
                break;
        }
        errorTextView.setVisibility(View.VISIBLE);
    }

    private void showApprentices(final ArrayList<ApprenticesActor> actors) {
        // A null list is ignored, and so is any list that arrives after release has cleared
        // apprenticesPage.
        if (actors != null && apprenticesPage != null) {
            apprenticesPage.showApprentices(actors);
        }
    }

    /**
     * addFriend true keeps the layout's own friend-mode texts and sends request type "friend".
     * False switches the title, description, hint and button background to team mode and sends
     * "master". The dialog can be closed only by the close button or by a successful request.
     */
    private void showAddDialog(final boolean addFriend) {
        final Dialog dialog = new Dialog(activity, R.style.RoundCornerDialog);
        dialog.setContentView(R.layout.add_dialog);

        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.add_dialog_close);
        closeButton.setOnClickListener((v) -> dialog.dismiss());

        final TextView description = (TextView) dialog.findViewById(R.id.add_dialog_des);
        final TextView errorText = (TextView) dialog.findViewById(R.id.add_dialog_error);
        final Button confirmButton = (Button) dialog.findViewById(R.id.add_dialog_confirm);
        final View loading = dialog.findViewById(R.id.add_dialog_loading);

        final EditText inputEdit = (EditText) dialog.findViewById(R.id.add_dialog_edit);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides a shown error, so a message never stays next to changed input.
                if (errorText.getVisibility() == View.VISIBLE) {
                    errorText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (!addFriend) {
            TextView title = (TextView) dialog.findViewById(R.id.add_dialog_title);
            title.setText(activity.getString(R.string.share_team_option));
            description.setText(activity.getString(R.string.share_team_des));
            inputEdit.setHint(activity.getString(R.string.register_team_hint));
            confirmButton.setBackground(activity.getDrawable(R.drawable.app_green_6radius_fill_rectangle));
        }

        // Checks run in order: empty input gives error 0, then a missing user id makes the click
        // do nothing, then the user's own invitation code gives error 1. Only after these checks
        // is the request sent.
        confirmButton.setOnClickListener((v) -> {
            final String inputCode = inputEdit.getText().toString();
            if (TextUtils.isEmpty(inputCode)) {
                showRegisterError(0, errorText);
                return;
            }

            String userId = UserInfo.instance.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                if (inputCode.equals(UserInfo.instance.getInvitationCode())) {
                    showRegisterError(1, errorText);
                } else {
                    //refresh for loading
                    description.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                    animation.setFillAfter(true);
                    loading.setAnimation(animation);
                    inputEdit.setEnabled(false);
                    inputEdit.setInputType(InputType.TYPE_NULL);

                    // Each confirm that passes the checks starts a fresh thread, which constructs
                    // and executes the upload task.
                    new Thread() {
                        @Override
                        public void run() {
                            final String addType = addFriend ? "friend" : "master";
                            UploadInvitationCodeTask enrollTask = new UploadInvitationCodeTask(activity,
                                    inputCode, 1, addType,
                                    (invitationCodeResponse, errorCode) -> {
                                        // A null rootView means the page was released after
                                        // submitting, so the result is discarded.
                                        if (rootView == null) {
                                            return;
                                        }
                                        if (invitationCodeResponse != null) {
                                            // On success in team mode, the user is marked
                                            // registered before the dialog is dismissed. The
                                            // friend list update and the success toast are posted
                                            // with runOnUiThread.
                                            if (invitationCodeResponse.status) {
                                                if (!addFriend)
                                                    UserInfo.instance.markRegistered();
                                                dialog.dismiss();
                                                if (activity != null) {
                                                    activity.runOnUiThread(() -> {
                                                        showApprentices(invitationCodeResponse.friend);
                                                        if (addFriend) {
                                                            Toast.makeText(activity, R.string.add_friend_success, Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(activity, R.string.add_team_success, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            } else {
                                                // Reverses the loading state set on confirm:
                                                // controls are shown again, the spinner stops and is
                                                // hidden, and text input is re-enabled.
                                                if (activity != null) {
                                                    activity.runOnUiThread(() -> {
                                                        description.setVisibility(View.VISIBLE);
                                                        confirmButton.setVisibility(View.VISIBLE);
                                                        closeButton.setVisibility(View.VISIBLE);
                                                        loading.clearAnimation();
                                                        loading.setVisibility(View.GONE);
                                                        inputEdit.setEnabled(true);
                                                        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                                                    });
                                                }
                                                // Compares the exact, case-sensitive server messages
                                                // and maps them to codes 2 to 5. A message that
                                                // matches none of them leaves the dialog restored
                                                // with no error shown.
                                                if (invitationCodeResponse.api_message.equals("Can not find master by this invitation code")) {
                                                    showRegisterError(2, errorText);
                                                }
                                                if (invitationCodeResponse.api_message.equals("You are friend already.")) {
                                                    showRegisterError(3, errorText);
                                                }
                                                if (invitationCodeResponse.api_message.equals("You can not be your apprentices friend!")) {
                                                    showRegisterError(4, errorText);
                                                }
                                                if (invitationCodeResponse.api_message.equals("You can not be your master friend!")) {
                                                    showRegisterError(5, errorText);
                                                }
                                            }
                                        } else {
                                            // A null response means no usable reply. The dialog is
                                            // restored and error 6 is shown.
                                            if (activity != null) {
                                                activity.runOnUiThread(() -> {
                                                    description.setVisibility(View.VISIBLE);
                                                    confirmButton.setVisibility(View.VISIBLE);
                                                    closeButton.setVisibility(View.VISIBLE);
                                                    loading.clearAnimation();
                                                    loading.setVisibility(View.GONE);
                                                    inputEdit.setEnabled(true);
                                                    inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                                                });
                                            }
                                            showRegisterError(6, errorText);
                                        }
                            });
                            enrollTask.execute();
                        }
                    }.start();
                }
            }
        });
        // Back presses and outside touches do not dismiss the dialog; closing goes through the
        // close button or success.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void release() {
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            pagerAdapter = null;
            tabLayout = null;
            viewPager.setAdapter(null);
            viewPager = null;
            if (invitationPage != null) {
                invitationPage.destroyView();
                invitationPage = null;
            }
            if (apprenticesPage != null) {
                apprenticesPage.destroyView();
                apprenticesPage = null;
            }
            rootView = null;
        }
    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public View createView(ViewGroup parent) {
        if (rootView != null) {
            return null;
        }

        rootView = activity.getLayoutInflater().inflate(R.layout.infohub_share_page,
                parent, false);

        invitationPage = new ShareLinkPage(activity);
        apprenticesPage = new ApprenticesPage(activity, this);
        viewPager = (ViewPager)rootView.findViewById(R.id.share_viewpager);
        // Right-to-left layouts mirror the pager and reverse the page order
        if (ViewUtils.isRtl(activity)) {
            // Rotating 180 degrees about the Y axis mirrors the pager. The adapter gets false in
            // right-to-left layouts and true otherwise.
            viewPager.setRotationY(180);
            pagerAdapter = new DualPagerAdapter(this, false);
        } else {
            pagerAdapter = new DualPagerAdapter(this, true);
        }
        tabLayout = (TabLayout)rootView.findViewById(R.id.share_tab);

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter, so the labels set below must come
        // after it to take effect.
        tabLayout.setupWithViewPager(viewPager);

        rootView.findViewById(R.id.infohub_share_view_back_button).setOnClickListener((v)->{
            activity.backToPreviousPanel();
        });

        rootView.findViewById(R.id.add_friend_button).setOnClickListener((v) -> {
            // With no registration status the tutorial comes first; otherwise the friend-mode add
            // dialog opens directly.
            String status = UserInfo.instance.getRegistrationStatus();
            if (TextUtils.isEmpty(status)) {
                showTutorialDialog();
            } else {
                showAddDialog(true);
            }
        });

        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.setText(activity.getString(R.string.invitation_tab));
        }

        // Seeds the second tab's count from UserInfo every time the page is built.
        updateShareTitle(UserInfo.instance.getApprenticesNumber());
        clearShareDot();

        return rootView;
    }

    public View createInvitationView(ViewGroup parent) {
        // Returns null before createView or after release, when the sub-page does not exist.
        return invitationPage != null ? invitationPage.createView(parent) : null;
    }

    public View createApprenticesView(ViewGroup parent) {
        // Returns null before createView or after release, when the sub-page does not exist.
        return apprenticesPage != null ? apprenticesPage.createView(parent) : null;
    }
}
