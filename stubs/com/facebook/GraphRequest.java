// Stand-in for the Facebook login SDK's Graph API request (com.facebook.GraphRequest): answers /me locally from the signed-in account, on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main thread. With the current token, the object holds the requested "fields"
     * (comma separated) the account has, of id, name and email (email only with that permission); without a fields parameter, id
     * and name. Any other token gets a null object and an error response.
     */
    public void executeAsync() {
        final AccessToken token = accessToken;
        final String fields = parameters != null ? parameters.getString("fields") : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token != AccessToken.getCurrentAccessToken()) {
                if (callback != null) {
                    callback.onCompleted(null, new GraphResponse(null, "Invalid access token"));
                }
                return;
            }
            JSONObject me = new JSONObject();
            try {
                String wanted = fields != null ? fields : "id,name";
                for (String field : wanted.split(",")) {
                    switch (field.trim()) {
                        case "id":
                            me.put("id", token.userId);
                            break;
                        case "name":
                            me.putOpt("name", token.userName);
                            break;
                        case "email":
                            if (token.permissions.contains("email")) {
                                me.putOpt("email", token.email);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onCompleted(null, new GraphResponse(null, e.toString()));
                }
                return;
            }
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse(me, null));
            }
        });
    }
}
