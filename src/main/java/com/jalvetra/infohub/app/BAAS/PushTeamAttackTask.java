/*
 * Sends an attack on a team in one blocking cloud-code call. execute builds a TeamAttackRequest
 * from the user id, team id, chosen monster ids, locale and version. It posts the request through
 * sendRequest and returns either null or a TaskResult holding a TeamAttackResponse. That response
 * carries a status flag, two coin amounts read as doubles, and the list of teams.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;

import java.util.ArrayList;

/**
 * Sends the chosen monsters to attack a team's city; the answer carries the coins won and the
 * user's new coin total.
 */
public class PushTeamAttackTask extends BasicTask {
    public static class TeamAttackResponse extends Response {
        @DroiExpose
        public boolean status;
        /**
         * Read as double, so an amount such as 12.5 keeps its fraction. Display code must choose
         * its own rounding.
         */
        @DroiExpose
        public double coins;
        @DroiExpose
        public double user_coins;
        @DroiExpose
        public ArrayList<MonsterTeamActor> teams;
    }

    public static class TeamAttackRequest extends Request {
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String team_id;
        /**
         * Serialized as a list of ids. An empty list is still sent, and nothing here rejects it.
         */
        @DroiExpose
        public ArrayList<String> monster_ids;
        @DroiExpose
        public String locale;
    }

    private String infoId;
    private String teamId;
    private ArrayList<String> monsterIds;
    private int version;
    private String localeCode;

    /**
     * Its parameter order is version, then localeCode, the reverse of GetBreakEggTask. Swapping
     * the two here does not compile, but check the order when adding string parameters.
     */
    public PushTeamAttackTask(String infoId, String teamId, ArrayList<String> monsterIds, int version, String localeCode) {
        this.infoId = infoId;
        this.teamId = teamId;
        this.monsterIds = monsterIds;
        this.version = version;
        this.localeCode = localeCode;
    }

    /**
     * Returns null when sendRequest does; callers must check before reading data.
     */
    public TaskResult execute() {
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildTeamAttackRequest(), TeamAttackResponse.class);
        if (result != null) {
            // Logs the response only when one exists; the else branch covers every failure of
            // sendRequest alike.
            Log.i("PushTeamAttackTask", "Droi cloud code query OK " + result.data.toString());
        } else {
            Log.e("PushTeamAttackTask", "Droi cloud code data query OK but response is null");
        }
        return result;
    }

    public TeamAttackRequest buildTeamAttackRequest() {
        TeamAttackRequest teamAttackRequest = new TeamAttackRequest();
        teamAttackRequest.task = "upload-moneymaker-team-attack";
        teamAttackRequest.info_id = infoId;
        teamAttackRequest.team_id = teamId;
        // The caller's list is shared, not copied, so changes made to it before execute appear in
        // the request.
        teamAttackRequest.monster_ids = monsterIds;
        teamAttackRequest.locale = localeCode;
        teamAttackRequest.version = version;
        return teamAttackRequest;
    }
}
