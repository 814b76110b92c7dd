package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.DroiError;
import com.droi.sdk.core.DroiCloud;
import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;
import com.jalvetra.infohub.app.application.ClearCacheApplication;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the server tasks. Cloud-code tasks post their request to the task handler and read the
 * answer into their response class; Retrofit tasks call the same server through the shared
 * OkHttp client. The server's address is the system property infohub.server.url.
 */
public class BasicTask {
    static final String API_KEY = "YOUR_DROI_API_KEY";
    static final String API_PATH = "/api/v2/infohub_task_handler";

    static final String SERVER_URL_PROPERTY = "infohub.server.url";
    static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8710/";

    public static class Request extends DroiObject {
        @DroiExpose
        public String task;
        @DroiExpose
        public int version;
    }

    /**
     * A page request for one category and locale; params carries the paging values by name.
     */
    public static class DataRequest extends Request {
        @DroiExpose
        public String language;
        @DroiExpose
        public String country;
        @DroiExpose
        public String category;
        @DroiExpose
        public String info_id;
        @DroiExpose
        public HashMap<String, String> params;
    }

    public static class Response extends DroiObject {
        @DroiExpose
        public String message;
    }

    /**
     * The body of every Retrofit answer.
     */
    public static class ResultWrapper<T> {
        public T result;
    }

    /**
     * Blocks until the server answers. Returns null when there is no response object (server
     * unreachable, error status or unreadable answer); otherwise data is never null.
     */
    protected <T> TaskResult<T> sendRequest(DroiCloud.Method method, Request request, Class<T> responseClass) {
        DroiError droiError = new DroiError();
        T response = DroiCloud.callRestApi(API_KEY, API_PATH, method, request, responseClass, droiError);
        if (response == null) {
            return null;
        }
        return new TaskResult<>(response, droiError);
    }

    /**
     * Returns at once; the callback gets the response (null on failure) and the error on the main
     * thread. A null callback sends without waiting for the answer.
     */
    protected <T> void sendRequestAsync(Request request, DroiCallback<T> callback, Class<T> responseClass) {
        DroiCloud.callRestApiInBackground(API_KEY, API_PATH, DroiCloud.Method.POST, request, responseClass, callback);
    }

    /**
     * A Retrofit service on the shared HTTP client, addressed at the current server setting.
     */
    protected static <S> S createService(Class<S> service) {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .client(ClearCacheApplication.getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
