/*
 * Turns one recorded user action into a UserActionRequest and posts it with sendRequestAsync,
 * passing no callback, so the caller gets nothing back. The constructor only stores the six
 * values, and send builds the request from them when it is called.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.helper.UserEventRecorder;

/**
 * Sends one user action on an item (view, like, report ...). Nothing waits for the answer.
 */
public class UserActionTask extends BasicTask {
    private UserEventRecorder.Action action;
    private UserEventRecorder.Source source;
    private UserEventRecorder.ContentType contentType;
    private String recommendInformation;
    private String itemId;
    private String actionInformation;

    /**
     * recommendInformation comes before itemId; both are Strings, so a swap still compiles.
     */
    public UserActionTask(UserEventRecorder.Action action, UserEventRecorder.Source source, UserEventRecorder.ContentType contentType,
                          String recommendInformation, String itemId, String actionInformation) {
        this.action = action;
        this.source = source;
        this.contentType = contentType;
        this.recommendInformation = recommendInformation;
        this.itemId = itemId;
        this.actionInformation = actionInformation;
    }

    public static class UserActionRequest extends Request {
        @DroiExpose
        String action;
        @DroiExpose
        String source;
        @DroiExpose
        String content_type;
        @DroiExpose
        String recommend_information;
        @DroiExpose
        String item_id;
        @DroiExpose
        String action_information;
    }

    public void send() {
        // With a null callback there is no way to learn whether the send worked. The base Response
        // class is passed because no answer fields are used.
        this.sendRequestAsync(buildUserActionRequest(), null, Response.class);
    }

    public UserActionRequest buildUserActionRequest() {
        UserActionRequest userActionRequest = new UserActionRequest();
        userActionRequest.task = "upload-user-action";
        // action, source and contentType must not be null, since toString() is called on each
        // here. The three enums go out as their toString() text, while the other three strings are
        // copied as given.
        userActionRequest.action = action.toString();
        userActionRequest.source = source.toString();
        userActionRequest.content_type = contentType.toString();
        userActionRequest.recommend_information = recommendInformation;
        userActionRequest.item_id = itemId;
        userActionRequest.action_information = actionInformation;
        return userActionRequest;
    }
}
