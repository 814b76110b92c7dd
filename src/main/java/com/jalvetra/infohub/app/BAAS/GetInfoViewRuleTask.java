/*
 * Declares only the payload shapes for an info view rule exchange: a request carrying a _from
 * field and a response whose results are a string-to-string ArrayMap.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;

public class GetInfoViewRuleTask extends BasicTask {
    public static class InfoViewRuleResponse extends Response {
        @DroiExpose
        public android.support.v4.util.ArrayMap<String, String> results;
    }

    public static class InfoViewRuleRequest extends Request {
        @DroiExpose
        String _from;
    }
}
