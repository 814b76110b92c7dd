/*
 * Lists basic mission rules and renders each row in one of two styles, depending on whether the
 * running app is new enough for the rule. setMissions replaces the list and refreshes the whole
 * view. onBindViewHolder compares the app version given at construction with each rule's
 * min_version. Rows the app cannot handle get a pink background, a formatted title, an appended
 * update notice and a visible tappable bar that opens the update screen through ViewUtils.
 */
package com.jalvetra.infohub.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.BasicMissionActor;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.task.MissionManager;

import java.util.ArrayList;

public class MissionBasicRuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<BasicMissionActor> missions;
    private static String tag = "MissionBasicRuleAdapter";
    private Activity activity;
    /**
     * Version code of the installed app, compared against each rule's min_version. For a rule with
     * min_version 12, a value of 11 gives the update style and 12 or more gives the normal style.
     */
    private int app_version;

    public static class MissionBasicRuleViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView introView;
        public ImageView imageView;
        public TextView otaLayout;
        public View itemView;
        public MissionBasicRuleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.mission_item_rule_title);
            introView = (TextView) itemView.findViewById(R.id.mission_item_rule_intro);
            imageView = (ImageView) itemView.findViewById(R.id.mission_item_rule_img);
            otaLayout = (TextView) itemView.findViewById(R.id.mission_item_rule_ota_layout);
            this.itemView = itemView;
        }
    }

    public MissionBasicRuleAdapter(Activity activity, int version_code)
    {
        // Starts with an empty list so getItemCount returns 0 before setMissions is called.
        missions = new ArrayList<>();
        this.activity = activity;
        this.app_version = version_code;
    }

    public void setMissions(ArrayList<BasicMissionActor> missions) {
        // A null list is allowed here; getItemCount then reports 0 rows.
        this.missions = missions;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.infohub_basic_mission_item, parent, false);
        return new MissionBasicRuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BasicMissionActor basicMissionActor = missions.get(position);
        MissionBasicRuleViewHolder viewHolder = (MissionBasicRuleViewHolder) holder;
        if(app_version < basicMissionActor.min_version){
            viewHolder.otaLayout.setVisibility(View.VISIBLE);
            viewHolder.otaLayout.setOnClickListener(v->{
                ViewUtils.openUpdate(activity);
            });
            viewHolder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.infohub_update_pink));
            // The localized infohub_new_text template receives the rule name as its format
            // argument, and ViewUtils.setFormattedText renders the result into the title.
            String text = String.format(activity.getText(R.string.infohub_new_text).toString(), basicMissionActor.rule_name);
            ViewUtils.setFormattedText(viewHolder.titleView, text);
            if(!TextUtils.isEmpty(basicMissionActor.description)){
                viewHolder.introView.setText(basicMissionActor.description
                        + activity.getResources().getString(R.string.infohub_rule_update_text));
                viewHolder.introView.setTextColor(activity.getResources().getColor(R.color.infohub_title_back));
            }else{
                viewHolder.introView.setText("");
            }
        }else{
            // Picks the icon from the rule's event_name: app_usage and reward_video each have
            // their own image, and any other event shows the update icon.
            if(basicMissionActor.event_name.equals(
                    MissionManager.MissionRuleType.app_usage.toString())){
                viewHolder.imageView.setImageResource(R.drawable.ic_mission_points);
            }else if(basicMissionActor.event_name.equals(
                    MissionManager.MissionRuleType.reward_video.toString())) {
                viewHolder.imageView.setImageResource(R.drawable.ic_mission_rewardvideos);
            }else{
                viewHolder.imageView.setImageResource(R.drawable.ic_mission_update);
            }
            // Background and bar visibility are reset here because a recycled holder may last have
            // shown the update style.
            viewHolder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            viewHolder.otaLayout.setVisibility(View.GONE);
            viewHolder.titleView.setText(basicMissionActor.rule_name);
            viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.point_total_title_gray));
            if(!TextUtils.isEmpty(basicMissionActor.description)){
                viewHolder.introView.setText(basicMissionActor.description);
                viewHolder.introView.setTextColor(activity.getResources().getColor(R.color.infohub_mission_reset_title_gray));
            }else{
                // An empty or null description clears the intro text so a recycled row does not
                // keep the previous rule's description.
                viewHolder.introView.setText("");
            }
        }
        Log.d(tag, "basicMissionActor version code = " + basicMissionActor.min_version);
    }

    @Override
    public int getItemCount() {
        return missions == null ? 0 : missions.size();
    }
}
