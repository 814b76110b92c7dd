/*
 * Groups monsters under one candidate entry with name, count, icon URL, code and a MonsterActor
 * list. getMonsters returns the stored list itself, so a caller that changes it changes this
 * object.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

import java.util.ArrayList;

public class MonsterCandidateActor extends DroiObject {

    @DroiExpose
    String name;
    @DroiExpose
    int count;
    @DroiExpose
    String icon_url;
    @DroiExpose
    ArrayList<MonsterActor> monsters;
    @DroiExpose
    int code;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public ArrayList<MonsterActor> getMonsters() {
        return monsters;
    }

    public int getCode() {
        return code;
    }
}
