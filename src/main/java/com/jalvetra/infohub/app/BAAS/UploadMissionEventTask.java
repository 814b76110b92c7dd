/*
 * Packs one mission event into an UploadMissionRequest and posts it through sendRequest, returning
 * the answer read as an UploadMissionResponse once the call returns. The six constructor values
 * are kept unchanged and copied field by field into a new request on each execute, so calling
 * execute twice reports the same event twice. Nothing here checks the values; empty or null ones
 * are passed on as they are.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.EggActor;

/**
 * Reports one mission event (a rule name such as "comment", or an app-usage rule such as
 * "read_article"); the answer carries the points it earned and the user's egg.
 */
public class UploadMissionEventTask extends BasicTask {
    public static class UploadMissionResponse extends Response {
        @DroiExpose
        public boolean status;
        @DroiExpose
        public int points;
        @DroiExpose
        public EggActor egg;
    }

    public static class UploadMissionRequest extends Request {
        @DroiExpose
        public String time_log;
        @DroiExpose
        public String event_name;
        @DroiExpose
        public String locale;
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String news_id;
    }

    private String timeLog;
    private String eventName;
    private String localeCode;
    private String infoId;
    private String newsId;
    private int version;

    /**
     * timeLog is a String passed through untouched, with no format imposed here. version goes into
     * the request's inherited version field rather than a field of this request type.
     */
    public UploadMissionEventTask(String timeLog, String eventName, String localeCode, String infoId, String newsId, int version) {
        this.timeLog = timeLog;
        this.eventName = eventName;
        this.localeCode = localeCode;
        this.infoId = infoId;
        this.newsId = newsId;
        this.version = version;
    }

    /**
     * Returns null when sendRequest does; callers must check before reading data.
     */
    public TaskResult execute() {
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildUploadMissionRequest(), UploadMissionResponse.class);
        if (result != null) {
            Log.i("UploadMissionEventTask", "Droi cloud code query OK " + result.data.toString());
        } else {
            Log.e("UploadMissionEventTask", "Droi cloud code data query OK but response is null");
        }
        return result;
    }

    public UploadMissionRequest buildUploadMissionRequest() {
        UploadMissionRequest uploadMissionRequest = new UploadMissionRequest();
        // Each task in this package sets its own task name on a Request; this one marks a mission
        // event rather than a finished mission.
        uploadMissionRequest.task = "upload-moneymaker-task-event";
        uploadMissionRequest.time_log = timeLog;
        uploadMissionRequest.event_name = eventName;
        uploadMissionRequest.locale = localeCode;
        uploadMissionRequest.info_id = infoId;
        uploadMissionRequest.news_id = newsId;
        uploadMissionRequest.version = version;
        return uploadMissionRequest;
    }
}
