package com.jalvetra.infohub.app.testing;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.jalvetra.infohub.app.application.ClearCacheApplication;

import androidkeystore.AndroidKeyStoreProvider;

import org.robolectric.shadows.ShadowProcess;

/**
 * The real ClearCacheApplication, with the host glue Robolectric needs and a phone doesn't: the
 * process gets the package's name (so the app takes its main-process set-up), the device keystore
 * is stood in for, Fresco's native loader runs in test mode, and Fresco's statics from an earlier
 * test are cleared.
 */
public class TestApplication extends ClearCacheApplication {

    @Override
    public void onCreate() {
        ShadowProcess.setPid(HostProcess.pid());
        AndroidKeyStoreProvider.install();
        SoLoader.setInTestMode();
        Fresco.shutDown();
        super.onCreate();
    }
}
