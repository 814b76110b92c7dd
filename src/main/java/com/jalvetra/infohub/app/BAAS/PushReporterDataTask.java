/*
 * Reports a news item through the asynchronous cloud-code call. The constructor holds the
 * reporter, news id, actor type, reason code, version and callback. execute builds a
 * ReporterDataRequest and gives it to sendRequestAsync, and any answer is read as a plain Response
 * that carries only message.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.core.DroiExpose;

/**
 * Reports a news item (reason 404 is the automatic dead-page report). The answer reaches the
 * caller only through the callback, on the main thread.
 */
public class PushReporterDataTask extends BasicTask {
    private String reporterId;
    private String newsId;
    private String actorType;
    private int reason;
    private int version;
    private DroiCallback<Response> callback;

    public PushReporterDataTask(String reporterId, String newsId, String actorType, int reason, int version, DroiCallback<Response> callback) {
        this.reporterId = reporterId;
        this.newsId = newsId;
        this.actorType = actorType;
        this.reason = reason;
        this.version = version;
        this.callback = callback;
    }

    public static class ReporterDataRequest extends Request {
        @DroiExpose
        String reporter_id;
        @DroiExpose
        String news_id;
        @DroiExpose
        String actor_type;
        /**
         * The reason is passed through exactly as the caller gave it; nothing here checks its
         * range.
         */
        @DroiExpose
        int reason;
    }

    public void execute() {
        // Each call sends a new report, and nothing here stops the same item from being reported
        // twice.
        this.sendRequestAsync(buildReporterDataRequest(), callback, Response.class);
    }

    /**
     * Builds without sending; a new request object comes back on every call.
     */
    public ReporterDataRequest buildReporterDataRequest() {
        ReporterDataRequest reporterDataRequest = new ReporterDataRequest();
        reporterDataRequest.task = "upload-reporter-data";
        reporterDataRequest.reporter_id = reporterId;
        reporterDataRequest.news_id = newsId;
        reporterDataRequest.actor_type = actorType;
        reporterDataRequest.reason = reason;
        reporterDataRequest.version = version;
        return reporterDataRequest;
    }
}
