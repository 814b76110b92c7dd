// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage), under the code's names a()=getFrom, b()=getData, c()=getNotification, c().a()=body.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * No push service reaches this machine; a test or the start builds a message with the public
 * constructors and hands it to the service's onMessageReceived (or starts the service with a
 * com.google.firebase.MESSAGING_EVENT intent, see FirebaseMessagingService).
 */
public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** A data message: no notification part. */
    public RemoteMessage(String from, Map<String, String> data) {
        this(from, data, null);
    }

    /** A message with a notification part carrying notificationBody (null for none). */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = data != null ? Collections.unmodifiableMap(new HashMap<>(data))
                : Collections.<String, String>emptyMap();
        this.notification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    /** The sender. */
    public String a() {
        return from;
    }

    /** The data payload, never null. */
    public Map<String, String> b() {
        return data;
    }

    /** The notification part, or null. */
    public Notification c() {
        return notification;
    }

    public static final class Notification {
        private final String body;

        private Notification(String body) {
            this.body = body;
        }

        /** The body text. */
        public String a() {
            return body;
        }
    }
}
