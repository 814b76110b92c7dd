package com.jalvetra.infohub.app.testing;

import android.app.ActivityManager;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.login.LoginManager;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.jalvetra.infohub.app.application.ClearCacheApplication;
import com.jalvetra.infohub.app.channel.ChannelProvider;
import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;
import com.jalvetra.infohub.app.service.InfoHubService;

import androidkeystore.AndroidKeyStoreProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The real ClearCacheApplication, with the host glue Robolectric needs and a phone doesn't: the
 * process gets the package's name (so the app takes its main-process set-up), the device keystore
 * is stood in for, Fresco's native loader runs in test mode, and an earlier test's background work
 * is waited out and Fresco's and the app's statics from it are cleared. Robolectric answers bindService with no binder, so the app's
 * own bound service is created here and hands its binder to whoever binds it, as Android would.
 */
public class TestApplication extends ClearCacheApplication {

    @Override
    public void onCreate() {
        // A new process starts with none of the last one's work running: the test before may have
        // ended while its start still made the keystore's keys, which would land in this one's.
        Wait.forPool();
        ShadowProcess.setPid(HostProcess.pid());
        AndroidKeyStoreProvider.install();
        SoLoader.setInTestMode();
        Fresco.shutDown();
        newProcessStatics();
        // A device has memory; Robolectric reports none, which would leave Fresco no memory cache.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setMemoryInfo(memory);
        super.onCreate();
        Intent service = new Intent(this, InfoHubService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.buildService(InfoHubService.class, service).create().get().onBind(service));
    }

    /**
     * Each test is a new process on a phone, but Robolectric keeps the app's statics from the test
     * before: the default EventBus (with the subscribers of activities never destroyed), the
     * dictionary repository (holding the earlier test's database), the channel ids SplashActivity
     * worked out and the accounts handed to the sign-in stand-ins (none by default).
     */
    private static void newProcessStatics() {
        GoogleSignInApi.setAccount(null, null, null, null);
        LoginManager.setAccount(null, null, null);
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field repository = DictMonsterRepository.class.getDeclaredField("instance");
            repository.setAccessible(true);
            repository.set(null, null);
            Field channels = ChannelProvider.class.getDeclaredField("instance");
            channels.setAccessible(true);
            channels.set(null, new ChannelProvider());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
