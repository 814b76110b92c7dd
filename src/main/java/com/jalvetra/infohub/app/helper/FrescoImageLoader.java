/*
 * Sets up the Fresco image pipeline once, then binds image URLs to SimpleDraweeView widgets. init
 * reads the device's total RAM and sizes a bitmap memory cache from it. It also picks a disk cache
 * size and hands both to Fresco, together with an OkHttp client for network fetches. Each load
 * method builds an ImageRequest from the URL, wraps it in a DraweeController that reuses the
 * view's current controller, and installs it on the view, with or without a listener. init must
 * run before any load method, because the controller builders come from the initialized Fresco.
 */
package com.jalvetra.infohub.app.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class FrescoImageLoader {
    static FrescoImageLoader instance;

    /**
     * Creates the shared loader on first use; synchronized so two threads calling at once still
     * get a single instance.
     */
    public static synchronized FrescoImageLoader getInstance() {
        if (instance == null) {
            instance = new FrescoImageLoader();
        }
        return instance;
    }

    /**
     * Built in init and read by the supplier handed to Fresco, so it is null until init runs.
     */
    private MemoryCacheParams memoryCacheParams;


    public void init(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        // Total RAM in whole megabytes; for example, 3,000,000,000 bytes gives 2861.
        long totalMemory = memInfo.totalMem / (1024 * 1024);

        //分配给Fresco的内存 默认是1/4？
        int imageCacheSize = (int) (totalMemory / 4);
        Log.d("memroy cache", " before imageCacheSize = " + imageCacheSize);
        // The 1024L makes the product a long, so large memory sizes cannot overflow int. The size
        // goes on in bytes, at most 64 MB: 512 becomes 67108864, 50 becomes 52428800.
        if ((imageCacheSize * (1024L * 1024)) > 64 * 1024 * 1024) {
            imageCacheSize = 64 * 1024 * 1024;
        } else {
            imageCacheSize = imageCacheSize * 1024 * 1024;
        }
        Log.d("memroy cache", " after imageCacheSize = " + imageCacheSize);
        // Apart from the size cap, the entry count is unlimited, the eviction queue holds at most
        // 10 MB, and a single cached bitmap may be at most 3 MB.
        memoryCacheParams = new MemoryCacheParams(
                imageCacheSize, // Max total size of elements in the cache
                Integer.MAX_VALUE,                     // Max entries in the cache
                10 * 1024 * 1024, // Max total size of elements in eviction queue
                Integer.MAX_VALUE,                     // Max length of eviction queue
                3 * 1024 * 1024);
        // Reads the field on each call, so Fresco gets whatever init last stored there.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return getMemoryCacheParams();
            }

            public MemoryCacheParams getMemoryCacheParams() {
                return memoryCacheParams;
            }
        };
        // 连接池最多保留4个空闲连接，空闲5秒后回收
        OkHttpClient okHttpClient = new OkHttpClient
                .Builder()
                .connectionPool(new ConnectionPool(4, 5, TimeUnit.SECONDS))
                .build();
        ImagePipelineConfig imagePipelineConfig;
        // Devices under 1024 MB of RAM get a 100 MB disk cache and others get 200 MB; for example,
        // 2861 MB takes the 200 MB branch. Otherwise both builders set the same options:
        // downsampling is on and bitmaps use RGB_565, at 2 bytes per pixel instead of 4.
        if (totalMemory < 1024) {
            Log.d("ClearCacheApplication", "set fresco cache");
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                    .setMaxCacheSize(100 * 1024 * 1024)
                    .setMaxCacheSizeOnLowDiskSpace(30 * 1024 * 1024)
                    .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024)
                    .build();

            imagePipelineConfig = OkHttpImagePipelineConfigFactory
                    .newBuilder(context, okHttpClient)
                    .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setDownsampleEnabled(true)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .build();
        } else {
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                    .setMaxCacheSize(200 * 1024 * 1024)
                    .setMaxCacheSizeOnLowDiskSpace(30 * 1024 * 1024)
                    .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024)
                    .build();

            imagePipelineConfig = OkHttpImagePipelineConfigFactory
                    .newBuilder(context, okHttpClient)
                    .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                    .setDownsampleEnabled(true)
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        // Must run before any load method builds a controller.
        Fresco.initialize(context, imagePipelineConfig);

    }

    /**
     * Does nothing for a null or empty url. Both branches build the same request, whose lowest
     * permitted level, FULL_FETCH, lets the image come from memory, disk or the network.
     */
    public void loadImage(SimpleDraweeView simpleDraweeView, String url, boolean fullFetch, ControllerListener<ImageInfo> controllerListener) {
        if (!TextUtils.isEmpty(url)) {
            ImageRequest imageRequest;
            if (fullFetch) {
                imageRequest =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setLowestPermittedRequestLevel(
                                        ImageRequest.RequestLevel.FULL_FETCH).build();
            } else {
                imageRequest =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setLowestPermittedRequestLevel(
                                ImageRequest.RequestLevel.FULL_FETCH).build();
            }


            // The two branches differ only in whether the listener is attached. Passing the old
            // controller lets Fresco reuse it rather than allocate a new one.
            if (controllerListener != null) {
                DraweeController pipelineDraweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(simpleDraweeView.getController())
                        .setCallerContext(url)
                        .setAutoPlayAnimations(true)
                        .setControllerListener(controllerListener)
                        .setImageRequest(imageRequest).build();
                simpleDraweeView.setController(pipelineDraweeController);
            } else {
                DraweeController pipelineDraweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(simpleDraweeView.getController())
                        .setCallerContext(url)
                        .setAutoPlayAnimations(true)
                        .setImageRequest(imageRequest).build();
                simpleDraweeView.setController(pipelineDraweeController);
            }
        }
    }


    /**
     * Shows the small copy (lowResUrl) first and swaps in the full image (url) once it arrives.
     */
    public void loadImageWithThumbnail(SimpleDraweeView simpleDraweeView, String lowResUrl, String url, ControllerListener<ImageInfo> controllerListener) {
        // Does nothing when url is empty. A missing lowResUrl gives a null low-res request, so
        // only the full image loads.
        if (!TextUtils.isEmpty(url)) {
            ImageRequest lowResRequest = TextUtils.isEmpty(lowResUrl) ? null
                    : ImageRequest.fromUri(lowResUrl);
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                            .setLowestPermittedRequestLevel(
                                    ImageRequest.RequestLevel.FULL_FETCH).build();
            DraweeController pipelineDraweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setCallerContext(url)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(controllerListener)
                    .setLowResImageRequest(lowResRequest)
                    .setImageRequest(imageRequest).build();
            simpleDraweeView.setController(pipelineDraweeController);
        }
    }

    public static String imageSuffix = "?imageView2/1/h/";

    /**
     * fullFetch takes priority, so with it true, width and height are ignored. Otherwise a resize
     * is requested only when both are nonzero: 200 and 0 gives an unresized request, while 200 and
     * 100 asks Fresco to decode the image at about 200x100 px.
     */
    public void loadImageResized(SimpleDraweeView simpleDraweeView, String url, boolean fullFetch, int width, int height, ControllerListener<ImageInfo> controllerListener) {
        if (!TextUtils.isEmpty(url)) {
            ImageRequest imageRequest;
            if (fullFetch) {
                imageRequest =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setLowestPermittedRequestLevel(
                                        ImageRequest.RequestLevel.FULL_FETCH).build();
            } else if (width != 0 && height != 0) {
                imageRequest =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setResizeOptions(new ResizeOptions(width, height))
                                .setLowestPermittedRequestLevel(
                                        ImageRequest.RequestLevel.FULL_FETCH).build();
            } else {
                imageRequest =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setLowestPermittedRequestLevel(
                                        ImageRequest.RequestLevel.FULL_FETCH).build();
            }



            // As in loadImage, the branches differ only in attaching the listener.
            if (controllerListener != null) {
                DraweeController pipelineDraweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(simpleDraweeView.getController())
                        .setCallerContext(url)
                        .setAutoPlayAnimations(true)
                        .setControllerListener(controllerListener)
                        .setImageRequest(imageRequest).build();
                simpleDraweeView.setController(pipelineDraweeController);
            } else {
                DraweeController pipelineDraweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(simpleDraweeView.getController())
                        .setCallerContext(url)
                        .setAutoPlayAnimations(true)
                        .setImageRequest(imageRequest).build();
                simpleDraweeView.setController(pipelineDraweeController);
            }
        }
    }
}
