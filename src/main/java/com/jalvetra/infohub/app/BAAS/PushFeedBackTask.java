/*
 * Uploads user feedback by posting an upload-user-feedback request through BasicTask.sendRequest.
 * The constructor captures the gaid, feedback text, feedback type and version, and uploadFeedBack
 * builds the request from them. It logs the response data on success and returns the TaskResult,
 * or null if nothing came back; FeedBackResponse carries only a status flag.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;

public class PushFeedBackTask extends BasicTask {
    private String gaid;
    private String feedback;
    private int version;
    private String feedbackType;

    /**
     * The argument order puts the feedback text before its type, so swapping them silently sends
     * the type as the text.
     */
    public PushFeedBackTask(String gaid, String feedback,String feedbackType, int version){
        this.gaid = gaid;
        this.feedback = feedback;
        this.feedbackType = feedbackType;
        this.version = version;
    }

    public static class FeedBackResponse extends Response {
        @DroiExpose
        public boolean status;
    }

    public static class FeedBackRequest extends Request {
        @DroiExpose
        public String gaid;
        @DroiExpose
        public String feedback;
        @DroiExpose
        public String f_type;
    }


    public TaskResult uploadFeedBack(){
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildFeedBackRequest(), FeedBackResponse.class);
        if(result != null){
            Log.i("PushFeedBackTask","Droi cloud code query OK "+result.data.toString());
        }else{
            Log.e("PushFeedBackTask","Droi cloud code data query OK but response is null");
            result = null;
        }
        return result;
    }

    public FeedBackRequest buildFeedBackRequest(){
        FeedBackRequest feedBackRequest =new FeedBackRequest();
        feedBackRequest.task = "upload-user-feedback";
        // feedbackType travels under the key f_type, so the wire name differs from the Java field
        // name.
        feedBackRequest.f_type = feedbackType;
        feedBackRequest.gaid = gaid;
        feedBackRequest.feedback = feedback;
        feedBackRequest.version = version;
        return feedBackRequest;
    }
}
