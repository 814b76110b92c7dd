/*
 * Plain record with public exposed fields for one entry: name, numeric code, icon, image and bw
 * image URLs, color data, colors and attributes lists, description, and the count, enlist and
 * delete integers. It has no behavior, so callers read and write the fields directly.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;

import java.util.List;

public class DictMonActor extends DroiObject {

    @DroiExpose
    public String name;
    @DroiExpose
    public int code;
    @DroiExpose
    public String icon_url;
    @DroiExpose
    public String image_url;
    @DroiExpose
    public String bw_image_url;
    @DroiExpose
    public String color;
    @DroiExpose
    public String color_code;
    @DroiExpose
    public List<String> colors;
    @DroiExpose
    public List<String> attributes;
    @DroiExpose
    public String description;
    @DroiExpose
    public int count;
    @DroiExpose
    public int enlist;
    @DroiExpose
    public int delete;

}
