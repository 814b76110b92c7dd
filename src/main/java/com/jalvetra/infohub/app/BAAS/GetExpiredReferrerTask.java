/*
 * Asks the server whether a referrer has expired and whether it exists, by posting a
 * get-expired-referrer request through BasicTask.sendRequest. fetchExpiredReferrer builds the
 * request from the referrer and version stored at construction. It returns the TaskResult, or null
 * when the call yields nothing.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;

public class GetExpiredReferrerTask extends BasicTask {
    private String referrer;
    private int version;

    public GetExpiredReferrerTask(String referrer, int version){
        this.referrer = referrer;
        this.version = version;
    }

    public static class ExpiredReferrerResponse extends Response {
        @DroiExpose
        public boolean expired;
        @DroiExpose
        public boolean exist;
    }


    public static class ExpiredReferrerRequest extends Request {
        @DroiExpose
        String action;
        @DroiExpose
        String referrer;
    }

    public TaskResult fetchExpiredReferrer(){
        TaskResult result =sendRequest(DroiCloud.Method.POST, buildExpiredReferrerRequest(), ExpiredReferrerResponse.class);
        // Success is logged without the payload. A null result is logged as an error and passed
        // back as null.
        if(result != null){
            Log.i("GetExpiredReferrer","Droi cloud code query OK");
        }else{
            Log.e("GetExpiredReferrer","Droi cloud code data query OK but response is null");
            result = null;
        }
        return result;
    }

    public ExpiredReferrerRequest buildExpiredReferrerRequest(){
        ExpiredReferrerRequest expiredReferrerRequest =new ExpiredReferrerRequest();
        expiredReferrerRequest.task = "get-expired-referrer";
        expiredReferrerRequest.referrer = referrer;
        expiredReferrerRequest.version = version;
        return expiredReferrerRequest;
    }

}
