/*
 * Record of one monster team with name, team_id, an end_datetime string, image URL, member_number,
 * a can_attack flag and a list of MonsterCandidateActor, each holding its own MonsterActor list.
 * The getters cover every field except can_attack.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

import java.util.ArrayList;

public class MonsterTeamActor extends DroiObject {

    @DroiExpose
    String name;
    @DroiExpose
    String team_id;
    @DroiExpose
    String end_datetime;
    @DroiExpose
    ArrayList<MonsterCandidateActor> candidates;
    @DroiExpose
    String image_url;
    @DroiExpose
    int member_number;
    @DroiExpose
    boolean can_attack;

    public String getName() {
        return name;
    }

    public String getTeamId() {
        return team_id;
    }

    public String getEndDatetime() {
        return end_datetime;
    }

    public ArrayList<MonsterCandidateActor> getCandidates() {
        return candidates;
    }

    public String getImageUrl() {
        return image_url;
    }

    public int getMemberNumber() {
        return member_number;
    }
}
