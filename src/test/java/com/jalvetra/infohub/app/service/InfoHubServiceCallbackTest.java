package com.jalvetra.infohub.app.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.jalvetra.infohub.remote.aidl.IInfoHubCallback;
import com.jalvetra.infohub.remote.aidl.IInfoHubService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoHubServiceCallbackTest {

    /** The binder as another process sees it: no local object, calls go through transact. */
    private static IBinder remote(IBinder binder) {
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                (proxy, method, args) -> method.getName().equals("queryLocalInterface") ? null
                        : method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                        : method.invoke(binder, args));
    }

    @Test
    public void categoryUpdateReachesBoundClient() throws Exception {
        InfoHubService service = Robolectric.buildService(InfoHubService.class).create().get();
        List<String> heard = new ArrayList<>();
        IInfoHubCallback.Stub client = new IInfoHubCallback.Stub() {
            @Override
            public void onCategoryUpdated(String category) {
                heard.add(category);
            }
        };

        IInfoHubService bound = IInfoHubService.Stub.asInterface(remote(service.onBind(new Intent())));
        IInfoHubCallback callback = IInfoHubCallback.Stub.asInterface(remote(client.asBinder()));
        bound.registerCallback(callback);

        // What the service does when a category has finished downloading.
        RemoteCallbackList<IInfoHubCallback> callbacks = service.getCallbacks();
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            callbacks.getBroadcastItem(i).onCategoryUpdated("sports");
        }
        callbacks.finishBroadcast();
        assertEquals(1, count);
        assertEquals(List.of("sports"), heard);

        bound.unregisterCallback(callback);
        assertEquals(0, callbacks.getRegisteredCallbackCount());
    }
}
