/*
 * Fetches keyword hints for a locale, keeping only the latest query alive. search records the
 * query and cancels the previous request, then enqueues a KeywordListTask on the background
 * executor. It then either stores that call as current or cancels it if a newer query or a release
 * came first. Responses are deduplicated, sorted by length and passed to the callback, where a
 * null result signals that there are no usable hints.
 */
package com.jalvetra.infohub.app.data.repository;

import android.util.Log;

import retrofit2.Response;

import com.jalvetra.infohub.app.BAAS.BasicTask;
import com.jalvetra.infohub.app.BAAS.KeywordListTask;
import com.jalvetra.infohub.app.comment.ListCallback;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class HintRepository {

    private final String tag = "HintRepository";
    /**
     * The current in-flight request, read and replaced only under this object's lock.
     */
    private retrofit2.Call<BasicTask.ResultWrapper<ArrayList<String>>> call;
    private String locale;
    private String query;
    private ListCallback<String> callback;

    public HintRepository(String locale, ListCallback<String> callback) {
        this.locale = locale;
        this.call = null;
        this.callback = callback;
    }

    public synchronized void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Deduplicates in place through a HashSet, so order is lost: [ab, a, ab] becomes two entries
     * in hash order.
     */
    private List<String> distinct(List<String> input) {
        HashSet hs = new HashSet();
        hs.addAll(input);
        input.clear();
        input.addAll(hs);
        return input;
    }

    public void search(String query) {
        synchronized (this) {
            this.query = query;
            cancel();
        }
        BackgroundExecutor.instance.executor.execute(() -> {
            KeywordListTask task = new KeywordListTask(query, locale);
            task.enqueue(new retrofit2.Callback<BasicTask.ResultWrapper<ArrayList<String>>>() {
                @Override
                public void onResponse(retrofit2.Call<BasicTask.ResultWrapper<ArrayList<String>>> call, Response<BasicTask.ResultWrapper<ArrayList<String>>> response) {
                    Log.d(tag, "onResponse");
                    ArrayList<String> keywords = null;
                    // Ignore responses for a query that is no longer the current one.
                    if (query.compareTo(HintRepository.this.query) == 0 && response.isSuccessful() && response.body() != null) {
                        BasicTask.ResultWrapper<ArrayList<String>> result = response.body();
                        if (result.result != null) {
                            keywords = result.result;
                        }
                    }
                    if (keywords != null) {
                        Log.d(tag, keywords.toString());
                        List<String> distinct = distinct(keywords);
                        // Shortest first, so [abc, a, ab] becomes [a, ab, abc]. Equal lengths keep
                        // their hash order because the sort is stable.
                        Collections.sort(distinct, (s1, s2) -> { return s1.length() - s2.length(); });
                        callback.onItemsLoaded(distinct);
                    } else {
                        callback.onItemsLoaded(null);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<BasicTask.ResultWrapper<ArrayList<String>>> call, Throwable t) {
                    Log.d(tag, "onFailure");
                    Log.d(tag, String.valueOf(t.getMessage()));

                    // A cancellation caused by a newer search or by release is not reported.
                    if (!call.isCanceled()) {
                        callback.onItemsLoaded(null);
                    }
                }
            });
            // The enqueue happened outside the lock, so the query is rechecked here. cancel drops
            // the older stored call before this one replaces it.
            synchronized (HintRepository.this) {
                if (callback == null || query.compareTo(HintRepository.this.query) != 0) {
                    task.getCall().cancel();
                } else {
                    cancel();
                    this.call = task.getCall();
                }
            }
        });
    }

    public synchronized void release() {
        cancel();
        if (callback != null) {
            callback = null;
        }
    }

}
