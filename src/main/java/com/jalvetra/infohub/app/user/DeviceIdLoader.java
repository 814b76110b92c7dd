/*
 * Reads device identifiers on a background thread and holds them in a shared static instance. Each
 * getter returns null until that thread has written its value.
 */
package com.jalvetra.infohub.app.user;

import android.content.Context;

import com.jalvetra.infohub.app.util.ViewUtils;

public class DeviceIdLoader
{
    public static DeviceIdLoader instance = new DeviceIdLoader();

    private volatile String primaryId;
    private volatile String secondaryId;
    private volatile String deviceId;

    public DeviceIdLoader()
    {
    }

    public void loadDeviceId(final Context context)
    {
        new Thread() {
            @Override
            public void run()
            {
                primaryId = ViewUtils.getPrimaryId(context);
                secondaryId = ViewUtils.getSecondaryId(context);
                // Written last and prefers primaryId. A reader may see primaryId set while
                // deviceId is still null, and deviceId stays null when both sources return null.
                deviceId = (primaryId != null) ? primaryId : secondaryId;
            }
        }.start();

    }

    public final String getDeviceId()
    {
        return deviceId;
    }
    public final String getPrimaryId()
    {
        return primaryId;
    }
    public final String getSecondaryId()
    {
        return secondaryId;
    }
}
