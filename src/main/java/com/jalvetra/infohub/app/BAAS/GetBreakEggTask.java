/*
 * Hatches an egg for a user through one blocking cloud-code call. The constructor stores the user,
 * egg, locale and version. execute turns them into a BreakEggRequest, posts it through
 * sendRequest, and returns either null or a TaskResult holding a BreakEggResponse. The status, the
 * new monster and the monster list all come from that single answer.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.MonsterActor;

import java.util.ArrayList;

/**
 * Hatches a ready egg; the answer carries the new monster and the user's monsters after it.
 */
public class GetBreakEggTask extends BasicTask {
    public static class BreakEggResponse extends Response {
        @DroiExpose
        public boolean status;
        @DroiExpose
        public MonsterActor monster;
        @DroiExpose
        public ArrayList<MonsterActor> monsters;
    }

    public static class BreakEggRequest extends Request {
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String egg_id;
        @DroiExpose
        public String locale;
    }

    private String infoId;
    private String eggId;
    private String localeCode;
    private int version;

    /**
     * Its parameter order is infoId, eggId, localeCode, version. PushTeamAttackTask puts version
     * before localeCode, so check the order when copying calls between them.
     */
    public GetBreakEggTask(String infoId, String eggId, String localeCode, int version) {
        this.infoId = infoId;
        this.eggId = eggId;
        this.localeCode = localeCode;
        this.version = version;
    }

    /**
     * Returns null when sendRequest does; callers must check before reading data.
     */
    public TaskResult execute() {
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildBreakEggRequest(), BreakEggResponse.class);
        if (result != null) {
            // Both failure causes end in the same null branch, so these logs cannot tell an
            // unreachable server from an error status or an unreadable answer.
            Log.i("GetBreakEggTask", "Droi cloud code query OK " + result.data.toString());
        } else {
            Log.e("GetBreakEggTask", "Droi cloud code data query OK but response is null");
        }
        return result;
    }

    /**
     * Builds the request without sending it, and returns a new object on each call.
     */
    public BreakEggRequest buildBreakEggRequest() {
        BreakEggRequest breakEggRequest = new BreakEggRequest();
        breakEggRequest.task = "get-moneymaker-break-egg";
        breakEggRequest.info_id = infoId;
        breakEggRequest.egg_id = eggId;
        breakEggRequest.locale = localeCode;
        breakEggRequest.version = version;
        return breakEggRequest;
    }
}
