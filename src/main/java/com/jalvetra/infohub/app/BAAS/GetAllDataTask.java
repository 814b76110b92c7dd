package com.jalvetra.infohub.app.BAAS;

import android.content.SharedPreferences;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.ImageActor;
import com.jalvetra.infohub.app.actor.NewsActor;
import com.jalvetra.infohub.app.actor.VideoActor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches one page of news, videos and images of a category. Each kind pages on its own through
 * the limit and offset values in params.
 */
public class GetAllDataTask extends BasicTask {
    public static class AllDataResponse extends Response {
        @DroiExpose
        public ArrayList<NewsActor> news_results;
        @DroiExpose
        public ArrayList<VideoActor> video_results;
        @DroiExpose
        public ArrayList<ImageActor> image_results;
    }

    private String localeCode;
    private String category;
    private SimpleArrayMap<String, String> params;
    private SharedPreferences preferences;

    public GetAllDataTask(String localeCode, String category, SimpleArrayMap<String, String> params, SharedPreferences preferences) {
        this.localeCode = localeCode;
        this.category = category;
        this.params = params;
        this.preferences = preferences;
    }

    /**
     * Returns null when sendRequest does; callers must check before reading data.
     */
    public TaskResult execute() {
        TaskResult result = sendRequest(DroiCloud.Method.POST, buildAllDataRequest(), AllDataResponse.class);
        if (result != null) {
            Log.i("GetAllDataTask", "Droi cloud code query OK " + category);
        } else {
            Log.e("GetAllDataTask", "Droi cloud code data query OK but response is null");
        }
        return result;
    }

    public DataRequest buildAllDataRequest() {
        DataRequest dataRequest = new DataRequest();
        dataRequest.task = "get-all-data";
        // "en_US" gives language "en" and country "US"; a locale without "_" sends no country.
        String[] campo = localeCode.split("_");
        dataRequest.language = campo[0];
        dataRequest.country = campo.length > 1 ? campo[1] : "";
        dataRequest.category = category;
        // The signed-in user's id, so the server can tell whose feed it is.
        dataRequest.info_id = preferences.getString("infohub_user_info_id", null);
        dataRequest.params = new HashMap<>();
        for (int i = 0; i < params.size(); i++) {
            dataRequest.params.put(params.keyAt(i), params.valueAt(i));
        }
        return dataRequest;
    }
}
