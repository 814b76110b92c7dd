/*
 * Exercises row recycling in MissionAdapter. A single MissionViewHolder is bound to several
 * missions in turn, and each bind must reset the visibility, texts and claim handler left by the
 * previous one. The missions are BasicMission objects built from MissionActor fields. The test
 * subscribes itself to the default EventBus, so every MissionEntry posted by a claim tap is
 * recorded by label in claims.
 */
package com.jalvetra.infohub.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MissionActor;
import com.jalvetra.infohub.app.analytics.MissionEntry;
import com.jalvetra.infohub.app.task.BasicCondition;
import com.jalvetra.infohub.app.task.BasicMission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MissionAdapterTest {
    /**
     * Filled by onClaim on the posting thread, in post order, and read only after unregistering.
     */
    private final List<String> claims = new ArrayList<>();

    @Subscribe
    public void onClaim(MissionEntry entry) {
        claims.add(entry.getLabel());
    }

    /**
     * These missions have a reward ready; finished selects between a tap that posts a claim
     * (false) and one that posts nothing (true), as the second test shows.
     */
    private static BasicMission withReward(String taskName, boolean finished) {
        MissionActor actor = new MissionActor();
        actor.task_id = taskName;
        actor.task_name = taskName;
        actor.reward_available = true;
        actor.finish = finished;
        return new BasicMission(actor, new BasicCondition());
    }

    /**
     * A reward of 10 and a share target of 1 give the "+10" and "0/1" texts asserted below;
     * progress starts at 0 because nothing is counted yet.
     */
    private static BasicMission mission(String taskName) {
        MissionActor actor = new MissionActor();
        actor.task_id = taskName;
        actor.task_name = taskName;
        actor.reward = 10;
        actor.client_object = new HashMap<>();
        actor.client_object.put("share", 1);
        return new BasicMission(actor, new BasicCondition());
    }

    @Test
    public void aRowRecycledFromAMissionTheAppDoesNotKnowShowsItsReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        MissionAdapter adapter = new MissionAdapter(activity);
        // A mission type this version doesn't know, then a known one, in the same row.
        adapter.setMissions(new ArrayList<>(Arrays.asList(mission("first_watch_video"), mission("daily_share"))));
        MissionAdapter.MissionViewHolder row = (MissionAdapter.MissionViewHolder)
                adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // The unknown mission shows otaText in place of its reward.
        assertEquals(View.VISIBLE, row.otaText.getVisibility());
        assertEquals(View.GONE, row.rewardText.getVisibility());

        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.rewardText.getVisibility());
        assertEquals("+10", row.rewardText.getText().toString());
        assertEquals(View.GONE, row.otaText.getVisibility());
        assertEquals(View.GONE, row.updateText.getVisibility());
        assertEquals("0/1", row.progressText.getText().toString());
    }

    /** A row whose claim was tapped, reused for other missions: each shows and claims only its own. */
    @Test
    public void aReusedRowClaimsOnlyTheMissionItShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        MissionAdapter adapter = new MissionAdapter(activity);
        adapter.setMissions(new ArrayList<>(Arrays.asList(withReward("daily_share", false),
                withReward("daily_comment", false), withReward("daily_get_energy", true))));
        MissionAdapter.MissionViewHolder row = (MissionAdapter.MissionViewHolder)
                adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        EventBus.getDefault().register(this);
        adapter.onBindViewHolder(row, 0);
        // The tap turns the control into the processing text and posts one claim for daily_share.
        row.completeText.performClick();
        assertEquals(activity.getString(R.string.processing), row.completeText.getText().toString());

        adapter.onBindViewHolder(row, 1);
        // Rebinding must restore the claim label for daily_comment instead of keeping "processing"
        // from the tapped row.
        assertEquals(activity.getString(R.string.infohub_mission_complete), row.completeText.getText().toString());
        adapter.onBindViewHolder(row, 2);
        // Position 2 is finished, so this tap must post nothing; a click handler left from
        // position 0 would add a second daily_share.
        row.completeText.performClick();
        EventBus.getDefault().unregister(this);
        // Exactly one label: the tap at position 0; daily_comment was never tapped, and
        // daily_get_energy must not post.
        assertEquals(List.of("daily_share"), claims);
    }
}
