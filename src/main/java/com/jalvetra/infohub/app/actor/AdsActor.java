/*
 * Holds the exposed type and ad_ID strings of an ad record, which callers read through getType and
 * getAdId.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

public class AdsActor extends DroiObject {
    @DroiExpose
    private String type;
    @DroiExpose
    private String ad_ID;

    public String getAdId(){
        return ad_ID;
    }
    public String getType(){
        return type;
    }
}
