package com.jalvetra.infohub.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app as a phone's launcher does: the MAIN/LAUNCHER activity resolved from the
 * manifest, then, as the clock runs, the activity that one starts.
 */
public final class Launcher {

    private Launcher() {
    }

    /** Returns the activity the launcher activity goes on to, created, started and shown. */
    public static Activity launch(Context context) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(main, 0).activityInfo;
        main.setComponent(new ComponentName(info.packageName, info.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Activity first = show(main);
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(first).getNextStartedActivity();
            if (next != null) {
                return show(next);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError(info.name + " started no activity within 10 s");
    }

    private static Activity show(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
