/*
 * Checks that a BasicMission cached through Gson still reads correctly after a newer mission actor
 * is set on it. The mission is built from goal and progress maps, written to JSON and read back.
 * The maps are then changed to drop the share goal and handed in again through setMissionActor.
 */
package com.jalvetra.infohub.app.task;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvetra.infohub.app.actor.MissionActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BasicMissionTest {

    /**
     * Goals go into client_object and progress into progress; the id and name are the same for
     * every mission in this test.
     */
    private static MissionActor actor(HashMap<String, Object> goals, HashMap<String, Object> progress) {
        MissionActor actor = new MissionActor();
        actor.task_id = "m-daily-comment";
        actor.task_name = "daily_comment";
        actor.client_object = goals;
        actor.progress = progress;
        return actor;
    }

    @Test
    public void aMissionReadBackFromTheCacheMergesTheServersNextAnswer() {
        HashMap<String, Object> goals = new HashMap<>();
        goals.put("comment", 2);
        goals.put("share", 1);
        HashMap<String, Object> progress = new HashMap<>();
        progress.put("comment", 1);
        progress.put("share", 1);
        ArrayList<BasicMission> list = new ArrayList<>(Collections.singletonList(
                new BasicMission(actor(goals, progress), new BasicCondition())));
        // Cached and read back as MissionRecordManager does: the numbers come back as Doubles.
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<ArrayList<BasicMission>>() {
        }.getType();
        ArrayList<BasicMission> cached = gson.fromJson(gson.toJson(list, type), type);

        // The server has since dropped the share goal.
        goals.remove("share");
        // The maps were already serialized, so these changes reach only the new actor, not the
        // cached copy.
        progress.remove("share");
        progress.put("comment", 2);
        cached.get(0).setMissionActor(actor(goals, progress));
        // The comment goal and progress read back as the int 2 from the new actor, though the
        // cached numbers came back as Doubles.
        assertEquals(2, cached.get(0).getConditionReachValue(MissionManager.MissionRuleType.comment));
        assertEquals(2, cached.get(0).getConditionProgress(MissionManager.MissionRuleType.comment));
        // The new progress map has no share key, yet share reads 1, the value the cached mission
        // held before the merge.
        assertEquals(1, cached.get(0).getConditionProgress(MissionManager.MissionRuleType.share));
    }
}
