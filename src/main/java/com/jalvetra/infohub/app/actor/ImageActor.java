/*
 * Record stored under the "images" object name, with id, title, video URL, image URL, like count
 * and source name. The Gson SerializedName annotations give each field's JSON key. Equality and
 * hashing use video_url alone.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;
import com.droi.sdk.core.DroiObjectName;
import com.google.gson.annotations.SerializedName;

@DroiObjectName("images")
public class ImageActor extends DroiObject {

    @DroiExpose
    @SerializedName("_Id")
    public String _Id;

    @DroiExpose
    @SerializedName("title")
    public String title;

    @DroiExpose
    @SerializedName("video_url")
    public String video_url;

    @SerializedName("image_url")
    @DroiExpose
    public String image_url;

    @SerializedName("like_numbers")
    @DroiExpose
    public int like_numbers;

    @SerializedName("source_name")
    @DroiExpose
    public String source_name;

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Comparing classes rather than using instanceof means a subclass instance never equals an
        // ImageActor.
        if (obj.getClass() != getClass()) {
            return false;
        }
        final ImageActor rhs = (ImageActor) obj;
        // Two images with the same video_url are equal even when every other field differs. Two
        // images whose video_url is null are also equal.
        return new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(this.video_url, rhs.video_url)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so hash sets and maps treat images
        // with one video_url as a single entry.
        return new org.apache.commons.lang3.builder.HashCodeBuilder()
                .append(this.video_url)
                .toHashCode();
    }
}
