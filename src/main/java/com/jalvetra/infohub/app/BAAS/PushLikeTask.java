/*
 * Sends a like for an actor asynchronously, using a task name supplied by the caller rather than a
 * fixed one. The constructor captures the task name, actor id and type, recognized id, version and
 * callback. uploadLike builds a LikesDataRequest and hands it to BasicTask.sendRequestAsync, so
 * the reply arrives through the callback and the method returns null at once.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.core.DroiExpose;

public class PushLikeTask extends BasicTask {

    private String taskName;
    private String actorId;
    private String actorType;
    private String recognizedId;
    private int version;
    private DroiCallback<Response> callback;

    public PushLikeTask(String taskName,String actorId, String actorType, String recognizedId, int version, DroiCallback<Response> callback) {
        this.taskName = taskName;
        this.actorId = actorId;
        this.actorType = actorType;
        this.recognizedId = recognizedId;
        this.version = version;
        this.callback = callback;
    }

    public static class LikesDataRequest extends Request {
        @DroiExpose
        String actor_id;
        @DroiExpose
        String actor_type;
        @DroiExpose
        String recognized_id;
    }

    public Void uploadLike() {
        this.sendRequestAsync(buildLikeRequest(), callback, Response.class);
        return null;
    }

    public LikesDataRequest buildLikeRequest() {
        LikesDataRequest likesdatarequest = new LikesDataRequest();
        // Because taskName comes from the caller, the same class can send any task whose payload
        // is an actor id, an actor type and a recognized id.
        likesdatarequest.task = taskName;
        likesdatarequest.actor_id = actorId;
        likesdatarequest.actor_type = actorType;
        likesdatarequest.recognized_id = recognizedId;
        likesdatarequest.version = version;
        return likesdatarequest;
    }
}
