/*
 * Plain record of public exposed strings for one gift: info_photo, info_name, g_type and g_id.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

public class GiftActor extends DroiObject {

    @DroiExpose
    public String info_photo;
    @DroiExpose
    public String info_name;
    @DroiExpose
    public String g_type;
    @DroiExpose
    public String g_id;

}
