/*
 * Record of one monster with display and internal names, ids, colors, attributes, image and icon
 * URLs, code and a creation_ts string, plus login and marked flags. It also serves as a Comparator
 * that orders monsters by parsed creation_ts. setMarked is the only setter, and several exposed
 * fields such as display_name and info_id have no getter.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class MonsterActor extends DroiObject implements Comparator {

    @DroiExpose
    String display_name;
    @DroiExpose
    String name;
    @DroiExpose
    String description;
    @DroiExpose
    String monster_id;
    @DroiExpose
    ArrayList<String> colors;
    @DroiExpose
    ArrayList<String> attributes;
    @DroiExpose
    String image_url;
    @DroiExpose
    String bw_image_url;
    @DroiExpose
    String icon_url;
    @DroiExpose
    int code;
    @DroiExpose
    String color;
    @DroiExpose
    String color_code;
    @DroiExpose
    String creation_ts;

    @DroiExpose
    String info_id;

    @DroiExpose
    boolean login;

    public boolean isLogin() {
        return login;
    }

    /**
     * Exposed like the data fields, but starts as false and is the only field a caller can change
     * through this class.
     */
    @DroiExpose
    boolean mIsMarked = false;

    public boolean isMarked() {
        return mIsMarked;
    }

    public void setMarked(final boolean marked) {
        mIsMarked = marked;
    }

    public String getName() {
        return name;
    }


    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<String> getAttributes() {
        return attributes;
    }

    public String getMonsterId() {
        return monster_id;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getCreationTs() {
        return creation_ts;
    }

    public String getIconUrl() {
        return icon_url;
    }

    /**
     * Raw Comparator: both arguments are cast, so passing anything other than MonsterActor throws
     * ClassCastException.
     */
    @Override
    public int compare(Object left, Object right) {
        return compareByCreation((MonsterActor) left, (MonsterActor) right);
    }

    // Newest creation time first
    public int compareByCreation(MonsterActor left, MonsterActor right) {
        // Parses each timestamp through ViewUtils.parseTimestamp, up to four calls, and puts the
        // larger parsed value first. With 5 and 9, compareByCreation(left5, right9) returns 1, so
        // 9 sorts ahead.
        if (ViewUtils.parseTimestamp(left.creation_ts) < ViewUtils.parseTimestamp(right.creation_ts))
            return 1;
        else if (ViewUtils.parseTimestamp(left.creation_ts) > ViewUtils.parseTimestamp(right.creation_ts))
            return -1;
        else
            return 0;
    }

}
