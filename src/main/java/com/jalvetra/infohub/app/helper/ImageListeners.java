/*
 * Builds Fresco controller listeners that adjust a SimpleDraweeView, and in one case a video item,
 * once an image has loaded. Each factory returns an anonymous ControllerListener whose failure
 * callbacks log, and whose final-image callback runs a local applyFinalImage. The submit, release
 * and intermediate-image callbacks do nothing. Several listeners compare the view's current tag
 * with the tag captured at creation. A view reused for another item is then hidden or given a
 * placeholder, rather than left showing this image.
 */
package com.jalvetra.infohub.app.helper;

import android.graphics.drawable.Animatable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.video.VideoItem;

public class ImageListeners {
    /**
     * Once the final image arrives, the view is shown only if its tag, as text, still equals tag;
     * otherwise it is hidden.
     */
    public static ControllerListener<ImageInfo> createTagVisibilityListener(final String logTag,
                                                                            final SimpleDraweeView view, final String tag) {
        return new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                applyFinalImage(id, imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                applyIntermediateImage(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                Log.d(logTag, "onIntermediateImageFailed " + throwable.getMessage());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.d(logTag, "onFailure " + throwable.getMessage());
            }

            @Override
            public void onRelease(String id) {

            }

            public void applyFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                if (view != null) {
                    // view must carry a non-null tag here, since toString() is called on it; a tag
                    // of 42 matches the string "42".
                    if (!tag.equals(view.getTag().toString())) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void applyIntermediateImage(String id, ImageInfo imageInfo) {

            }
        };
    }


    /**
     * Sets the account-circle placeholder when the load fails, or when the view's tag no longer
     * equals tag.
     */
    public static ControllerListener<ImageInfo> createPlaceholderListener(final String logTag, final SimpleDraweeView view
            , final String tag) {
        return new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                applyFinalImage(id, imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                applyIntermediateImage(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                Log.d(logTag, "onIntermediateImageFailed " + throwable.getMessage());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.d(logTag, "onFailure " + throwable.getMessage());
                GenericDraweeHierarchy hierarchy = view.getHierarchy();
                hierarchy.setPlaceholderImage(R.drawable.ic_account_circle_black_24dp);
            }

            @Override
            public void onRelease(String id) {

            }

            public void applyFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                // Unlike the tag-visibility listener, this compares the tag object itself, so only
                // a String tag with the same text matches. A mismatch swaps the placeholder but
                // leaves visibility alone.
                if (!tag.equals(view.getTag())) {
                    GenericDraweeHierarchy hierarchy = view.getHierarchy();
                    hierarchy.setPlaceholderImage(R.drawable.ic_account_circle_black_24dp);
                }
            }

            public void applyIntermediateImage(String id, ImageInfo imageInfo) {

            }
        };
    }

