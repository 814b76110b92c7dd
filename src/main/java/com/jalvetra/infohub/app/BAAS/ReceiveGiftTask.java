package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiError;
import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.EggActor;
import com.jalvetra.infohub.app.actor.MonsterActor;

import java.util.ArrayList;

/**
 * Takes a gift out of the user's gift box: a monster joins the user's monsters, points go to the
 * user's egg.
 */
public class ReceiveGiftTask {
    public static class ReceiveGiftResponse extends BasicTask.Response {
        @DroiExpose
        public boolean status;
        @DroiExpose
        public String api_message;
        @DroiExpose
        public ArrayList<MonsterActor> monsters;
        @DroiExpose
        public EggActor egg;
    }

    public static class ReceiveGiftRequest extends BasicTask.Request {
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String g_id;
        @DroiExpose
        public String locale;
    }

    /**
     * Uses the direct call, like GetGiftTask: the result is never null, and a failure leaves data
     * null with the error filled.
     */
    public static TaskResult<ReceiveGiftResponse> send(String infoId, String giftId, String localeCode) {
        final DroiError droiError = new DroiError();
        ReceiveGiftResponse response = DroiCloud.callRestApi(BasicTask.API_KEY,
                BasicTask.API_PATH,
                DroiCloud.Method.POST,
                buildReceiveGiftRequest(infoId, giftId, localeCode),
                ReceiveGiftResponse.class,
                droiError
        );
        return new TaskResult<>(response, droiError);
    }

    private static ReceiveGiftRequest buildReceiveGiftRequest(String infoId, String giftId, String localeCode) {
        ReceiveGiftRequest receiveGiftRequest = new ReceiveGiftRequest();
        receiveGiftRequest.task = "upload-moneymaker-receive-gift";
        receiveGiftRequest.info_id = infoId;
        receiveGiftRequest.g_id = giftId;
        receiveGiftRequest.locale = localeCode;
        // Sent as 100, as GetGiftTask does.
        receiveGiftRequest.version = 100;
        return receiveGiftRequest;
    }
}
