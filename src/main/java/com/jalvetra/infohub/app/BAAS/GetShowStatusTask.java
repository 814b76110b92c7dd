/*
 * Defines only the payload types for a client event exchange. The request names the event, the
 * info id and a task name, and the response returns a status flag, a message and a loosely typed
 * client_object map.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;

import java.util.HashMap;

public class GetShowStatusTask extends BasicTask {
    public static class Moneymaker2ClientResponse extends Response {
        @DroiExpose
        String api_message;
        @DroiExpose
        HashMap<String, Object> client_object;
        @DroiExpose
        boolean status;
    }

    public static class Moneymaker2ClientRequest extends Request {
        @DroiExpose
        public String client_event;
        @DroiExpose
        public String info_id;
        @DroiExpose
        public String task_name;
    }
}
