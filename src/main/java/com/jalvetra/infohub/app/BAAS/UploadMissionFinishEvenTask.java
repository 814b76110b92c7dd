/*
 * Claims a finished mission's reward by posting a FinishMissionRequest through sendRequest and
 * returning the answer read as a FinishMissionResponse. The constructor only stores the values,
 * and execute builds a new request from them each time and sends it. Calling execute again
 * therefore repeats the same claim.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.EggActor;

/**
 * Claims the reward of a finished mission; the answer carries the points and the user's egg.
 */
public class UploadMissionFinishEvenTask extends BasicTask {
    public static class FinishMissionResponse extends Response {
        @DroiExpose
        public boolean status;
        @DroiExpose
        public int points;
        @DroiExpose
        public EggActor egg;
    }

    public static class FinishMissionRequest extends Request {
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String task_id;
        @DroiExpose
        public String locale;
    }

    private String infoId;
    private String missionId;
    private String localeCode;
    private int version;

    /**
     * missionId is the mission's id. It goes out under the request key task_id, not into the
     * inherited task field, which carries the request's name.
     */
    public UploadMissionFinishEvenTask(String infoId, String missionId, String localeCode, int version) {
        this.infoId = infoId;
        this.missionId = missionId;
        this.localeCode = localeCode;
        this.version = version;
    }

    /**
     * Returns null when sendRequest does; callers must check before reading data.
     */
    public TaskResult execute() {
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildFinishMissionRequest(), FinishMissionResponse.class);
        if (result != null) {
            Log.i("UploadMissionFinish", "Droi cloud code query OK " + result.data.toString());
        } else {
            Log.e("UploadMissionFinish", "Droi cloud code data query OK but response is null");
        }
        return result;
    }

    public FinishMissionRequest buildFinishMissionRequest() {
        FinishMissionRequest finishMissionRequest = new FinishMissionRequest();
        // task and task_id mean different things: task names the kind of request, while task_id
        // carries the mission being finished.
        finishMissionRequest.task = "upload-moneymaker-task-finish";
        finishMissionRequest.info_id = infoId;
        finishMissionRequest.task_id = missionId;
        finishMissionRequest.locale = localeCode;
        finishMissionRequest.version = version;
        return finishMissionRequest;
    }
}
