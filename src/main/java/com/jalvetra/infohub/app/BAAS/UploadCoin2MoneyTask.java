package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;

import java.util.HashMap;

/**
 * Holds only the request and response shapes; no code in the app sends this request.
 */
public class UploadCoin2MoneyTask extends BasicTask {
    public static class UploadCoin2MoneyResponse extends Response {
        @DroiExpose
        public boolean status;
        @DroiExpose
        public String api_message;
        @DroiExpose
        public HashMap<String, Object> transaction;
    }

    public static class UploadCoin2MoneyRequest extends Request {
        @DroiExpose
        public String info_id;
    }
}
