/*
 * Deletes stored notifications for a request code only when the broadcast's id extra, hashed with
 * NotificationDao.hashDjb2, equals that request code; a mismatched pair is ignored.
 */
package com.jalvetra.infohub.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvetra.infohub.app.util.NotificationDao;

public class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        int hash = intent.getIntExtra("request", 0);
        if (NotificationDao.hashDjb2(id) == hash) {
            NotificationDao.deleteNotifications(context, hash, false);
        }
    }
}
