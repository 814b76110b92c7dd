/*
 * Asks the cloud task handler for the mission rules of a locale and rule version. execute builds
 * the request, sends it as a POST through the blocking sendRequest, and reads the answer into
 * BasicMissionResponse, logging either outcome.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.BasicMissionActor;

import java.util.ArrayList;

/**
 * Fetches the basic mission rules: which app events earn points.
 */
public class GetBasicMissionTask extends BasicTask {
    public static class BasicMissionResponse extends Response {
        @DroiExpose
        public ArrayList<BasicMissionActor> results;
    }

    public static class BasicMissionRequest extends Request {
        @DroiExpose
        public String locale;
    }

    private String localeCode;
    private int version;

    public GetBasicMissionTask(String localeCode, int version) {
        this.localeCode = localeCode;
        this.version = version;
    }

    /**
     * Returns null when sendRequest does; callers must check before reading data.
     */
    public TaskResult execute() {
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildBasicMissionRequest(), BasicMissionResponse.class);
        if (result != null) {
            // This relies on sendRequest returning a non-null result only when a response exists,
            // so result.data can be printed without a null check.
            Log.i("GetBasicMissionTask", "Droi cloud code query OK " + result.data.toString());
        } else {
            Log.e("GetBasicMissionTask", "Droi cloud code data query OK but response is null");
        }
        return result;
    }

    /**
     * Does no network work and returns a new request on each call, so it can show what execute
     * would send.
     */
    public BasicMissionRequest buildBasicMissionRequest() {
        BasicMissionRequest basicMissionRequest = new BasicMissionRequest();
        basicMissionRequest.task = "get-moneymaker-rule";
        basicMissionRequest.locale = localeCode;
        // The version comes from the caller here, whereas GetApprenticesDataTask fixes it at 1.
        basicMissionRequest.version = version;
        return basicMissionRequest;
    }
}