    /**
     * Shows or hides the image view together with a second view, based only on the final image's
     * pixel size; urlString is used only in the failure log.
     */
    public static ControllerListener<ImageInfo> createSizeVisibilityListener(final String logTag, final SimpleDraweeView imageView, final View flexBoxLayout, final String urlString) {
        return new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                applyFinalImage(id, imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                applyIntermediateImage(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                Log.d(logTag, "onIntermediateImageFailed " + throwable.getMessage());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // imageView must have a non-null tag, since it is turned into text for the log.
                Log.d(logTag, "onFailure urlString = " + urlString + " tag = " +imageView.getTag().toString() + " " + throwable.getMessage());
            }

            @Override
            public void onRelease(String id) {

            }

            public void applyFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                // Size threshold in pixels. For example, an image 99 px wide or tall hides both
                // views, and a 100x100 px one shows them.
                int ignoreSize = 100;
                if (imageInfo.getWidth() < ignoreSize || imageInfo.getHeight() < ignoreSize) {
                    imageView.setVisibility(View.GONE);
                    flexBoxLayout.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    flexBoxLayout.setVisibility(View.VISIBLE);
                }
            }

            public void applyIntermediateImage(String id, ImageInfo imageInfo) {

            }
        };
    }

    /**
     * Hides small or stale images, then sizes the view to the image's own width-to-height ratio.
     */
    public static ControllerListener<ImageInfo> createAspectRatioListener(final String logTag, final SimpleDraweeView imageView, final String tag) {
        return new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                applyFinalImage(id, imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                applyIntermediateImage(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                Log.d(logTag, "onIntermediateImageFailed " + throwable.getMessage());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.d("DebugTest", "onFailure urlString = " + tag + " tag = " +imageView.getTag().toString() + " " + throwable.getMessage());
            }

            @Override
            public void onRelease(String id) {

            }

            public void applyFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                int ignoreSize = 10;
                // Images narrower or shorter than 10 px, and views whose tag no longer equals tag,
                // are hidden. The aspect ratio below is still applied.
                if (imageInfo.getWidth() < ignoreSize || imageInfo.getHeight() < ignoreSize || !tag.equals(imageView.getTag())) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                if(imageInfo!=null){
                    // For example, a 400x300 image gives 1.333, so the view's height becomes its
                    // width divided by 1.333.
                    imageView.setAspectRatio(imageInfo.getWidth() / (float) imageInfo.getHeight());
                }
            }

            public void applyIntermediateImage(String id, ImageInfo imageInfo) {

            }
        };
    }

    /**
     * Works like the aspect-ratio listener, but also records the ratio on videoItem. Once the view
     * has its final shape, it stops the video item and shows its controls.
     */
    public static ControllerListener<ImageInfo> createAspectRatioLayoutListener(final String logTag, final SimpleDraweeView imageView, final String tag, final VideoItem videoItem) {
        return new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                applyFinalImage(id, imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                applyIntermediateImage(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                Log.d(logTag, "onIntermediateImageFailed " + throwable.getMessage());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.d("DebugTest", "onFailure urlString = " + tag + " tag = " +imageView.getTag().toString() + " " + throwable.getMessage());
            }

            @Override
            public void onRelease(String id) {

            }

            public void applyFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                int ignoreSize = 10;
                if (imageInfo.getWidth() < ignoreSize || imageInfo.getHeight() < ignoreSize || !tag.equals(imageView.getTag())) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                // Stored before clamping, so the video item keeps the image's real ratio even for
                // portrait images.
                float aspectRatio = imageInfo.getWidth() / (float) imageInfo.getHeight();
                videoItem.setAspectRatio(aspectRatio);
                // Portrait images are shown square: 720x1280 gives 0.5625, which becomes 1, while
                // 1280x720 keeps 1.778.
                float ratio = aspectRatio < 1 ? 1: aspectRatio;

                // The ratio of the view as currently laid out. A height of 0 gives infinity or
                // NaN, and both compare above 0.1 below, so they take the layout-wait branch.
                float viewRatio = (float) imageView.getWidth() / (float) imageView.getHeight();
                // The absolute difference between the two ratios.
                float diff=Float.compare(viewRatio, ratio)<0 ? ratio-viewRatio:viewRatio-ratio;
                // Within 0.1 the view already has about the right shape, so no relayout is
                // awaited; for example, a view ratio of 1.7 against an image ratio of 1.778
                // differs by 0.078.
                if(Float.compare(diff,0.1f)<0){
                    videoItem.onStop();
                    videoItem.setControlsVisible(true);
                }else {
                    // Wait for the new aspect ratio to be laid out before continuing
                    videoItem.getContainer().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed on its first call, so the stop runs once rather than on
                            // every later layout pass.
                            videoItem.getContainer().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            videoItem.onStop();
                            videoItem.setControlsVisible(true);
                        }
                    });
                    // Set after the listener is added, so the listener catches the layout pass
                    // this change triggers.
                    imageView.setAspectRatio(ratio);
                }

            }

            public void applyIntermediateImage(String id, ImageInfo imageInfo) {

            }
        };
    }
}
