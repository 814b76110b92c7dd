package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiError;
import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.MonsterActor;

import java.util.ArrayList;

/**
 * Sends a gift to another user: a monster of one's own ("monster") or energy points ("point").
 */
public class UploadGiftTask {
    public static class UploadGiftResponse extends BasicTask.Response {
        @DroiExpose
        public boolean status;
        @DroiExpose
        public String api_message;
        @DroiExpose
        public ArrayList<MonsterActor> monsters;
    }

    public static class UploadGiftRequest extends BasicTask.Request {
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String target_id;
        @DroiExpose
        public String g_type;
        @DroiExpose
        public String locale;
        @DroiExpose
        public String monster_id;
    }

    /**
     * Uses the direct call, like GetGiftTask: the result is never null, and a failure leaves data
     * null with the error filled. locale and monsterId may be null for a point gift.
     */
    public static TaskResult<UploadGiftResponse> send(String infoId, String targetId, String giftType, String localeCode, String monsterId) {
        final DroiError droiError = new DroiError();
        UploadGiftResponse response = DroiCloud.callRestApi(BasicTask.API_KEY,
                BasicTask.API_PATH,
                DroiCloud.Method.POST,
                buildUploadGiftRequest(infoId, targetId, giftType, localeCode, monsterId),
                UploadGiftResponse.class,
                droiError
        );
        return new TaskResult<>(response, droiError);
    }

    private static UploadGiftRequest buildUploadGiftRequest(String infoId, String targetId, String giftType, String localeCode, String monsterId) {
        UploadGiftRequest uploadGiftRequest = new UploadGiftRequest();
        uploadGiftRequest.task = "upload-moneymaker-gift";
        uploadGiftRequest.info_id = infoId;
        uploadGiftRequest.target_id = targetId;
        uploadGiftRequest.g_type = giftType;
        uploadGiftRequest.locale = localeCode;
        uploadGiftRequest.monster_id = monsterId;
        // Sent as 100, as GetGiftTask does.
        uploadGiftRequest.version = 100;
        return uploadGiftRequest;
    }
}
