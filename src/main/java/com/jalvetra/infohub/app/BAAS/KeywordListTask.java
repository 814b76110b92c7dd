package com.jalvetra.infohub.app.BAAS;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks for the keywords that match what the user has typed, through Retrofit.
 */
public class KeywordListTask extends BasicTask {
    interface Service {
        @GET("api/v2/keywords")
        Call<ResultWrapper<ArrayList<String>>> keywords(@Query("query") String query, @Query("locale") String locale);
    }

    private Call<ResultWrapper<ArrayList<String>>> call;

    public KeywordListTask(String query, String locale) {
        call = createService(Service.class).keywords(query, locale);
    }

    /**
     * The callback comes on the main thread.
     */
    public void enqueue(Callback<ResultWrapper<ArrayList<String>>> callback) {
        call.enqueue(callback);
    }

    /**
     * The call enqueue started, for cancelling it.
     */
    public Call<ResultWrapper<ArrayList<String>>> getCall() {
        return call;
    }
}
