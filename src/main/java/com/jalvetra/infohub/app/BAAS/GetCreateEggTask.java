/*
 * Requests an egg for a user in one blocking cloud-code call. execute builds a CreateEggRequest
 * from the stored user id and version, posts it through sendRequest, and returns either null or a
 * TaskResult wrapping a CreateEggResponse. The caller then reads the status and egg from that
 * response.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.EggActor;

/**
 * Gives the user a new egg, or the one the user already has.
 */
public class GetCreateEggTask extends BasicTask {
    public static class CreateEggResponse extends Response {
        @DroiExpose
        public boolean status;
        @DroiExpose
        public EggActor egg;
    }

    /**
     * Unlike the other egg requests, it carries no locale; only the user id, the task name and the
     * version are set.
     */
    public static class CreateEggRequest extends Request {
        @DroiExpose
        public String info_id;
    }

    private String infoId;
    private int version;

    public GetCreateEggTask(String infoId, int version) {
        this.infoId = infoId;
        this.version = version;
    }

    /**
     * Returns null when sendRequest does; callers must check before reading data.
     */
    public TaskResult execute() {
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildCreateEggRequest(), CreateEggResponse.class);
        if (result != null) {
            // Printing result.data is safe only because this branch runs when sendRequest built a
            // result from a response.
            Log.i("GetCreateEggTask", "Droi cloud code query OK " + result.data.toString());
        } else {
            Log.e("GetCreateEggTask", "Droi cloud code data query OK but response is null");
        }
        return result;
    }

    public CreateEggRequest buildCreateEggRequest() {
        CreateEggRequest createEggRequest = new CreateEggRequest();
        createEggRequest.task = "get-moneymaker-create-egg";
        createEggRequest.info_id = infoId;
        createEggRequest.version = version;
        return createEggRequest;
    }
}
