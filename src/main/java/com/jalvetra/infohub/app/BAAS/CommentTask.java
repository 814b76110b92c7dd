/*
 * Fetches the comments on a list of news ids with one blocking GET. The ids are joined into a
 * single comma-separated query value, and the service is built against the current server address.
 * A 2xx answer with a body becomes a TaskResult paired with a new DroiError; anything else returns
 * null.
 */
package com.jalvetra.infohub.app.BAAS;

import android.text.TextUtils;
import android.util.Log;

import com.droi.sdk.DroiError;
import com.jalvetra.infohub.app.actor.CommentActor;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Fetches the comments posted on the given news items, through Retrofit.
 */
public class CommentTask extends BasicTask {
    interface Service {
        @GET("api/v2/comments")
        Call<ResultWrapper<ArrayList<CommentActor>>> comments(@Query("news_ids") String newsIds);
    }

    private ArrayList<String> newsIds;

    public CommentTask(ArrayList<String> newsIds) {
        this.newsIds = newsIds;
    }

    /**
     * Blocks. Returns null when the call fails or the server answers with an error status.
     */
    public TaskResult execute() {
        try {
            // For ids ["a7","b2"] the query is news_ids=a7,b2, and an empty list sends an empty
            // value. execute() runs the request on the calling thread.
            retrofit2.Response<ResultWrapper<ArrayList<CommentActor>>> response =
                    createService(Service.class).comments(TextUtils.join(",", newsIds)).execute();
            // A non-2xx status falls through to the log and the null return. A 2xx answer without
            // a result field still yields a TaskResult, with null data.
            if (response.isSuccessful() && response.body() != null) {
                return new TaskResult<>(response.body().result, new DroiError());
            }
            Log.e("CommentTask", "comments failed: Code = " + response.code());
        } catch (IOException e) {
            Log.e("CommentTask", "comments failed: " + e);
        }
        return null;
    }
}
