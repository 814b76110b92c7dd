/*
 * Checks that on a device reporting 200 MB of total memory, the bitmap memory cache set up by
 * FrescoImageLoader.init still admits a decoded picture. The memory figure is planted through
 * Robolectric's ActivityManager shadow. Then init runs, and the test caches a small bitmap
 * straight into the pipeline's counting cache.
 */
package com.jalvetra.infohub.app.helper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrescoImageLoaderTest {

    @Test
    public void smallDeviceKeepsDecodedPicturesInMemory() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A quarter of it, 50 MB, is under the 64 MB cap.
        memory.totalMem = 200L * 1024 * 1024;
        // Set before init runs, so the loader's setup meets the 200 MB total rather than the
        // emulator's own figure.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        FrescoImageLoader.getInstance().init(app);

        // RGB_565 stores 2 bytes per pixel, so this 40 by 40 bitmap is 3,200 bytes.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565);
        // The releaser does nothing, so closing the reference leaves the bitmap itself alone.
        CloseableReference<CloseableImage> picture = CloseableReference.of(
                new CloseableStaticBitmap(bitmap, b -> { }, ImmutableQualityInfo.FULL_QUALITY, 0));
        // cache() hands back a reference when it admits the entry; null here would mean the
        // picture was refused.
        assertNotNull(ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache()
                .cache(new SimpleCacheKey("picture"), picture));
    }
}
