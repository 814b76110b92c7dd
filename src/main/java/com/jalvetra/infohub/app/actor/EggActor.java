/*
 * Holds progress numbers for one egg: three process counters, needed points, a breakable flag and
 * egg_id. The getters cover all fields except apprentices_process, which has none, so only code in
 * this package can read it.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

public class EggActor extends DroiObject{

    @DroiExpose
    int moneymaker_process;
    @DroiExpose
    int apprentices_process;
    @DroiExpose
    int total_process;
    @DroiExpose
    int needed_points;
    @DroiExpose
    boolean breakable;
    @DroiExpose
    String egg_id;

    public int getMoneymakerProcess(){
        return moneymaker_process;
    }
    public int getNeededPoints(){
        return needed_points;
    }
    public int getTotalProcess(){
        return total_process;
    }
    public boolean isBreakable(){
        return breakable;
    }
    public String getEggId(){
        return egg_id;
    }
}
