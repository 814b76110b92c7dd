/*
 * Uploads a registration built from a NewsSnippet by sending an upload-registration request
 * asynchronously through BasicTask.sendRequestAsync. The constructor keeps the snippet, version
 * and callback. uploadRegistration builds the request and returns null at once, and the reply is
 * delivered to the callback.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.NewsSnippet;

import java.util.ArrayList;

public class PushRegistrationTask extends BasicTask {
    private NewsSnippet topicInfo;
    private int version;
    private DroiCallback<Response> callback;

    public PushRegistrationTask(NewsSnippet topicInfo,int version, DroiCallback<Response> callback) {
        this.topicInfo = topicInfo;
        this.version = version;
        this.callback = callback;
    }

    public static class RegistrationTokeIdDataRequest extends Request {
        @DroiExpose
        ArrayList<String> token_id;
        @DroiExpose
        String topic_locale;
        @DroiExpose
        String topic_iso_country;
        @DroiExpose
        String topic_model;
        @DroiExpose
        String topic_manufacturer;
    }


    public Void uploadRegistration() {
        this.sendRequestAsync(buildRegistrationRequest(), callback, Response.class);
        return null;
    }

    /**
     * topicInfo must be non-null, because every field is read from it. token_id takes a reference
     * to the snippet's keywords list itself, and the other topic fields are filled from its title,
     * source, imageUrl and link.
     */
    public RegistrationTokeIdDataRequest buildRegistrationRequest() {
        RegistrationTokeIdDataRequest regtokenidrequest = new RegistrationTokeIdDataRequest();
        regtokenidrequest.task = "upload-registration";
        regtokenidrequest.token_id = topicInfo.keywords;
        regtokenidrequest.topic_locale = topicInfo.title;
        regtokenidrequest.topic_iso_country = topicInfo.source;
        regtokenidrequest.topic_manufacturer = topicInfo.imageUrl;
        regtokenidrequest.topic_model = topicInfo.link;
        regtokenidrequest.version = version;
        return regtokenidrequest;
    }

}
