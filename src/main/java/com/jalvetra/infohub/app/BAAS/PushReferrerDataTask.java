/*
 * Sends a referred user's purchase details as a cloud-code request that nothing waits on. The
 * constructor keeps the referrer, the referee account, the device, product, signature, purchase
 * data and a request code. push builds a ReferrerDataRequest and passes it to sendRequestAsync
 * with no callback.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;

/**
 * Reports a purchase made by a referred user. Nothing waits for the answer.
 */
public class PushReferrerDataTask extends BasicTask {
    private String referrer;
    private String refereeAccount;
    private String deviceId;
    private String productId;
    private String signature;
    private String purchaseData;
    private int requestCode;

    public PushReferrerDataTask(String referrer, String refereeAccount, String deviceId, String productId, String signature,
                                String purchaseData, int requestCode) {
        this.referrer = referrer;
        this.refereeAccount = refereeAccount;
        this.deviceId = deviceId;
        this.productId = productId;
        this.signature = signature;
        this.purchaseData = purchaseData;
        this.requestCode = requestCode;
    }

    public static class ReferrerDataRequest extends Request {
        @DroiExpose
        String referrer;
        @DroiExpose
        String referee_account;
        @DroiExpose
        String device_id;
        @DroiExpose
        String product_id;
        @DroiExpose
        String signature;
        @DroiExpose
        String purchase_data;
        /**
         * request_code is the only number among the request's own fields; the rest are strings
         * copied unchanged.
         */
        @DroiExpose
        int request_code;
    }

    public void push() {
        // With a null callback, Response.class only names the shape of an answer that nothing
        // reads. A failure therefore never reaches the caller, and push returns before the request
        // completes.
        this.sendRequestAsync(buildReferrerDataRequest(), null, Response.class);
    }

    public ReferrerDataRequest buildReferrerDataRequest() {
        // The version is never set, so it goes out as int's default 0, unlike the other requests,
        // which set one.
        ReferrerDataRequest referrerDataRequest = new ReferrerDataRequest();
        referrerDataRequest.task = "upload-referrer-data";
        referrerDataRequest.referrer = referrer;
        referrerDataRequest.referee_account = refereeAccount;
        referrerDataRequest.device_id = deviceId;
        referrerDataRequest.product_id = productId;
        referrerDataRequest.signature = signature;
        referrerDataRequest.purchase_data = purchaseData;
        referrerDataRequest.request_code = requestCode;
        return referrerDataRequest;
    }
}
