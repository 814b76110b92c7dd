/*
 * Record stored under the "moneymaker_task" object name. It holds min_version, basic and current
 * rewards, type, description, task id and name, finish and reward_available flags, start_ts and
 * end_ts integers, and currency. It also has two free-form maps, client_object and progress. It
 * has no behavior.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;
import com.droi.sdk.core.DroiObjectName;

import java.util.HashMap;

@DroiObjectName("moneymaker_task")
public class MissionActor extends DroiObject {

    @DroiExpose
    public int min_version;
    @DroiExpose
    public int basic_reward;
    @DroiExpose
    public String type;
    @DroiExpose
    public String description;
    @DroiExpose
    public String task_id;
    @DroiExpose
    public String task_name;
    @DroiExpose
    public boolean finish;
    @DroiExpose
    public boolean reward_available;
    @DroiExpose
    public int start_ts;
    @DroiExpose
    public int end_ts;
    @DroiExpose
    public String currency;
    @DroiExpose
    public int reward;
    @DroiExpose
    public HashMap<String, Object> client_object;
    @DroiExpose
    public HashMap<String,Object> progress;

}
