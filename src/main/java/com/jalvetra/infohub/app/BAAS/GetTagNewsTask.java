/*
 * Loads tagged news for a locale by posting a get-tag-news request through BasicTask.sendRequest,
 * expecting a response with both news items and tags. execute calls fetchTagNews, which builds the
 * request, logs the whole TaskResult on success and returns it. It returns null when no result
 * arrives.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.NewsActor;
import com.jalvetra.infohub.app.actor.TagActor;

import java.util.ArrayList;

public class GetTagNewsTask extends BasicTask {
    public static class TagDataResponse extends Response {
        @DroiExpose
        public ArrayList<NewsActor> results;
        @DroiExpose
        public ArrayList<TagActor> tags;
    }

    public static class TagDataRequest extends Request {
        @DroiExpose
        String language;
        @DroiExpose
        String country;
    }

    private String localeCode;

    public GetTagNewsTask( String localeCode){
        this.localeCode = localeCode;
    }

    public TaskResult fetchTagNews(){
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildTagNewsRequest(), TagDataResponse.class);
        if(result != null){
            Log.i("GetTagNews","Droi cloud code query OK "+result.toString());
        }else{
            Log.e("GetTagNews","Droi cloud code data query OK but response is null");
            result = null;
        }
        return result;
    }

    public TaskResult execute(){
        return fetchTagNews();
    }

    public GetTagNewsTask.TagDataRequest buildTagNewsRequest(){
        TagDataRequest tgRequest =new TagDataRequest();
        // "en_IN" splits into language "en" and country "IN". With no underscore, campo[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] campo = localeCode.split("_");
        tgRequest.task = "get-tag-news";
        // The version is fixed at 1 whatever the caller wants; only the locale varies between
        // requests.
        tgRequest.version = 1;
        tgRequest.language = campo[0];
        tgRequest.country = campo[1];
        return tgRequest;
    }
}
