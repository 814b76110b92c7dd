/*
 * Records one user action per object: constructing it logs the action and sends a UserActionTask.
 * The task carries the action, source, content type, item id and optional extra information. A
 * static block registers a request class with the Droi SDK when the class is first initialized,
 * before any event is sent. toContentType maps an actor type onto the content types reported here.
 */
package com.jalvetra.infohub.app.helper;

import android.util.Log;

import com.droi.sdk.core.DroiObject;
import com.jalvetra.infohub.app.BAAS.PushClickedDataTask;
import com.jalvetra.infohub.app.BAAS.UserActionTask;
import com.jalvetra.infohub.app.actor.InternalNewsActor;

public class UserEventRecorder {

    static {
        Log.d("UserEventRecorder", "NewsClickedEventRecorder static initial");
        DroiObject.registerCustomClass(PushClickedDataTask.ClickedDataRequest.class);
    }

    private ContentType contentType = ContentType.NA;

    public enum Action {
        ADD, VIEW, LIKE, DISLIKE, REPORT, COMMENT, SHARE, BOOKMARK, REFRESH
    }

    public enum Source {
        NA, LIST, RELATED, SEARCH, PUSH, WEBVIEW, BOOKMARK
    }

    public enum ContentType {
        NA, NEWS, IMAGES, VIDEOS
    }


    /**
     * news, videos and images map to their matching types; any other actor type becomes NA.
     */
    public static ContentType toContentType(InternalNewsActor.ActorType actorType) {
        switch (actorType) {
            case news: {
                return ContentType.NEWS;
            }
            case videos: {
                return ContentType.VIDEOS;
            }
            case images: {
                return ContentType.IMAGES;
            }
            default: {
                return ContentType.NA;
            }
        }
    }


    public UserEventRecorder(Action action, Source source, ContentType contentType, String itemId){
        // Sends the event with no recommendation or action information.
        this(action,source,contentType,itemId, null,null);
    }


    public UserEventRecorder(Action action, Source source, ContentType contentType, String itemId, String recommendInformation, String actionInformation) {

        Log.d("UserEventRecorder", action.name() + " " + source.name() + " " + contentType.name() + " " + itemId);
        this.contentType = contentType;
        new UserActionTask(action, source, contentType, recommendInformation, itemId, actionInformation).send();
        Log.d("UpdateData", "Update data to BAAS");
    }
}
