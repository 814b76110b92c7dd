/*
 * Declares only a request type for reporting a clicked item, carrying its id, type, category,
 * device locale, version and a recognized id; no sending method is defined here.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;

public class PushClickedDataTask extends BasicTask {
    public static class ClickedDataRequest extends Request {
        @DroiExpose
        String id;
        @DroiExpose
        String type;
        @DroiExpose
        String category;
        @DroiExpose
        String device_locale;
        @DroiExpose
        int version;
        @DroiExpose
        String recognized_id;
    }
}
