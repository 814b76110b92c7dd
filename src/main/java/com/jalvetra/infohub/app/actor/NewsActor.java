/*
 * Maps a news item to the Droi object named "news", with Gson names that match the Droi field
 * names. It holds content, source, keywords, the latest comment and like counts. Two instances are
 * equal when their link fields are equal, and hashCode is built from link alone, so the two agree.
 * As a Comparator it orders items by source_date_int, largest first. Any instance can act as the
 * comparator, because compare never reads this object's own fields.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;
import com.droi.sdk.core.DroiObjectName;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;

@DroiObjectName("news")
public class NewsActor extends DroiObject implements Comparator {
    @DroiExpose
    @SerializedName("_Id")
    public String _Id;

    @DroiExpose
    @SerializedName("title")
    public String title;

    @DroiExpose
    @SerializedName("description")
    public String description;

    @DroiExpose
    @SerializedName("image_url")
    public String image_url;

    @DroiExpose
    @SerializedName("image_url_array")
    public ArrayList<String> image_url_array;

    @DroiExpose
    @SerializedName("link")
    public String link;

    @DroiExpose
    @SerializedName("page_link")
    public String page_link;

    /**
     * The sort key for compare: a larger value sorts earlier.
     */
    @DroiExpose
    @SerializedName("source_date_int")
    public int source_date_int;

    @DroiExpose
    @SerializedName("source_name")
    public String source_name;

    @DroiExpose
    @SerializedName("by")
    public String by;

    @DroiExpose
    @SerializedName("country")
    public String country;

    @DroiExpose
    @SerializedName("language")
    public String language;

    @DroiExpose
    @SerializedName("_from")
    public String _from;

    @DroiExpose
    @SerializedName("tag")
    public String tag;

    @DroiExpose
    @SerializedName("similar_ids")
    public ArrayList<String> similar_ids;

    @DroiExpose
    @SerializedName("explicit_keywords")
    public ArrayList<String> explicit_keywords;

    @DroiExpose
    @SerializedName("last_comment")
    public String last_comment;

    @DroiExpose
    @SerializedName("last_comment_time")
    public String last_comment_time;

    @DroiExpose
    @SerializedName("last_comment_user_name")
    public String last_comment_user_name;

    @DroiExpose
    @SerializedName("last_comment_user_id")
    public String last_comment_user_id;

    @DroiExpose
    @SerializedName("last_comment_user_photo")
    public String last_comment_user_photo;

    @DroiExpose
    @SerializedName("comment_count")
    public int comment_count;


    @DroiExpose
    @SerializedName("like_numbers")
    public int like_numbers;

    @DroiExpose
    @SerializedName("unlike_numbers")
    public int unlike_numbers;

    public NewsActor() {

    }

    @Override
    public int compare(Object o, Object o1) {
        // This is a raw Comparator, so both arguments are cast, and anything that is not a
        // NewsActor throws ClassCastException here.
        return compareBySourceDate((NewsActor) o, (NewsActor) o1);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a plain NewsActor, which keeps equals symmetric.
        if (o.getClass() != getClass()) {
            return false;
        }
        NewsActor newsActor = (NewsActor) o;
        return new org.apache.commons.lang3.builder.EqualsBuilder().append(link, newsActor.link).isEquals();
    }

    /**
     * An even link hash is raised by one, so 10 becomes 11 and -4 becomes -3. Odd hashes such as 7
     * or -3 pass unchanged, because their remainder is 1 or -1. The largest even int plus one is
     * Integer.MAX_VALUE, so the bump cannot overflow.
     */
    @Override
    public int hashCode() {
        // the builder needs an odd initial value
        return new org.apache.commons.lang3.builder.HashCodeBuilder((link.hashCode() % 2 == 0) ? link.hashCode() + 1 : link.hashCode(), 31).toHashCode();
    }

    public int compareBySourceDate(NewsActor newsActor1, NewsActor newsActor2) {
        // Gives a descending order: 20 against 15 returns -1, 15 against 20 returns 1, and equal
        // values return 0. Using < and > rather than subtraction avoids int overflow for values
        // far apart.
        return newsActor1.source_date_int < newsActor2.source_date_int ? 1 : newsActor1.source_date_int > newsActor2.source_date_int ? -1 : 0;
    }
}
