package com.jalvetra.infohub.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.GenericDraweeView;
import com.jalvetra.infohub.app.testing.Launcher;
import com.jalvetra.infohub.app.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app on a phone-sized screen, run by StartApp (not a test: surefire doesn't pick this name
 * up). Launches the app, waits for the news list and its pictures, prints the shown views with
 * their texts and draws the window to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {
    static final String PNG_PROPERTY = "infohub.screen.png";

    @Test
    public void show() throws Exception {
        HeapImageMemory.install(RuntimeEnvironment.getApplication());
        Activity activity = Launcher.launch(RuntimeEnvironment.getApplication());
        View window = activity.getWindow().getDecorView();
        Wait.until(() -> listShown(window));
        // Pictures arrive on Fresco's threads: a few seconds for them, then a second to fade in.
        long end = System.currentTimeMillis() + 5000;
        while (!picturesShown(window) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(window, "");

        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty(PNG_PROPERTY, "target/screen.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG of the window (" + bitmap.getWidth() + "x" + bitmap.getHeight() + "): "
                + png.getAbsolutePath());
    }

    /** True once a list on screen holds rows (more than a header). */
    private static boolean listShown(View view) {
        if (view instanceof RecyclerView && onScreen(view)) {
            return ((RecyclerView) view).getChildCount() > 1;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (listShown(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when every picture view on screen that loads something has its picture. */
    private static boolean picturesShown(View view) {
        if (!onScreen(view)) {
            return true;
        }
        if (view instanceof GenericDraweeView) {
            GenericDraweeView picture = (GenericDraweeView) view;
            return picture.getController() == null || picture.getHierarchy().hasImage();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!picturesShown(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The views on screen, indented by depth, with the text each one shows. */
    private static void print(View view, String indent) {
        if (!onScreen(view)) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append("  \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
