/*
 * Reports the device's build details and install flags to the server with an
 * upload-infohub-provider request sent asynchronously. The constructor captures every value plus a
 * callback. uploadInfohubProvider builds the request and passes it to BasicTask.sendRequestAsync,
 * so the outcome reaches the callback.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiCallback;
import com.droi.sdk.core.DroiExpose;

public class PushInfohubProviderTask extends BasicTask {
    private String channelId;
    private String customerId;
    private String brand;
    private String model;
    private String manufacturer;
    private String hardware;
    private String board;
    private boolean isInfohubSystem;
    private boolean isProviderSystem;
    private boolean isUberInstalled;
    private int version;

    /**
     * Receives the server reply typed as the plain Response, since this upload declares no
     * response type of its own.
     */
    private DroiCallback<Response> callback;

    public PushInfohubProviderTask(String channelId, String customerId, String brand, String model, String manufacturer, String hardware, String board, boolean isInfohubSystem, boolean isProviderSystem, boolean isUberInstalled, int version, DroiCallback<Response> callback) {
        this.channelId = channelId;
        this.customerId = customerId;
        this.brand = brand;
        this.model = model;
        this.manufacturer = manufacturer;
        this.hardware = hardware;
        this.board = board;
        this.isInfohubSystem = isInfohubSystem;
        this.isProviderSystem = isProviderSystem;
        this.isUberInstalled = isUberInstalled;
        this.version = version;
        this.callback = callback;
    }

    /**
     * The snake_case field names are the wire keys. buildInfohubProviderRequest copies each
     * camelCase task field onto its counterpart one to one.
     */
    public static class InfohubProviderDataRequest extends Request {
        @DroiExpose
        String channel_id;
        @DroiExpose
        String customer_id;
        @DroiExpose
        String brand;
        @DroiExpose
        String model;
        @DroiExpose
        String manufacturer;
        @DroiExpose
        String hardware;
        @DroiExpose
        String board;
        @DroiExpose
        boolean is_infohub_system;
        @DroiExpose
        boolean is_provider_system;
        @DroiExpose
        boolean is_uber_installed;
    }

    /**
     * The return type is Void and the value is always null. Success or failure is learned only
     * through the callback passed to the constructor.
     */
    public Void uploadInfohubProvider() {
        this.sendRequestAsync(buildInfohubProviderRequest(), callback, Response.class);
        return null;
    }

    public InfohubProviderDataRequest buildInfohubProviderRequest() {
        InfohubProviderDataRequest infohubrequest = new InfohubProviderDataRequest();
        infohubrequest.task = "upload-infohub-provider";
        infohubrequest.channel_id = channelId;
        infohubrequest.customer_id = customerId;
        infohubrequest.brand = brand;
        infohubrequest.model = model;
        infohubrequest.manufacturer = manufacturer;
        infohubrequest.hardware = hardware;
        infohubrequest.board = board;
        infohubrequest.is_infohub_system = isInfohubSystem;
        infohubrequest.is_provider_system = isProviderSystem;
        infohubrequest.is_uber_installed = isUberInstalled;
        // version is set on the inherited Request part, alongside the task name that identifies
        // this upload.
        infohubrequest.version = version;
        return infohubrequest;
    }
}
