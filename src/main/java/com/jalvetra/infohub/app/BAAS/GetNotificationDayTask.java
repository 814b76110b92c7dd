/*
 * Looks up notification day settings for a distribution channel by posting a get-notification-day
 * request through BasicTask.sendRequest. fetchNotificationDay builds the request from the channel
 * and version given to the constructor. It returns the TaskResult, whose data should be a
 * NotificationDayResponse with a string-to-string results map, or null when the call yields
 * nothing.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;

public class GetNotificationDayTask extends BasicTask {
    private String channel;
    private int version;

    public GetNotificationDayTask(String channel, int version){
        this.channel = channel;
        this.version = version;
    }

    public static class NotificationDayResponse extends Response {
        @DroiExpose
        public android.support.v4.util.ArrayMap<String, String> results;
    }


    public static class NotificationDayRequest extends Request {
        @DroiExpose
        String channel;
        @DroiExpose
        int version;
    }

    public TaskResult fetchNotificationDay(){
        TaskResult result =sendRequest(DroiCloud.Method.POST, buildNotificationDayRequest(), NotificationDayResponse.class);
        // Success is logged without the payload. A null result is logged as an error and returned
        // as null.
        if(result != null){
            Log.i("GetNotificationDay","Droi cloud code query OK");
        }else{
            Log.e("GetNotificationDay","Droi cloud code data query OK but response is null");
            result = null;
        }
        return result;
    }

    public NotificationDayRequest buildNotificationDayRequest(){
        NotificationDayRequest dayRequest =new NotificationDayRequest();
        dayRequest.task = "get-notification-day";
        dayRequest.channel = channel;
        dayRequest.version = version;
        return dayRequest;
    }

}
