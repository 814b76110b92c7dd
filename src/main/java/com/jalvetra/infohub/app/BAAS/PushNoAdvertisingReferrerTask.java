/*
 * Declares only a request type carrying an action, a referrer and a start timestamp held as a
 * string.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;

public class PushNoAdvertisingReferrerTask extends BasicTask {
    public static class NoAdvertisingRequest extends Request {
        @DroiExpose
        String action;
        @DroiExpose
        String referrer;
        @DroiExpose
        String start_timestamp;
    }
}
