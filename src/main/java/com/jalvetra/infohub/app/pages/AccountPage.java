/*
 * Builds and refreshes the account screen. createView inflates the layout once, wires each entry
 * to a MainActivity section, draws every badge, fills in the signed-in user and posts a
 * profile-click mission event. Badge state lives in SharedPreferences files that other pages write
 * (gift, monster and collection counts, dot flags), and updateBadges re-reads it; it does nothing
 * until the view exists. loadGifts fetches the gift list on a background thread, keeps it in
 * volatile fields read through getGifts and isLoadFailed, hands it to MainActivity.updateGifts and
 * saves its size for the inbox dot. release detaches the view so a later createView can build it
 * again.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetGiftTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.GiftActor;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.analytics.RuleHolder;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.ui.CircleTextView;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class AccountPage implements ViewProvider {
    private View rootView = null;
    /**
     * Null before any load and while a load runs; written by the loader thread in loadGifts, hence
     * volatile.
     */
    private volatile ArrayList <GiftActor> gifts;
    /**
     * Four avatar fill colours, indexed by the first character of the user name in bindUserInfo.
     */
    private final int [] avatarColors = {
            Color.rgb(0x3C,0xBA,0x54),
            Color.rgb(0xf4,0xc2,0x0d),
            Color.rgb(0xdb,0x32,0x36),
            Color.rgb(0x48, 0x85, 0xed)
    };
    /**
     * Set by the loader thread when a gift request fails; cleared at the start of every loadGifts.
     */
    private volatile boolean loadFailed = false;
    /**
     * Cast to MainActivity by the click handlers and by loadGifts, so the host must be a
     * MainActivity; only updateBadges type 6 checks the type first.
     */
    private Activity activity;

    public AccountPage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each entry opens a MainActivity section by its numeric id. Only the register entry chooses
     * its target at click time, and the Facebook group entry goes through ViewUtils instead of a
     * section.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.account_user_button).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(1);
        });
        rootView.findViewById(R.id.account_bookmark).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(5);
        });
        rootView.findViewById(R.id.account_mission_group).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(13);
        });
        rootView.findViewById(R.id.account_fb_group).setOnClickListener(v -> {
            ViewUtils.openFacebookGroup(activity);
        });
        rootView.findViewById(R.id.account_inbox).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(12);
        });
        rootView.findViewById(R.id.account_setting).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(9);
        });
        rootView.findViewById(R.id.account_feedback_group).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(27);
        });
        rootView.findViewById(R.id.account_share).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(6);
        });
        rootView.findViewById(R.id.account_subscribe).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(MainActivity.SECTION_SUBSCRIBE);
        });
        rootView.findViewById(R.id.account_show_off).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(MainActivity.SECTION_SHOW_OFF);
        });
        rootView.findViewById(R.id.account_register).setOnClickListener(v -> {
            // The email is read on each click, not at bind time, so a user who registers later
            // reaches section 10 without rebinding. With no email, section 1 opens, the same as
            // the user button.
            if (UserInfo.instance.getEmail() == null)
                ((MainActivity) activity).openSection(1);
            else
                ((MainActivity) activity).openSection(10);
        });
        rootView.findViewById(R.id.account_cash_group).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(15);
        });
        rootView.findViewById(R.id.collection_button).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(16);
        });
        rootView.findViewById(R.id.monster_button).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(20);
        });
        rootView.findViewById(R.id.attack_button).setOnClickListener(v -> {
            ((MainActivity) activity).openSection(14);
        });
    }

    public void refreshAccountInfo() {
        // Does nothing before createView or after release, because rootView is then null.
        if (rootView == null)
            return;
        double balance = UserInfo.instance.getCoins();
        // A value of -1 from getCoins leaves the current coin text unchanged. Any other value is
        // shown with a USD prefix, e.g. 2.5 shows "USD 2.5".
        if (balance != -1) {
            TextView detail = (TextView) rootView.findViewById(R.id.coin_detail);
            detail.setText("USD " + String.valueOf(balance));
        }
        // This only ever hides the views. Any status but "registerSuccess" (none, or "waiting"
        // after a sign-in) leaves the register block and dot as they already were.
        if ("registerSuccess".equals(UserInfo.instance.getRegistrationStatus())) {
            //user has finished register
            rootView.findViewById(R.id.register_block).setVisibility(View.GONE);
            rootView.findViewById(R.id.register_dot).setVisibility(View.GONE);
        }
    }

    public ArrayList<GiftActor> getGifts() {
        return gifts;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void loadGifts(String userId) {
        // Both fields are cleared first, so until the thread finishes a pending load reads as null
        // gifts and no failure.
        gifts = null;
        loadFailed = false;
        new Thread(){
            @Override
            public void run() {
                TaskResult<GetGiftTask.GetGiftResponse> result = GetGiftTask.queryGifts(userId);
                if (result.data != null) {
                    if (result.data.status) {
                        // A successful reply without a list becomes an empty list, so on success
                        // gifts is never null and the stored count is 0.
                        if (result.data.gifts == null)
                            gifts = new ArrayList<GiftActor>();
                        else
                            gifts = result.data.gifts;
                        ((MainActivity)activity).updateGifts(loadFailed, gifts);
                        // Saves the gift count under infohub_gift_date_field. updateBadges type 3
                        // shows the inbox dot while it is above 0, and GiftInboxPage lowers it by
                        // one per received gift.
                        SharedPreferences sharedPref = activity.getSharedPreferences("infohub_gift_data", Context.MODE_PRIVATE);
                        sharedPref.edit()
                                .putInt("infohub_gift_date_field", gifts.size())
                                .apply();
                    } else {
                        Log.e("get_gift_list", "error occur " + result.data.api_message);
                        // On failure only the flag is set and updateGifts is not called, so the
                        // failure is visible only through isLoadFailed.
                        loadFailed = true;
                    }
                } else {
                    Log.e("get_gift_list", "no response " + result.error.getCode());
                    loadFailed = true;
                }
            }
        }.start();
    }

    private void bindUserInfo() {
        String name_str = UserInfo.instance.getUserName();
        String pic_url = UserInfo.instance.getPhotoUrl();
        // Without a user id, returns before touching any view and leaves the sign-in button and
        // slogans as inflated.
        if (UserInfo.instance.getUserId() == null) {
            return;
        }
        rootView.findViewById(R.id.account_user_button).setVisibility(View.GONE);
        rootView.findViewById(R.id.mission_slogan).setVisibility(View.GONE);
        rootView.findViewById(R.id.slogan).setVisibility(View.GONE);

        CircleTextView image_text = (CircleTextView) rootView.findViewById(R.id.account_user_nopic);
        SimpleDraweeView image_pic = (SimpleDraweeView) rootView.findViewById(R.id.account_user_pic);
        TextView account_user_view = (TextView) rootView.findViewById(R.id.account_user);

        account_user_view.setVisibility(View.VISIBLE);

        // Fills in the coin balance, and hides the register block if registration already
        // succeeded.
        refreshAccountInfo();
        rootView.findViewById(R.id.task_info_block).setVisibility(View.VISIBLE);

        // Without a name, or with an empty name and no photo, the name text stays empty and both
        // avatar views keep their layout state.
        if (name_str == null || (name_str.isEmpty() && pic_url == null)) {
            return;
        }

        account_user_view.setText(name_str);

        if (pic_url == null) {
            // charAt(0) is reached only with a non-empty name: an empty name with no photo
            // returned above, and an empty name with a photo takes the else branch. Example: "Ana"
            // starts with 'A' (65), and 65 % 4 = 1, so the second colour is used.
            int index = name_str.charAt(0) % 4;
            image_text.setColorAndText(avatarColors[index], name_str, 1);
            image_text.setVisibility(View.VISIBLE);
            image_pic.setVisibility(View.GONE);
        } else {
            image_pic.setImageURI(Uri.parse(pic_url));
            image_pic.setVisibility(View.VISIBLE);
            image_text.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(ViewGroup container) {
        // A second call while the view exists returns null instead of a new view; release must run
        // first.
        if (rootView != null)
            return null;
        rootView = activity.getLayoutInflater().inflate(R.layout.infohub_account_page, container, false);
        bindClickListeners();
        // all = true refreshes every badge type from 0 to 6.
        updateBadges(true, -1);
        bindUserInfo();
        // The profile-click mission event is posted on every createView that builds a view.
        logProfileClick();
        return rootView;
    }

    @Override
    public void release() {
        // Expects the view to still have a parent. Clearing rootView lets the next createView
        // inflate a new one.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
        }
    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }

    private void setViewVisible(View view, boolean visible) {
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * With all set, calls itself once for each type from 0 to 6; otherwise it refreshes one badge
     * from SharedPreferences. Types 1, 2, 4 and 5 leave their badge untouched for a signed-out
     * user (empty id). Types above 6 change nothing.
     */
    public void updateBadges(Boolean all, int type) {
        if (rootView == null)
            return;
        if (!all) {
            switch (type) {
                case 0:
                    SharedPreferences sp = activity.getSharedPreferences("register_page", Context.MODE_PRIVATE);
                    // Defaults differ: the register and share dots show until a stored flag turns
                    // them off, and the mission dot stays hidden until one turns it on.
                    boolean show_dot = sp.getBoolean("register_need_dot", true);
                    setViewVisible(rootView.findViewById(R.id.register_dot), show_dot);
                    break;
                case 1:
                    if (!TextUtils.isEmpty(UserInfo.instance.getUserId())) {
                        SharedPreferences share_sp = activity.getSharedPreferences("share_page", Context.MODE_PRIVATE);
                        show_dot = share_sp.getBoolean("share_need_dot", true);
                        setViewVisible(rootView.findViewById(R.id.share_dot), show_dot);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(UserInfo.instance.getUserId())) {
                        SharedPreferences task_is_sp = activity.getSharedPreferences("mission_page", Context.MODE_PRIVATE);
                        show_dot = task_is_sp.getBoolean("mission_page_need_dot", false);
                        setViewVisible(rootView.findViewById(R.id.mission_dot), show_dot);
                    }
                    // falls through to refresh the inbox dot as well
                case 3:
                    // Type 2 falls into this case, so a full refresh updates the inbox dot twice.
                    // The dot shows if notifications or gifts are pending, e.g. 0 notifications
                    // and 2 gifts shows it.
                    SharedPreferences pref = activity.getSharedPreferences("count_data", Context.MODE_PRIVATE);
                    int count = pref.getInt("count_mode", 0);
                    SharedPreferences giftpref = activity.getSharedPreferences("infohub_gift_data", Context.MODE_PRIVATE);
                    int giftCount = giftpref.getInt("infohub_gift_date_field", 0);
                    setViewVisible(rootView.findViewById(R.id.inbox_dot), count > 0 || giftCount > 0);
                    break;
                case 4:
                    if (!TextUtils.isEmpty(UserInfo.instance.getUserId())) {
                        SharedPreferences dict_sp = activity.getSharedPreferences("infohub_dict_data", Context.MODE_PRIVATE);
                        int collect_count = dict_sp.getInt("infohub_dict_mode", 0);
                        CircleTextView circle_view = (CircleTextView) rootView.findViewById(R.id.collection_badge);
                        String collect_count_str = String.valueOf(collect_count);
                        int length = collect_count_str.length();
                        // The badge gets the count as text plus its digit count, e.g. 12 passes
                        // "12" and 2. A count of 0 still sets the text, but the badge is hidden.
                        circle_view.setColorAndText(Color.parseColor("#ff5a5a"), collect_count_str, length);
                        setViewVisible(circle_view, collect_count > 0);
                    }
                    break;
                case 5:
                    if (!TextUtils.isEmpty(UserInfo.instance.getUserId())) {
                        SharedPreferences mon_sp = activity.getSharedPreferences("infohub_mon_data", Context.MODE_PRIVATE);
                        int monster_count = mon_sp.getInt("infohub_mon_mode", 0);
                        CircleTextView mon_circle_view = (CircleTextView) rootView.findViewById(R.id.monster_badge);
                        String mon_count_str = String.valueOf(monster_count);
                        int mon_length = mon_count_str.length();
                        // Same drawing as the collection badge, fed by the monster count that
                        // GiftInboxPage raises for each monster gift.
                        mon_circle_view.setColorAndText(Color.parseColor("#ff5a5a"), mon_count_str, mon_length);
                        setViewVisible(mon_circle_view, monster_count > 0);
                    }
                    break;
                case 6:
                    // Applies only when hosted by MainActivity, which reports whether an app
                    // update is available.
                    if (activity instanceof MainActivity) {
                        ImageView setting_badge = (ImageView) rootView.findViewById(R.id.account_setting_badge);
                        if (((MainActivity) activity).isVersionUpdateAvailable()) {
                            setting_badge.setVisibility(View.VISIBLE);
                        } else {
                            setting_badge.setVisibility(View.GONE);
                        }
                    }
            }
        } else {
            for (int i = 0; i < 7; i++) {
                updateBadges(false, i);
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void logProfileClick(){
        // The rule is an app-usage click_profile mission rule with an empty first argument;
        // EventBus subscribers receive it wrapped in a RuleHolder.
        MissionRule rule = new MissionRule("", MissionManager.MissionRuleType.app_usage, MissionManager.AppUsageRule.click_profile);
        RuleHolder holder = new RuleHolder(rule);
        EventBus.getDefault().post(holder);
    }
}
