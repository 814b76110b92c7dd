/*
 * Builds the settings page and keeps its rows in sync with several SharedPreferences files.
 * createView inflates the layout and then fills it in a fixed order: the language name, the
 * about/version row, the GIF strategy label, the two switches, the row click handlers, the build
 * suffix and the reward-video label. Preference reads and writes for the switches and the
 * reward-video option run on BackgroundExecutor. UI updates go back through runOnUiThread. The GIF
 * strategy and reward-video option are changed through modal dialogs that write the choice and
 * refresh the matching label. Every label setter checks rootView, so updates that arrive after
 * release do nothing.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.ui.ViewProvider;

import java.util.Locale;

public class SettingsPage implements ViewProvider {

    /**
     * Only used when it contains an underscore; createView turns it into a locale display name.
     */
    private String languageTag;
    /**
     * Only its first and last characters reach the screen, through appendBuildTag.
     */
    private String buildTag;
    private CheckBox textOnlyCheck;
    private CheckBox notificationCheck;

    private Activity activity;
    private View rootView;
    /**
     * Holds the GIF strategy as an int: 0 pairs with the gif_no choice, 1 with gif_wifi, 2 with
     * gif_auto, and -1 is read when nothing is saved.
     */
    private SharedPreferences strategyPreferences;

    public SettingsPage(Activity activity, String languageTag, String buildTag) {
        this.activity = activity;
        this.languageTag = languageTag;
        this.buildTag = buildTag;
        strategyPreferences = activity.getSharedPreferences("gif_play_strategy_name", Activity.MODE_PRIVATE);
    }

    /**
     * Writes and relabels only when the choice differs from the value read when the dialog opened.
     * Choosing auto with nothing saved (-1) still writes 2, while picking the current value writes
     * nothing.
     */
    private void saveGifStrategy(int strategy, int formerStrategy) {
        if (strategy != formerStrategy && strategyPreferences != null) {
            SharedPreferences.Editor editor = strategyPreferences.edit();
            editor.putInt("gif_play_strategy_name", strategy);
            editor.apply();
            setGifStrategyDetail(strategy);
        }
    }

    /**
     * Reads the saved value once and preselects its radio; unset or any value other than 0 or 1
     * selects auto. On confirm the checked radio is mapped back to 2, 0 or 1. Both buttons
     * dismiss, but touching outside does not.
     */
    private void showGifStrategyDialog(){
        int formerStrategy = strategyPreferences.getInt("gif_play_strategy_name", -1);
        Dialog dialog = new Dialog(activity, R.style.RoundCornerDialog);
        dialog.setContentView(R.layout.gif_strategy_dialog);
        RadioGroup radioGroup = dialog.findViewById(R.id.gif_strategy_radio_group);
        if (formerStrategy == 0) {
            radioGroup.check(R.id.gif_no);
        } else if (formerStrategy == 1) {
            radioGroup.check(R.id.gif_wifi);
        } else {
            radioGroup.check(R.id.gif_auto);
        }
        dialog.findViewById(R.id.gif_strategy_confirm).setOnClickListener((view)->{
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.gif_auto :
                    saveGifStrategy(2, formerStrategy);
                    break;
                case R.id.gif_no :
                    saveGifStrategy(0, formerStrategy);
                    break;
                case R.id.gif_wifi :
                    saveGifStrategy(1, formerStrategy);
                    break;
                default:
                    break;
            }
            dialog.cancel();
        });
        dialog.findViewById(R.id.gif_strategy_close).setOnClickListener((view)-> dialog.cancel());
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reads the flag off the UI thread, defaulting to true, and posts the label only while the
     * activity is neither finishing nor destroyed.
     */
    private void refreshRewardVideoDetail() {
        BackgroundExecutor.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = activity.getSharedPreferences("reward_video_name", Activity.MODE_PRIVATE);
                final boolean playVideoInWiFi = preferences.getBoolean("reward_video_play_in_wifi", true);
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setRewardVideoDetail(playVideoInWiFi);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same background read as refreshRewardVideoDetail, but the UI-thread step builds a dialog
     * with the saved choice preselected. Confirm is its only exit and stores whichever radio is
     * checked.
     */
    private void showRewardVideoDialog() {
        BackgroundExecutor.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("reward_video_name", Activity.MODE_PRIVATE);
                final boolean playVideoInWiFi = sharedPreferences.getBoolean("reward_video_play_in_wifi", true);
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(() -> {
                        Dialog dialog = new Dialog(activity, R.style.RoundCornerDialog);
                        dialog.setContentView(R.layout.reward_video_setting_dialog);
                        RadioGroup radioGroup = dialog.findViewById(R.id.reward_video_setting_radio_group);
                        if (playVideoInWiFi) {
                            radioGroup.check(R.id.reward_video_wifi_radio);
                        } else {
                            radioGroup.check(R.id.reward_video_always_radio);
                        }
                        dialog.findViewById(R.id.reward_video_setting_confirm).setOnClickListener((view) -> {
                            switch (radioGroup.getCheckedRadioButtonId()) {
                                case R.id.reward_video_always_radio:
                                    saveRewardVideoWifi(false);
                                    break;
                                case R.id.reward_video_wifi_radio:
                                    saveRewardVideoWifi(true);
                                    break;
                                default:
                                    break;
                            }
                            dialog.cancel();
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    });
                }
            }
        });
    }

    /**
     * The label changes at once; the write follows later on the executor.
     */
    private void saveRewardVideoWifi(boolean playInWifi) {
        setRewardVideoDetail(playInWifi);
        BackgroundExecutor.instance.executor.execute(() -> {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("reward_video_name", Activity.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("reward_video_play_in_wifi", playInWifi);
                editor.apply();
            }
        });
    }

    /**
     * true shows the Wi-Fi-only string, false the always string.
     */
    private void setRewardVideoDetail(boolean playOnWifi) {
        if (rootView != null) {
            ((TextView) rootView.findViewById(R.id.reward_video_detail)).setText(playOnWifi ?
                    activity.getResources().getString(R.string.reward_video_wifi_only) :
                    activity.getResources().getString(R.string.reward_video_always));
        }
    }

    /**
     * Each switch is looked up on the UI thread. A background task then reads its saved state,
     * posts setChecked to the UI thread and attaches a listener that saves every change on the
     * executor. Text-only defaults to unchecked and notifications to checked. Each task copies the
     * field into a local when it starts, so if release has already cleared it, the null checks
     * skip both the update and the listener.
     */
    private void bindSwitches() {
        textOnlyCheck = rootView.findViewById(R.id.account_text_switch);
        BackgroundExecutor.instance.executor.execute(() -> {
            final CheckBox textOnly = textOnlyCheck;
            SharedPreferences sharedPreferences = activity.getSharedPreferences("infohub_text_only_data", Activity.MODE_PRIVATE);
            if (sharedPreferences != null) {
                final boolean isTextOnly = sharedPreferences.getBoolean("infohub_text_only_mode", false);
                if (textOnly != null) {
                    activity.runOnUiThread(() -> textOnly.setChecked(isTextOnly));
                }
            }
            if (textOnly != null) {
                textOnly.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    BackgroundExecutor.instance.executor.execute(() -> {
                        if (sharedPreferences != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("infohub_text_only_mode", isChecked);
                            editor.apply();
                        }
                    });
                });
            }
        });
        notificationCheck = rootView.findViewById(R.id.notification_text_switch);
        BackgroundExecutor.instance.executor.execute(() -> {
            final CheckBox notification = notificationCheck;
            SharedPreferences sharedPreferences = activity.getSharedPreferences("infohub_notification_data", Activity.MODE_PRIVATE);
            if (sharedPreferences != null) {
                final boolean isNotification = sharedPreferences.getBoolean("infohub_notification_mode", true);
                if (notification != null) {
                    activity.runOnUiThread(() -> notification.setChecked(isNotification));
                }
            }
            if (notification != null) {
                notification.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    BackgroundExecutor.instance.executor.execute(() -> {
                        if (sharedPreferences != null) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("infohub_notification_mode", isChecked);
                            editor.apply();
                        }
                    });
                });
            }
        });
    }

    /**
     * Tapping the text-only or notification row flips its switch, which fires the switch's
     * listener and so saves the new value. The other rows open dialogs or call openSection with
     * fixed numbers.
     */
    private void bindSettingRows() {
        //back button settings
        rootView.findViewById(R.id.infohub_setting_view_back_button).setOnClickListener(view -> ((MainActivity)activity).backToPreviousPanel());
        //text only
        rootView.findViewById(R.id.account_text).setOnClickListener(view -> {
            CheckBox checkBox = rootView.findViewById(R.id.account_text_switch);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        });
        //notification
        rootView.findViewById(R.id.notification_text).setOnClickListener(view -> {
            CheckBox checkBox = rootView.findViewById(R.id.notification_text_switch);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        });
        //reward video
        rootView.findViewById(R.id.reward_video_text).setOnClickListener(view -> showRewardVideoDialog());
        //language settings
        rootView.findViewById(R.id.account_language).setOnClickListener(view -> {
            ((MainActivity)activity).openSection(4);
        });
        //privacy
        rootView.findViewById(R.id.account_privacy).setOnClickListener(view -> {
            ((MainActivity)activity).openSection(2);
        });
        //term
        rootView.findViewById(R.id.account_terms).setOnClickListener(view -> {
            ((MainActivity)activity).openSection(3);
        });
        rootView.findViewById(R.id.account_play_strategy).setOnClickListener((view)->{
            showGifStrategyDialog();
        });

        // Shown and clickable only when a user id exists; otherwise the row and its label are
        // hidden.
        View logoutRow = rootView.findViewById(R.id.setting_logout);
        String userId = UserInfo.instance.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            logoutRow.setOnClickListener((view) -> {
                ((MainActivity) activity).openSection(26);
            });
        } else {
            logoutRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.setting_logout_text).setVisibility(View.GONE);
        }
    }

    /**
     * 0 and 1 get their own strings; every other value, including the unset -1, shows the auto
     * string.
     */
    private void setGifStrategyDetail(int strategy){
        if (rootView != null) {
            TextView detail = rootView.findViewById(R.id.gif_strategy_detail);
            if (strategy == 0) {
                detail.setText(R.string.gif_strategy_no);
            } else if (strategy == 1) {
                detail.setText(R.string.gif_strategy_wifi);
            } else {
                detail.setText(R.string.gif_strategy_auto);
            }
        }
    }

    /**
     * Returns null if a view already exists. A tag such as en_US becomes en-US and its display
     * name replaces the language text; a tag without an underscore keeps the layout text.
     * initAboutSection runs before appendBuildTag because it sets versionText.
     */
    @Override
    public View createView(ViewGroup viewGroup) {
        if (rootView != null) {
            return null;
        } else {
            rootView = activity.getLayoutInflater().inflate(R.layout.infohub_setting_page,viewGroup,false);
            //language setting detail
            if (languageTag.contains("_")) {
                ((TextView)rootView.findViewById(R.id.language_detail)).setText(Locale.forLanguageTag(languageTag.replace('_','-')).getDisplayName());
            }
            initAboutSection();
            setGifStrategyDetail(strategyPreferences.getInt("gif_play_strategy_name", -1));
            bindSwitches();
            bindSettingRows();
            appendBuildTag();
            refreshRewardVideoDetail();
            return rootView;
        }
    }
    /**
     * about section
     */
    private View aboutRow;
    private ImageView aboutArrow;
    private TextView versionText;
    private TextView aboutText;
    /**
     * Styles the row only when the activity is a MainActivity. With an update available, the texts
     * turn pink and the version text shows the update string with a 10 px end margin. The arrow
     * also shows, and tapping the row opens the update. Otherwise the version name appears in
     * normal colours and the row gets no click action.
     */
    private void initAboutSection() {
        aboutRow = rootView.findViewById(R.id.account_about);
        versionText = rootView.findViewById(R.id.infohub_about_version);
        aboutText = rootView.findViewById(R.id.infohub_text_about);
        aboutArrow = rootView.findViewById(R.id.account_about_arrow);
        if (activity instanceof MainActivity){
            boolean versionUpdate = ((MainActivity) activity).isVersionUpdateAvailable();
            if (versionUpdate) {
                versionText.setTextColor(activity.getResources().getColor(R.color.app_style_pink));
                aboutText.setTextColor(activity.getResources().getColor(R.color.app_style_pink));
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) (versionText.getLayoutParams());
                layoutParams.setMarginEnd(10);
                versionText.setLayoutParams(layoutParams);
                versionText.setText(activity.getResources().getString(R.string.infohub_ota_update_text));
                aboutArrow.setVisibility(View.VISIBLE);
                aboutRow.setOnClickListener((view) -> {
                    ViewUtils.openUpdate(activity);
                });
            } else {
                versionText.setTextColor(activity.getResources().getColor(R.color.source_gray));
                aboutText.setTextColor(activity.getResources().getColor(R.color.text_color));
                versionText.setText(activity.getResources().getString(R.string.infohub_versionName));
                aboutArrow.setVisibility(View.GONE);
                aboutRow.setOnClickListener(null);
            }
        }
    }

    /**
     * Appends a space plus the first and last characters of buildTag, so text V with tag beta
     * becomes V ba. A tag shorter than two characters adds nothing.
     */
    private void appendBuildTag() {
        if (versionText != null) {
            CharSequence charSequence = versionText.getText();
            if (charSequence != null && buildTag != null && buildTag.length() >= 2) {
                charSequence = charSequence + " " + buildTag.charAt(0) + buildTag.charAt(buildTag.length() - 1);
            }
            versionText.setText(charSequence);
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
            textOnlyCheck = null;
            notificationCheck = null;
            rootView = null;
        }
    }
}
