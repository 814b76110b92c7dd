/*
 * Searches news by keyword with one blocking Retrofit GET. The constructor fixes the language,
 * count and offset. execute builds the service against the current server setting, runs the call
 * on the calling thread, and unwraps the result list into a typed TaskResult rather than a raw
 * one.
 */
package com.jalvetra.infohub.app.BAAS;

import android.util.Log;

import com.droi.sdk.DroiError;
import com.jalvetra.infohub.app.actor.NewsActor;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Fetches a page of news that match a keyword, through Retrofit.
 */
public class KeywordNewsTask extends BasicTask {
    interface Service {
        @GET("api/v2/keyword_news")
        Call<ResultWrapper<ArrayList<NewsActor>>> keywordNews(@Query("language") String language, @Query("count") int count,
                                                              @Query("offset") int offset, @Query("keyword") String keyword);
    }

    private String language;
    private int count;
    private int offset;
    private String keyword;

    /**
     * count and offset are passed unchecked as query values, so zero or negative numbers reach the
     * server unchanged.
     */
    public KeywordNewsTask(String language, int count, int offset, String keyword) {
        this.language = language;
        this.count = count;
        this.offset = offset;
        this.keyword = keyword;
    }

    /**
     * Blocks. Returns null when the call fails or the server answers with an error status.
     */
    public TaskResult<ArrayList<NewsActor>> execute() {
        try {
            // createService reads infohub.server.url on each call, so a changed setting applies
            // from the next execute.
            retrofit2.Response<ResultWrapper<ArrayList<NewsActor>>> response =
                    createService(Service.class).keywordNews(language, count, offset, keyword).execute();
            // A 2xx answer with an empty body counts as failure. Otherwise the wrapper's list
            // becomes data, and that data is null when the answer had no result field.
            if (response.isSuccessful() && response.body() != null) {
                return new TaskResult<>(response.body().result, new DroiError());
            }
            Log.e("KeywordNewsTask", "keyword news failed: Code = " + response.code());
        } catch (IOException e) {
            // Network and read errors end here and give the same null return as an error status.
            Log.e("KeywordNewsTask", "keyword news failed: " + e);
        }
        return null;
    }
}
