/*
 * Maps a comment to the Droi object named "comment". It links a news ID to the comment text and to
 * the poster's ID, name and photo. Unlike NewsActor, it does not extend DroiObject.
 */
package com.jalvetra.infohub.app.actor;

import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObjectName;
import com.google.gson.annotations.SerializedName;

@DroiObjectName("comment")
public class CommentActor {

    @DroiExpose
    @SerializedName("news_id")
    public String newsId;

    @DroiExpose
    @SerializedName("comment")
    public String comment;

    @DroiExpose
    @SerializedName("user_id")
    public String userId;

    @DroiExpose
    @SerializedName("user_name")
    public String userName;

    @DroiExpose
    @SerializedName("user_photo")
    public String userPhoto;


}
