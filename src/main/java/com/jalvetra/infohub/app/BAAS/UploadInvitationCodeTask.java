package com.jalvetra.infohub.app.BAAS;

import android.app.Activity;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.ApprenticesActor;
import com.jalvetra.infohub.app.user.UserInfo;

import java.util.ArrayList;

/**
 * Enters another user's invitation code: "master" makes that user the signed-in user's master,
 * "friend" makes the two friends. The answer reaches the caller only through the callback, on the
 * main thread; a refusal has status false and the reason in api_message.
 */
public class UploadInvitationCodeTask extends BasicTask {
    public static class UploadInvitationCodeResponse extends Response {
        @DroiExpose
        public boolean status;
        @DroiExpose
        public String api_message;
        @DroiExpose
        public ArrayList<ApprenticesActor> friend;
    }

    public static class UploadInvitationCodeRequest extends Request {
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String invitation_code;
        @DroiExpose
        public String f_type;
    }

    private String infoId;
    private String invitationCode;
    private int version;
    private String addType;
    private DroiCallback<UploadInvitationCodeResponse> callback;

    public UploadInvitationCodeTask(String infoId, String invitationCode, int version, String addType,
                                    DroiCallback<UploadInvitationCodeResponse> callback) {
        this.infoId = infoId;
        this.invitationCode = invitationCode;
        this.version = version;
        this.addType = addType;
        this.callback = callback;
    }

    /**
     * For the signed-in user of the given screen.
     */
    public UploadInvitationCodeTask(Activity activity, String invitationCode, int version, String addType,
                                    DroiCallback<UploadInvitationCodeResponse> callback) {
        this(UserInfo.instance.getUserId(), invitationCode, version, addType, callback);
    }

    public void execute() {
        this.sendRequestAsync(buildInvitationCodeRequest(), callback, UploadInvitationCodeResponse.class);
    }

    public UploadInvitationCodeRequest buildInvitationCodeRequest() {
        UploadInvitationCodeRequest invitationCodeRequest = new UploadInvitationCodeRequest();
        invitationCodeRequest.task = "upload-invitation-code";
        invitationCodeRequest.info_id = infoId;
        invitationCodeRequest.invitation_code = invitationCode;
        invitationCodeRequest.f_type = addType;
        invitationCodeRequest.version = version;
        return invitationCodeRequest;
    }
}
