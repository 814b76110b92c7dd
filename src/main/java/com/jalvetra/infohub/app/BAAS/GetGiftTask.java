/*
 * Queries the gift list for one info id with a synchronous REST call to the task-handler endpoint
 * and wraps the outcome in a TaskResult. queryGifts builds a get-moneymaker-gifts request and
 * passes a fresh DroiError into DroiCloud.callRestApi. It returns the response and that error
 * together, so the caller can tell failure from data.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiError;
import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.GiftActor;

import java.util.ArrayList;

public class GetGiftTask {
    public static class GetGiftResponse extends BasicTask.Response {
        @DroiExpose
        public ArrayList<GiftActor> gifts;
        @DroiExpose
        public boolean status;
        @DroiExpose
        public String api_message;
    }

    public static class GetGiftRequest extends BasicTask.Request {
        @DroiExpose
        public String info_id;
    }

    public static TaskResult<GetGiftResponse> queryGifts( String infoId) {
        final DroiError droiError = new DroiError();
        GetGiftResponse response= DroiCloud.callRestApi("YOUR_DROI_API_KEY",
                "/api/v2/infohub_task_handler",
                DroiCloud.Method.POST,
                buildGiftRequest(infoId),
                GetGiftResponse.class,
                droiError
        );
        return new TaskResult<>(response, droiError);
    }


    private static GetGiftRequest buildGiftRequest( String infoId) {
        GetGiftRequest getGiftRequest = new GetGiftRequest();
        getGiftRequest.task = "get-moneymaker-gifts";
        getGiftRequest.info_id = infoId;
        // The version is fixed at 100 here instead of being passed in by the caller.
        getGiftRequest.version = 100;
        return getGiftRequest;
    }

}
