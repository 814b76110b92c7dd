package com.jalvetra.infohub.app.BAAS;

import android.text.TextUtils;
import android.util.Log;

import com.droi.sdk.DroiError;
import com.jalvetra.infohub.app.actor.NewsActor;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Fetches the news items with the given ids (an article's similar ids), through Retrofit.
 */
public class SimilarNewsTask extends BasicTask {
    interface Service {
        @GET("api/v2/similar_news")
        Call<ResultWrapper<ArrayList<NewsActor>>> similarNews(@Query("ids") String ids);
    }

    private ArrayList<String> ids;

    public SimilarNewsTask(ArrayList<String> ids) {
        this.ids = ids;
    }

    /**
     * Blocks. Returns null when the call fails or the server answers with an error status.
     */
    public TaskResult execute() {
        try {
            retrofit2.Response<ResultWrapper<ArrayList<NewsActor>>> response =
                    createService(Service.class).similarNews(TextUtils.join(",", ids)).execute();
            if (response.isSuccessful() && response.body() != null) {
                return new TaskResult<>(response.body().result, new DroiError());
            }
            Log.e("SimilarNewsTask", "similar news failed: Code = " + response.code());
        } catch (IOException e) {
            Log.e("SimilarNewsTask", "similar news failed: " + e);
        }
        return null;
    }
}
