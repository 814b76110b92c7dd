/*
 * Maps a video to the Droi object named "videos", with the same equality, hashing and Comparator
 * pattern as NewsActor. Equality and hashCode depend only on link. Ordering uses publishDate,
 * which has no @DroiExpose or @SerializedName and is never assigned in this class. compareByDate
 * places later dates first and puts null dates after every set date.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;
import com.droi.sdk.core.DroiObjectName;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

@DroiObjectName("videos")
public class VideoActor extends DroiObject implements Comparator {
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
    @SerializedName("embed")
    public String embed;

    @DroiExpose
    @SerializedName("image_url")
    public String image_url;

    @DroiExpose
    @SerializedName("link")
    public String link;

    @DroiExpose
    @SerializedName("source_name")
    public String source_name;

    /**
     * Unlike NewsActor, where country is one String, here it is a list of strings.
     */
    @DroiExpose
    @SerializedName("country")
    public ArrayList<String> country;

    @DroiExpose
    @SerializedName("language")
    public String language;

    @DroiExpose
    @SerializedName("video_length")
    public int video_length;

    @DroiExpose
    @SerializedName("last_comment")
    public String last_comment;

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

    private Date publishDate;

    @DroiExpose
    @SerializedName("like_numbers")
    public int like_numbers;

    @DroiExpose
    @SerializedName("unlike_numbers")
    public int unlike_numbers;

    public VideoActor() {
    }

    @Override
    public int compare(Object o, Object o1) {
        // A raw Comparator, so both arguments are cast to VideoActor and any other type throws
        // ClassCastException.
        return compareByDate((VideoActor) o, (VideoActor) o1);
    }

    public Date getPublishDate() {
        return publishDate;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o.getClass() != getClass()) {
            return false;
        }
        VideoActor videoActor = (VideoActor) o;
        // Two videos with equal links are equal whatever their other fields hold.
        return new org.apache.commons.lang3.builder.EqualsBuilder().append(link, videoActor.link).isEquals();
    }

    @Override
    public int hashCode() {
        // the builder needs an odd initial value
        return new org.apache.commons.lang3.builder.HashCodeBuilder((link.hashCode() % 2 == 0) ? link.hashCode() + 1 : link.hashCode(), 31).toHashCode();
    }

    /**
     * Later dates sort first. When neither before nor after holds, the dates are equal and 0 is
     * returned. Missing dates sort last.
     */
    public int compareByDate(VideoActor videoActor1, VideoActor videoActor2) {
        Date date1 = videoActor1.getPublishDate();
        Date date2 = videoActor2.getPublishDate();
        if (date1 == null || date2 == null) {
            // At least one date is null here, so the reference check is true only when both are
            // null, giving 0. If only date1 is null it returns 1 and video1 sorts after; if only
            // date2 is null it returns -1.
            return date1 == date2 ? 0 : (date1 == null ? 1 : -1);
        }
        // Example: date1 earlier than date2 returns 1, so the later date2 sorts first.
        return date1.before(date2) ? 1 : date1.after(date2) ? -1 : 0;
    }
}
