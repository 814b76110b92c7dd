/*
 * Shows a mixed list of missions as two kinds of rows: daily login rows with a seven-day strip,
 * and regular mission rows with progress, reward and a claim button. setMissions replaces the list
 * and refreshes it. getItemViewType picks the row kind from the mission type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the row to the login or mission bind
 * method. A tap on a claim button switches it to a gray processing look and posts a MissionEntry
 * on the default EventBus. The first_finish_3_daily_tasks mission also posts an EmptyState. Taps
 * on a mission row go to the optional listener. Each holder keeps some state across recycling: the
 * login holder keeps the button's original styling, and the mission holder keeps a claimed flag.
 */
package com.jalvetra.infohub.app.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.analytics.EmptyState;
import com.jalvetra.infohub.app.analytics.MissionEntry;
import com.jalvetra.infohub.app.task.BasicMission;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Row kind is decided per position by mission type, and binding is split by holder class. The two
 * kinds share only the missions list, the activity used for resources, and the event posting
 * helpers.
 */
public class MissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the list exactly as passed to setMissions, not a copy. It may become null through
     * setMissions; getItemCount then reports 0, so no position is ever looked up.
     */
    private ArrayList<BasicMission> missions = new ArrayList<BasicMission>();
    /**
     * Used for every string, color and drawable lookup during binding, and as the context passed
     * to ViewUtils.openTaskPage.
     */
    private Activity activity;
    /**
     * View type ids returned by getItemViewType. onCreateViewHolder checks only for
     * viewTypeMission, so any other value inflates the login layout.
     */
    private int viewTypeLogin = 1;
    private int viewTypeMission = 2;
    /**
     * Optional. While it is null, taps on mission rows do nothing. Login rows never call it.
     */
    private OnMissionClickListener listener;



    /**
     * The row click handlers read this field when the tap happens, not when the row was bound, so
     * setting or replacing the listener takes effect without a rebind.
     */
    public void setListener(OnMissionClickListener listener) {
        this.listener = listener;
    }

    public MissionAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the caller's list reference and redraws every row with notifyDataSetChanged. If the
     * caller later changes the same list in place, it must notify the adapter itself.
     */
    public void setMissions(ArrayList<BasicMission> missions) {
        this.missions = missions;
        notifyDataSetChanged();
    }

    /**
     * The seven daily_login_N types fall through to the login row. Every other type gets the
     * regular mission row, including unknown and any type without a case.
     */
    @Override
    public int getItemViewType(int position) {
        BasicMission mission = missions.get(position);

        switch (mission.getMissionType()) {
            case daily_login_1:
            case daily_login_2:
            case daily_login_3:
            case daily_login_4:
            case daily_login_5:
            case daily_login_6:
            case daily_login_7:
            return viewTypeLogin;
        }

        return viewTypeMission;

    }

    /**
     * viewType comes from getItemViewType. Items are attached later in onBindViewHolder, so
     * inflation passes false for attachToRoot.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == viewTypeMission) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_mission_list_item, parent, false);
            viewHolder = new MissionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_mission_list_login_item, parent, false);
            viewHolder = new LoginViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Dispatches on the holder's class rather than on the view type. The holder class already
     * matches the layout that onCreateViewHolder chose for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MissionViewHolder) {
            MissionViewHolder missionViewHolder = (MissionViewHolder)holder;
            onBindMissionViewHolder(missionViewHolder, position);
        } else if (holder instanceof LoginViewHolder) {
            LoginViewHolder loginViewHolder = (LoginViewHolder)holder;
            onBindLoginViewHolder(loginViewHolder, position);
        }
    }

    /**
     * Draws the seven-day strip and the reward text for the login day, then sets up the login
     * button. The button's look depends only on isMissionFinish.
     */
    private void onBindLoginViewHolder(LoginViewHolder loginViewHolder, int position) {

        BasicMission basicMission = missions.get(position);

        boolean isFinish = false;

        // The login day number is the suffix of the mission type name
        MissionManager.MissionType missionType = basicMission.getMissionType();
        // For example, the name daily_login_3 splits into "" and "3", so day becomes 3. If the
        // name does not contain the prefix, split returns a single element and day stays 0.
        String[] spiltArray = missionType.toString().split("daily_login_");
        int day = 0;
        if (spiltArray != null && spiltArray.length > 1) {
            try {
                // A suffix that is not a number throws here. The exception is only logged, so day
                // stays 0.
                day = Integer.valueOf(spiltArray[1]);

                Log.d("MissionAdapter", "spiltArray[1] - " + spiltArray[1]);

            } catch (Exception e) {
                Log.d("MissionAdapter", "dayInt Exception = " + e.getMessage());
            }
            // The strip and reward text are redrawn only for a day of 1 or more. With day 0 the
            // holder keeps whatever a previous bind drew, while the button below is still updated.
            if (day > 0) {
               isFinish = basicMission.isMissionFinish();

                Log.d("MissionAdapter", "basicMission  = " + basicMission.getMissionType() + " isFinish = " + isFinish + " isRewardAvailable = " + basicMission.isRewardAvailable());

               setLoginDayIcons(loginViewHolder, day, isFinish);
               setLoginDayText(loginViewHolder, day, isFinish);
            }
        }

        Log.d("MissionAdapter", "onBindLoginViewHolder basicMission  " + basicMission.getMissionType() + " isRewardAvailable = " + basicMission.isRewardAvailable() + " isMissionFinish = " + basicMission.isMissionFinish());

        // Finished: pink border, the finished label and no click handler. Not finished: the
        // background and text colors captured in the holder's constructor are restored, because a
        // recycled holder may still show the pink or gray look from another bind.
        if(basicMission.isMissionFinish()){
            loginViewHolder.loginButton.setBackground(activity.getResources().getDrawable(R.drawable.app_pink_border));
            loginViewHolder.loginButton.setText(activity.getResources().getString(R.string.infohub_mission_login_finish));
            loginViewHolder.loginButton.setTextColor(activity.getResources().getColor(R.color.app_style_pink));
            loginViewHolder.loginButton.setOnClickListener(null);
        } else {
            loginViewHolder.loginButton.setBackground(loginViewHolder.loginButtonBackground);
            loginViewHolder.loginButton.setTextColor(loginViewHolder.loginButtonTextColors);
            loginViewHolder.loginButton.setText(activity.getResources().getString(R.string.infohub_mission_login_get_reward_title));
            // The tap shows the processing look at once and posts the claim event. No claimed flag
            // is kept for login rows, so a rebind before the mission is finished brings the claim
            // look back.
            loginViewHolder.loginButton.setOnClickListener(view -> {
                loginViewHolder.loginButton.setBackground(activity.getResources().getDrawable(R.drawable.gray_corners_bg));
                loginViewHolder.loginButton.setText(activity.getResources().getString(R.string.processing));
                postClaimEvent(basicMission);
            });
        }
    }

    /**
     * Fills the description and reward, resets visibilities, picks the progress counters for the
     * mission's rule type, and sets up the claim button from isRewardAvailable and
     * isMissionFinish.
     */
    private void onBindMissionViewHolder(MissionViewHolder missionViewHolder, int position) {

        BasicMission basicMission = missions.get(position);
        missionViewHolder.description.setText(basicMission.getDescription());
        // The reward is shown with a leading plus sign. A reward of 20 shows as "+20".
        missionViewHolder.rewardText.setText("+" + String.valueOf(basicMission.getReward()));
        // These are reset at the start of each bind. The unknown and default branches below flip
        // progressText, updateText, rewardText and otaText, and the holder may next be used for a
        // known mission type.
        missionViewHolder.progressText.setVisibility(View.VISIBLE);
        missionViewHolder.updateText.setVisibility(View.GONE);
        missionViewHolder.rewardText.setVisibility(View.VISIBLE);
        missionViewHolder.otaText.setVisibility(View.GONE);

        // A new handler is set on every bind, so a recycled row always reports the mission it
        // currently shows.
        missionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMissionClick(basicMission);
                }
            }
        });

        // Sets the points icon on the left of the reward text and clears the other three sides.
        missionViewHolder.rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_points_s, 0, 0, 0);

        // Both stay 0 for unknown and default types. Those branches hide progressText, so the
        // "0/0" written at the end is not visible.
        int progressValue = 0;
        int targetValue = 0;

        MissionManager.MissionType missionType = basicMission.getMissionType();
        int basicReward = basicMission.getReward();


        // Each known type names the rule whose progress and reach value fill the "progress/target"
        // text. Some types share a rule: first_login and first_7_day_login both read login,
        // daily_comment and first_comment read comment, and first_apprentice and first_get_apr
        // read apprentices.
        switch (missionType) {
            case daily_comment:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.comment);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.comment);
                break;

            case daily_share:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.share);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.share);
                break;

            case daily_get_energy:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.get_energy_time);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.get_energy_time);
                break;


            case daily_get_powerful_energy:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.reward_video);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.reward_video);
                break;

            case first_login:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.login);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.login);
                break;

            case first_7_day_login:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.login);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.login);
                break;
            case first_comment:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.comment);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.comment);
                break;
            case first_apprentice:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.apprentices);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.apprentices);
                break;

            case first_get_apr:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.apprentices);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.apprentices);
                break;
            case first_apr_monster:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.monsters);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.monsters);
                break;

            case first_finish_all_first_task:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.first_task_finish);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.first_task_finish);
                break;
            case first_collection_monsters:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.monster_type);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.monster_type);
                break;
            case first_login_monster:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.login_monster);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.login_monster);
                break;
            case first_attack_city:
                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.attack_time);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.attack_time);
                break;
            case first_finish_3_daily_tasks:

                progressValue = basicMission.getConditionProgress(MissionManager.MissionRuleType.finish_daily_tasks);
                targetValue = basicMission.getConditionReachValue(MissionManager.MissionRuleType.finish_daily_tasks);

                break;

            // Shows the update prompt and the link that opens the task page, and hides reward,
            // complete and progress. The reward check below runs for every type, so completeText
            // is shown again if isRewardAvailable is true.
            case unknown:
                missionViewHolder.otaText.setVisibility(View.VISIBLE);
                missionViewHolder.updateText.setVisibility(View.VISIBLE);

                missionViewHolder.rewardText.setVisibility(View.GONE);
                missionViewHolder.completeText.setVisibility(View.GONE);
                missionViewHolder.progressText.setVisibility(View.GONE);
                // The handler is set again on every bind of this branch and opens the task page
                // through ViewUtils with the adapter's activity.
                missionViewHolder.otaText.setOnClickListener(view -> {
                    ViewUtils.openTaskPage(activity);
                });
                break;


            // Handled the same way as unknown. The daily_login types never reach this method,
            // because getItemViewType sends them to the login row.
            default:
                missionViewHolder.otaText.setVisibility(View.VISIBLE);
                missionViewHolder.updateText.setVisibility(View.VISIBLE);

                missionViewHolder.rewardText.setVisibility(View.GONE);
                missionViewHolder.completeText.setVisibility(View.GONE);
                missionViewHolder.progressText.setVisibility(View.GONE);
                missionViewHolder.otaText.setOnClickListener(view -> {
                    ViewUtils.openTaskPage(activity);
                });
                break;

        }

        Log.d("MissionAdapter", "basicMission " + basicMission.getDescription() + " isMissionFinish = " + basicMission.isMissionFinish() + " isRewardAvailable = " + basicMission.isRewardAvailable());

        // Three states. Reward available and finished: a white finished label and the finish
        // overlay, with no click handler. Reward available and not finished: a claim button. No
        // reward: neither the label nor the overlay is shown.
        if (basicMission.isRewardAvailable()) {
            missionViewHolder.completeText.setVisibility(View.VISIBLE);
            if (basicMission.isMissionFinish()) {
                missionViewHolder.completeText.setText(activity.getResources().getString(R.string.infohub_mission_finish));
                missionViewHolder.completeText.setTextColor(activity.getResources().getColor(R.color.app_style_pink));
                missionViewHolder.completeText.setBackgroundColor(activity.getResources().getColor(R.color.white));

                missionViewHolder.finishLayout.setVisibility(View.VISIBLE);
                // Reaching the finished state ends any claim in progress, so the flag is cleared
                // for whichever mission next uses this holder.
                missionViewHolder.setClaimed(false);
                missionViewHolder.completeText.setOnClickListener(null);

            } else {
                missionViewHolder.finishLayout.setVisibility(View.GONE);
                // The claimed flag lives on the holder and holds only for the mission it was
                // claimed for. After a tap, a rebind of that mission before it turns finished keeps
                // the gray processing look instead of restoring the claim styling.
                if (!String.valueOf(basicMission.getId()).equals(missionViewHolder.completeText.getTag())) {
                    missionViewHolder.setClaimed(false);
                }
                // While claimed, the view keeps the gray processing background and text set by the
                // tap. Only an unclaimed holder gets the claim styling.
                if(!missionViewHolder.isClaimed()) {
                    missionViewHolder.completeText.setBackground(activity.getResources().getDrawable(R.drawable.app_color_point_corners_bg));
                    missionViewHolder.completeText.setText(activity.getResources().getString(R.string.infohub_mission_complete));
                    missionViewHolder.completeText.setTextColor(activity.getResources().getColor(R.color.white));
                }

                // Tapping shows the processing state and marks the holder claimed before the event
                // is posted. The flag is cleared when a later bind finds the mission finished or
                // binds a different mission.
                missionViewHolder.completeText.setOnClickListener(view -> {
                    missionViewHolder.completeText.setBackground(activity.getResources().getDrawable(R.drawable.gray_corners_bg));
                    missionViewHolder.completeText.setText(activity.getResources().getString(R.string.processing));
                    missionViewHolder.completeText.setTag(String.valueOf(basicMission.getId()));
                    missionViewHolder.setClaimed(true);
                    postFinishEvent(basicMission);
                });
            }
        } else {
            // The claimed flag and tag are left as they are here. The tag check handles them the
            // next time a rewardable mission is bound.
            missionViewHolder.completeText.setVisibility(View.GONE);
            missionViewHolder.finishLayout.setVisibility(View.GONE);
        }

        // Written for every type, even when progressText is hidden. For example, a progress of 2
        // and a reach value of 3 show as "2/3".
        missionViewHolder.progressText.setTextColor(activity.getResources().getColor(R.color.infohub_title_back));
        missionViewHolder.progressText.setText(String.valueOf(progressValue) + "/" + String.valueOf(targetValue));
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setMissions was given null.
        return missions == null ? 0 : missions.size();
    }

    /**
     * Called from the mission-row claim tap. The MissionEntry carries the type and id and is
     * posted first. Only first_finish_3_daily_tasks also posts a new EmptyState after it.
     */
    private void postFinishEvent(BasicMission basicMission) {

        MissionEntry entry = new MissionEntry(basicMission.getMissionType(), basicMission.getId());
        EventBus.getDefault().post(entry);

        if (basicMission.getMissionType() == MissionManager.MissionType.first_finish_3_daily_tasks){
            EmptyState emptyState = new EmptyState();
            EventBus.getDefault().post(emptyState);
        }
    }

    /**
     * Called from the login-row button. It logs the current user's id and email from
     * UserInfo.instance, then posts a MissionEntry shaped like the one in postFinishEvent, but
     * never an EmptyState.
     */
    private void postClaimEvent(BasicMission basicMission) {
        Log.d("MissionAdapter"," new missionManager userid = " + UserInfo.instance.getUserId() + " email =  " + UserInfo.instance.getEmail());
        MissionEntry entry = new MissionEntry(basicMission.getMissionType(), basicMission.getId());
        EventBus.getDefault().post(entry);
    }

    /**
     * Looks up its child views once, in the constructor. The public itemView field is set to the
     * same view that is passed to super.
     */
    public static class MissionViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView description;
        public TextView progressText;
        public TextView rewardText;
        public TextView completeText;
        public TextView otaText;
        public TextView updateText;
        /**
         * Overlay shown only for a mission that has an available reward and is finished. It is
         * hidden in the other two states.
         */
        public View finishLayout;
        /**
         * True from a claim tap until a bind finds the mission finished or binds another mission.
         */
        private boolean claimed = false;
        public MissionViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.mission_item_description);
            progressText = itemView.findViewById(R.id.mission_item_progress_text);
            rewardText = itemView.findViewById(R.id.mission_item_reward);
            completeText = itemView.findViewById(R.id.mission_item_complete_layout);
            otaText = itemView.findViewById(R.id.mission_item_ota_layout);
            updateText = itemView.findViewById(R.id.mission_item_update_text);
            finishLayout = itemView.findViewById(R.id.mission_item_finish_transparent_layout);
            this.itemView = itemView;
        }

        public void setClaimed(boolean claimed) {
            this.claimed = claimed;
        }

        public boolean isClaimed() {
            return claimed;
        }
    }

    /**
     * Holds seven icon and label slots, one per login day from 1 to 7. Days 4 and 7 use gift box
     * images and the rest use point images.
     */
    public static class LoginViewHolder extends RecyclerView.ViewHolder {
        public TextView loginButton;
        public ImageView dayIcon1;
        public ImageView dayIcon2;
        public ImageView dayIcon3;
        public ImageView dayIcon4;
        public ImageView dayIcon5;
        public ImageView dayIcon6;
        public ImageView dayIcon7;

        public TextView dayText1;
        public TextView dayText2;
        public TextView dayText3;
        public TextView dayText4;
        public TextView dayText5;
        public TextView dayText6;
        public TextView dayText7;

        public TextView rewardText;

        /**
         * Captured from the freshly inflated button before any bind changes it. The unfinished
         * branch of onBindLoginViewHolder restores these after a recycled holder showed the
         * finished or processing look.
         */
        private final Drawable loginButtonBackground;
        private final ColorStateList loginButtonTextColors;

        public LoginViewHolder(View itemView) {
            super(itemView);

            dayIcon1 = itemView.findViewById(R.id.infoub_mission_login_item_day1_img);
            dayIcon2 = itemView.findViewById(R.id.infoub_mission_login_item_day2_img);
            dayIcon3 = itemView.findViewById(R.id.infoub_mission_login_item_day3_img);
            dayIcon4 = itemView.findViewById(R.id.infoub_mission_login_item_day4_img);
            dayIcon5 = itemView.findViewById(R.id.infoub_mission_login_item_day5_img);
            dayIcon6 = itemView.findViewById(R.id.infoub_mission_login_item_day6_img);
            dayIcon7 = itemView.findViewById(R.id.infoub_mission_login_item_day7_img);

            dayText1 = itemView.findViewById(R.id.infoub_mission_login_item_day1_text);
            dayText2 = itemView.findViewById(R.id.infoub_mission_login_item_day2_text);
            dayText3 = itemView.findViewById(R.id.infoub_mission_login_item_day3_text);
            dayText4 = itemView.findViewById(R.id.infoub_mission_login_item_day4_text);
            dayText5 = itemView.findViewById(R.id.infoub_mission_login_item_day5_text);
            dayText6 = itemView.findViewById(R.id.infoub_mission_login_item_day6_text);
            dayText7 = itemView.findViewById(R.id.infoub_mission_login_item_day7_text);

            rewardText = itemView.findViewById(R.id.infoub_mission_login_item_get_reward_text);

            loginButton = itemView.findViewById(R.id.infoub_mission_login_item_login_btn);
            loginButtonBackground = loginButton.getBackground();
            loginButtonTextColors = loginButton.getTextColors();
        }
    }

    /**
     * Implemented by the screen that hosts the list. It receives the bound mission when a regular
     * mission row is tapped.
     */
    public interface OnMissionClickListener {
        void onMissionClick(BasicMission mission);
    }

    /**
     * Finished days all share one text. Otherwise day 1 has its own string, days 4 and 7 share one
     * format string, and days 2, 3, 5 and 6 share another. The day number is passed as a String,
     * so day 4 fills the first template with "4".
     */
    private void setLoginDayText(LoginViewHolder loginViewHolder, int day, boolean isFinish ) {
        if (isFinish)  {
            loginViewHolder.rewardText.setText(activity.getResources().getString(R.string.infohub_mission_login_text_login_finish));
        } else {
            switch (day) {
                case 1:
                    loginViewHolder.rewardText.setText(activity.getResources().getString(R.string.infohub_mission_login_text_day_1));
                    break;
                case 4:
                case 7:
                    String str_4_7_text = String.format(activity.getText(R.string.infohub_mission_login_text_day_4_7).toString(), String.valueOf(day));
                    loginViewHolder.rewardText.setText(str_4_7_text);
                    break;
                default:
                    String others_text = String.format(activity.getText(R.string.infohub_mission_login_text_day_others).toString(), String.valueOf(day));
                    loginViewHolder.rewardText.setText(others_text);
                    break;
            }
        }
    }

    /**
     * First resets all seven slots to off images with the finished label in gray, because a
     * recycled holder may show another day's strip. Then it lights the current day (only if not
     * finished) and every later day, each with its own label. Earlier days stay in the reset
     * state.
     */
    private void setLoginDayIcons(LoginViewHolder loginViewHolder, int day, boolean isFinish) {

        loginViewHolder.dayIcon1.setImageResource(R.drawable.img_reward_point_off);
        loginViewHolder.dayIcon2.setImageResource(R.drawable.img_reward_point_off);
        loginViewHolder.dayIcon3.setImageResource(R.drawable.img_reward_point_off);
        loginViewHolder.dayIcon4.setImageResource(R.drawable.img_reward_giftbox_off);
        loginViewHolder.dayIcon5.setImageResource(R.drawable.img_reward_point_off);
        loginViewHolder.dayIcon6.setImageResource(R.drawable.img_reward_point_off);
        loginViewHolder.dayIcon7.setImageResource(R.drawable.img_reward_giftbox_off);

        loginViewHolder.dayText1.setText(activity.getResources().getString(R.string.infohub_mission_finish));
        loginViewHolder.dayText1.setTextColor(activity.getResources().getColor(R.color.singed_gray));

        loginViewHolder.dayText2.setText(activity.getResources().getString(R.string.infohub_mission_finish));
        loginViewHolder.dayText2.setTextColor(activity.getResources().getColor(R.color.singed_gray));

        loginViewHolder.dayText3.setText(activity.getResources().getString(R.string.infohub_mission_finish));
        loginViewHolder.dayText3.setTextColor(activity.getResources().getColor(R.color.singed_gray));

        loginViewHolder.dayText4.setText(activity.getResources().getString(R.string.infohub_mission_finish));
        loginViewHolder.dayText4.setTextColor(activity.getResources().getColor(R.color.singed_gray));

        loginViewHolder.dayText5.setText(activity.getResources().getString(R.string.infohub_mission_finish));
        loginViewHolder.dayText5.setTextColor(activity.getResources().getColor(R.color.singed_gray));

        loginViewHolder.dayText6.setText(activity.getResources().getString(R.string.infohub_mission_finish));
        loginViewHolder.dayText6.setTextColor(activity.getResources().getColor(R.color.singed_gray));

        loginViewHolder.dayText7.setText(activity.getResources().getString(R.string.infohub_mission_finish));
        loginViewHolder.dayText7.setTextColor(activity.getResources().getColor(R.color.singed_gray));

        // For example, day 3 not finished: days 1 and 2 stay off and gray, and days 3 to 7 are
        // lit. Day 3 finished: day 3 also stays off, and only days 4 to 7 are lit.
        if (day == 1) {

            if (!isFinish) {
                loginViewHolder.dayIcon1.setImageResource(R.drawable.img_reward_point);

                loginViewHolder.dayText1.setText(activity.getResources().getString(R.string.infohub_mission_login_day_1));

                loginViewHolder.dayText1.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            }

            loginViewHolder.dayIcon2.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon3.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon4.setImageResource(R.drawable.img_reward_giftbox);
            loginViewHolder.dayIcon5.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon6.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon7.setImageResource(R.drawable.img_reward_giftbox);

            loginViewHolder.dayText2.setText(activity.getResources().getString(R.string.infohub_mission_login_day_2));
            loginViewHolder.dayText3.setText(activity.getResources().getString(R.string.infohub_mission_login_day_3));
            loginViewHolder.dayText4.setText(activity.getResources().getString(R.string.infohub_mission_login_day_4));
            loginViewHolder.dayText5.setText(activity.getResources().getString(R.string.infohub_mission_login_day_5));
            loginViewHolder.dayText6.setText(activity.getResources().getString(R.string.infohub_mission_login_day_6));
            loginViewHolder.dayText7.setText(activity.getResources().getString(R.string.infohub_mission_login_day_7));

            loginViewHolder.dayText2.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText3.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText4.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText5.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText6.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText7.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));


        } else if (day == 2) {

            if (!isFinish) {
                loginViewHolder.dayIcon2.setImageResource(R.drawable.img_reward_point);

                loginViewHolder.dayText2.setText(activity.getResources().getString(R.string.infohub_mission_login_day_2));
                loginViewHolder.dayText2.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            }

            loginViewHolder.dayIcon3.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon4.setImageResource(R.drawable.img_reward_giftbox);
            loginViewHolder.dayIcon5.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon6.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon7.setImageResource(R.drawable.img_reward_giftbox);

            loginViewHolder.dayText3.setText(activity.getResources().getString(R.string.infohub_mission_login_day_3));
            loginViewHolder.dayText4.setText(activity.getResources().getString(R.string.infohub_mission_login_day_4));
            loginViewHolder.dayText5.setText(activity.getResources().getString(R.string.infohub_mission_login_day_5));
            loginViewHolder.dayText6.setText(activity.getResources().getString(R.string.infohub_mission_login_day_6));
            loginViewHolder.dayText7.setText(activity.getResources().getString(R.string.infohub_mission_login_day_7));


            loginViewHolder.dayText3.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText4.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText5.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText6.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText7.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));

        } else if (day == 3) {

            if (!isFinish) {
                loginViewHolder.dayIcon3.setImageResource(R.drawable.img_reward_point);
                loginViewHolder.dayText3.setText(activity.getResources().getString(R.string.infohub_mission_login_day_3));
                loginViewHolder.dayText3.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            }

            loginViewHolder.dayIcon4.setImageResource(R.drawable.img_reward_giftbox);
            loginViewHolder.dayIcon5.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon6.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon7.setImageResource(R.drawable.img_reward_giftbox);

            loginViewHolder.dayText4.setText(activity.getResources().getString(R.string.infohub_mission_login_day_4));
            loginViewHolder.dayText5.setText(activity.getResources().getString(R.string.infohub_mission_login_day_5));
            loginViewHolder.dayText6.setText(activity.getResources().getString(R.string.infohub_mission_login_day_6));
            loginViewHolder.dayText7.setText(activity.getResources().getString(R.string.infohub_mission_login_day_7));

            loginViewHolder.dayText4.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText5.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText6.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText7.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));

        } else if (day == 4) {

            if (!isFinish) {
                loginViewHolder.dayIcon4.setImageResource(R.drawable.img_reward_giftbox);
                loginViewHolder.dayText4.setText(activity.getResources().getString(R.string.infohub_mission_login_day_4));
                loginViewHolder.dayText4.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            }

            loginViewHolder.dayIcon5.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon6.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon7.setImageResource(R.drawable.img_reward_giftbox);

            loginViewHolder.dayText5.setText(activity.getResources().getString(R.string.infohub_mission_login_day_5));
            loginViewHolder.dayText6.setText(activity.getResources().getString(R.string.infohub_mission_login_day_6));
            loginViewHolder.dayText7.setText(activity.getResources().getString(R.string.infohub_mission_login_day_7));

            loginViewHolder.dayText5.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText6.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText7.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));

        } else if (day == 5) {

            if (!isFinish) {
                loginViewHolder.dayIcon5.setImageResource(R.drawable.img_reward_point);
                loginViewHolder.dayText5.setText(activity.getResources().getString(R.string.infohub_mission_login_day_5));
                loginViewHolder.dayText5.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            }

            loginViewHolder.dayIcon6.setImageResource(R.drawable.img_reward_point);
            loginViewHolder.dayIcon7.setImageResource(R.drawable.img_reward_giftbox);

            loginViewHolder.dayText6.setText(activity.getResources().getString(R.string.infohub_mission_login_day_6));
            loginViewHolder.dayText7.setText(activity.getResources().getString(R.string.infohub_mission_login_day_7));

            loginViewHolder.dayText6.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            loginViewHolder.dayText7.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));

        } else if (day == 6) {

            if (!isFinish) {
                loginViewHolder.dayIcon6.setImageResource(R.drawable.img_reward_point);
                loginViewHolder.dayText6.setText(activity.getResources().getString(R.string.infohub_mission_login_day_6));
                loginViewHolder.dayText6.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            }

            loginViewHolder.dayIcon7.setImageResource(R.drawable.img_reward_giftbox);
            loginViewHolder.dayText7.setText(activity.getResources().getString(R.string.infohub_mission_login_day_7));

            loginViewHolder.dayText7.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));

        } else if (day == 7) {

            // Day 7 has no later days. When it is finished, the whole strip stays in the off, gray
            // finished state.
            if (!isFinish) {
                loginViewHolder.dayIcon7.setImageResource(R.drawable.img_reward_giftbox);

                loginViewHolder.dayText7.setText(activity.getResources().getString(R.string.infohub_mission_login_day_7));

                loginViewHolder.dayText7.setTextColor(activity.getResources().getColor(R.color.infohub_prsenter_title));
            }
        }

    }



}
