// Stand-in for the Droi SDK's cloud-code calls (com.droi.sdk.core.DroiCloud): the request's @DroiExpose fields go as a
// JSON object by HTTP POST (OkHttp) to the server named by the system property infohub.server.url, and the JSON answer is
// read back onto the response class's @DroiExpose fields. Failures return null and fill the DroiError.
package com.droi.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.DroiError;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class DroiCloud {

    public enum Method {
        GET, POST, PUT, DELETE, PATCH
    }

    /** The setting that names the server; the default is this machine. */
    public static final String SERVER_URL_PROPERTY = "infohub.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8710/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    private static final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "DroiCloud");
        thread.setDaemon(true);
        return thread;
    });

    private DroiCloud() {
    }

    /**
     * Blocks until the answer arrives. Returns null and fills error when the server can't be
     * reached, answers with an error status, or answers with something that isn't a JSON object.
     */
    public static <T> T callRestApi(String apiKey, String apiPath, Method method, Object request,
                                    Class<T> responseClass, DroiError error) {
        String url = serverUrl() + (apiPath.startsWith("/") ? apiPath.substring(1) : apiPath);
        String body = DroiJson.toJson(request).toString();
        Request.Builder builder = new Request.Builder().url(url).header("X-Droi-Api-Key", String.valueOf(apiKey));
        if (method == Method.GET) {
            builder.get();
        } else {
            builder.method(method.name(), RequestBody.create(JSON, body));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                fill(error, response.code(), "HTTP " + response.code() + " " + text);
                return null;
            }
            return DroiJson.fromJson(text, responseClass);
        } catch (IOException | RuntimeException e) {
            fill(error, DroiError.NETWORK_ERROR, e.toString());
            return null;
        }
    }

    /**
     * Runs callRestApi on a background thread and hands its answer and error to the callback on
     * the main thread (on the calling thread's stead when there is no main looper). A null
     * callback makes it fire-and-forget.
     */
    public static <T> void callRestApiInBackground(String apiKey, String apiPath, Method method, Object request,
                                                   Class<T> responseClass, DroiCallback<T> callback) {
        background.execute(() -> {
            DroiError error = new DroiError();
            T result = callRestApi(apiKey, apiPath, method, request, responseClass, error);
            if (callback == null) {
                return;
            }
            Looper main = Looper.getMainLooper();
            if (main == null) {
                callback.result(result, error);
            } else {
                new Handler(main).post(() -> callback.result(result, error));
            }
        });
    }

    private static String serverUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    private static void fill(DroiError error, int code, String message) {
        if (error != null) {
            error.setError(code, message);
        }
    }
}
