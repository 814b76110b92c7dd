/*
 * Uploads a signed-in user's profile through the asynchronous cloud-code call. The constructor
 * captures ten profile strings, a version and a callback. execute maps them onto the request's
 * info_* and other fields and hands the request to sendRequestAsync. The outcome arrives only as a
 * UserInfoResponse in the callback, and the task keeps no result of its own, so each execute
 * uploads the same profile again.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.UserActor;

/**
 * Uploads the signed-in user's profile; the server answers with the user's stored stats.
 */
public class PushInfohubUserTask extends BasicTask {
    private String userId;
    private String userName;
    private String loginProvider;
    private String profileLink;
    private String photoUrl;
    private String age;
    private String region;
    private String primaryId;
    private String secondaryId;
    private String email;
    private int version;
    private DroiCallback<UserInfoResponse> callback;

    /**
     * The constructor takes ten strings in a row, so swapping two arguments compiles without error
     * and sends the wrong values. Match the order against buildInfohubUserRequest.
     */
    public PushInfohubUserTask(String userId, String userName, String loginProvider, String profileLink, String photoUrl, String age,
                               String region, String primaryId, String secondaryId, String email, int version,
                               DroiCallback<UserInfoResponse> callback) {
        this.userId = userId;
        this.userName = userName;
        this.loginProvider = loginProvider;
        this.profileLink = profileLink;
        this.photoUrl = photoUrl;
        this.age = age;
        this.region = region;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.email = email;
        this.version = version;
        this.callback = callback;
    }

    /**
     * Its fields are package-private, so they are set only from this package, here by the builder.
     * Age is sent as a string, not a number.
     */
    public static class InfohubUserDataRequest extends Request {
        @DroiExpose
        String info_id;
        @DroiExpose
        String info_name;
        @DroiExpose
        String login_provider;
        @DroiExpose
        String info_link;
        @DroiExpose
        String info_photo;
        @DroiExpose
        String info_age;
        @DroiExpose
        String info_region;
        @DroiExpose
        String primary_id;
        @DroiExpose
        String secondary_id;
        @DroiExpose
        String email;
    }

    public static class UserInfoResponse extends Response {
        @DroiExpose
        public UserActor userInfo;
    }

    /**
     * The answer reaches the caller only through callback, on the main thread.
     */
    public void execute() {
        // Returns at once, and calling it twice sends two uploads.
        this.sendRequestAsync(buildInfohubUserRequest(), callback, UserInfoResponse.class);
    }

    /**
     * Renames as it copies: userId becomes info_id, userName info_name, profileLink info_link,
     * photoUrl info_photo, age info_age and region info_region.
     */
    public InfohubUserDataRequest buildInfohubUserRequest() {
        InfohubUserDataRequest userRequest = new InfohubUserDataRequest();
        userRequest.task = "upload-infohub-user";
        userRequest.info_id = userId;
        userRequest.info_name = userName;
        userRequest.login_provider = loginProvider;
        userRequest.info_link = profileLink;
        userRequest.info_photo = photoUrl;
        userRequest.info_age = age;
        userRequest.info_region = region;
        userRequest.primary_id = primaryId;
        userRequest.secondary_id = secondaryId;
        userRequest.email = email;
        userRequest.version = version;
        return userRequest;
    }
}
