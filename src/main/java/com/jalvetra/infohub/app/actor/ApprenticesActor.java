/*
 * Plain record of four public exposed strings for one apprentice entry: f_type, info_id, info_name
 * and info_photo.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

public class ApprenticesActor extends DroiObject {

    @DroiExpose
    public String f_type;
    @DroiExpose
    public String info_id;
    @DroiExpose
    public String info_name;
    @DroiExpose
    public String info_photo;

}
