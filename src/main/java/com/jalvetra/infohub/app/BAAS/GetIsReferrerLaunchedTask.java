/*
 * Holds only request and response payload types for checking a referrer. The request carries an
 * action and a referrer, and the response reports a single exist flag.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;

public class GetIsReferrerLaunchedTask extends BasicTask {
    public static class ExpiredReferrerResponse extends Response {
        @DroiExpose
        public boolean exist;
    }

    public static class ExpiredReferrerRequest extends Request {
        @DroiExpose
        String action;
        @DroiExpose
        String referrer;
    }
}
