// Stand-in for Firebase Instance ID's service base (com.google.firebase.iid.FirebaseInstanceIdService): calls onTokenRefresh when started with the token event.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Starting the service with an intent whose action is com.google.firebase.INSTANCE_ID_EVENT tells
 * it the token (FirebaseInstanceId.getInstance().c()) is new: onTokenRefresh runs.
 */
public class FirebaseInstanceIdService extends Service {

    private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
