package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.ApprenticesActor;

import java.util.ArrayList;

/**
 * Fetches the user's master, apprentices and friends.
 */
public class GetApprenticesDataTask extends BasicTask {
    public static class ApprenticesDataResponse extends Response {
        @DroiExpose
        public ArrayList<ApprenticesActor> friend;
    }

    public static class ApprenticesDataRequest extends Request {
        @DroiExpose
        public String info_id;
    }

    private String infoId;

    public GetApprenticesDataTask(String infoId) {
        this.infoId = infoId;
    }

    /**
     * Returns null when sendRequest does; a non-null result always holds a response.
     */
    public TaskResult execute() {
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildApprenticesDataRequest(), ApprenticesDataResponse.class);
        if (result != null) {
            Log.i("GetApprenticesDataTask", "Droi cloud code query OK " + result.data.toString());
        } else {
            Log.e("GetApprenticesDataTask", "Droi cloud code data query OK but response is null");
        }
        return result;
    }

    public ApprenticesDataRequest buildApprenticesDataRequest() {
        ApprenticesDataRequest apprenticesDataRequest = new ApprenticesDataRequest();
        apprenticesDataRequest.task = "get-moneymaker-apprentices";
        apprenticesDataRequest.info_id = infoId;
        // The version is fixed at 1, because the constructor takes only the user id.
        apprenticesDataRequest.version = 1;
        return apprenticesDataRequest;
    }
}
