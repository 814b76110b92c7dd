/*
 * Shows a small floating bubble over an activity. Tapping it either awards mission progress or,
 * once a rewarded video has loaded, opens a RewardVideoDialog. The constructor starts init, which
 * reads the Wi-Fi preference and rolls a random number on the background executor to pick the
 * type, then returns to the UI thread to build the matching view. The normal path builds and shows
 * the view at once. The video path initializes the ad SDK once per process, registers a listener
 * and loads the ad, and the load-success callback builds and shows the same layout. show()
 * schedules an automatic dismiss after six seconds, and dismiss() clears the mission event and the
 * activity reference, so a later show() returns without displaying anything.
 */
package com.jalvetra.infohub.app.task.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.adzodiac.common.AdZodiac;
import com.adzodiac.common.AdZodiacError;
import com.adzodiac.common.AdZodiacReward;
import com.adzodiac.common.logging.AdZodiacLog;
import com.adzodiac.mobileads.AdZodiacRewardedVideoListener;
import com.adzodiac.mobileads.AdZodiacRewardedVideos;
import com.adzodiac.mobileads.FacebookRewardedVideo;
import com.adzodiac.mobileads.FlurryCustomEventRewardedVideo;
import com.adzodiac.mobileads.GooglePlayServicesRewardedVideo;
import com.adzodiac.mobileads.MillennialRewardedVideo;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.util.NetworkUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class BubbleDialog extends Dialog {
    private static final String TAG = "BubbleDialog";
    /**
     * Static, so it is shared by every bubble: initializeRewardedVideo runs only the first time
     * any bubble takes the video path in the process. It is read and set on the UI thread.
     */
    private static boolean sRewardedVideoInitialized = false;
    private Activity mActivity;
    private ImageView mImage;
    private MissionRule mMissionProgressEvent;

    /**
     * Starts at 0, which matches neither type, until init's background task assigns it. dismiss
     * compares it with TYPE_REWARD_VIDEO, so a dismiss before that assignment skips the ad
     * cleanup.
     */
    private int mType = 0;//type to decide to show reward video or normal energy points
    private static final int TYPE_REWARD_VIDEO = 1;
    private static final int TYPE_NORMAL_MISSION = 2;
    /**
     * Set when the video bubble is tapped, which tells dismiss not to call AdZodiac.onDestroy
     * because playback has been handed to RewardVideoDialog.
     */
    private boolean mIsRewardClick = false;
    private boolean mIsRewardInWifi = false;
    private String mAdUnitId = "YOUR_AD_UNIT_ID"; //reward video adunitid

    /**
     * Milliseconds, since show passes it to postDelayed.
     */
    private static final int DISMISS_TIME = 6000; //control the dialog show time
    /**
     * Margin in pixels kept from the screen edges when setBackgroundWindow picks the bubble
     * position.
     */
    private static final int OFFSET_X_Y_AXIS = 60;

    public BubbleDialog(Activity activity, MissionRule rule) {
        super(activity);
        mActivity = activity;
        mMissionProgressEvent = rule;
        init();
    }

    private void init() {
        // The preference read and network check run off the UI thread. Every view call is posted
        // back through runOnUiThread, because dialog views must be touched on the UI thread.
        BackgroundExecutor.instance.executor.execute(() -> {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("reward_video_name", Activity.MODE_PRIVATE);
            mIsRewardInWifi = sharedPreferences.getBoolean("reward_video_play_in_wifi", true);
            // nextInt(100) returns 0..99, and 0..50 (51 of the 100 values) pick the normal
            // mission, so a video is tried about 49% of the time. For example, 50 gives normal and
            // 51 gives video.
            int value = new Random().nextInt(100);
            mType = value<=50? TYPE_NORMAL_MISSION:TYPE_REWARD_VIDEO;
            // The preference defaults to true when unset, so without Wi-Fi the bubble falls back
            // to the normal type unless the Wi-Fi-only setting has been turned off.
            if(mIsRewardInWifi && !NetworkUtils.isWifi(mActivity)){
                Log.d(TAG, " need wifi but not in wifi network, use normal energy type");
                mType = TYPE_NORMAL_MISSION; //need play only in wifi setting and not in wifi network, then show normal energy type
            }
            Log.d(TAG, " type = " + mType + " value = " + value);
            mActivity.runOnUiThread(() -> {
                if (mType == TYPE_NORMAL_MISSION) {
                    initNormalView();
                } else {//reward video type
                    AdZodiacLog.e("start to init rewarded video");
                    initRewardVideoView(mActivity);
                }
            });
        });
    }

    /**
     * Initializes the SDK with four adapter classes on first use only, then registers a listener
     * and starts the load. Nothing is shown here; the bubble appears only when the load-success
     * callback arrives.
     */
    private void initRewardVideoView(Activity activity) {
        if (!sRewardedVideoInitialized) {
            //init rewardvideo sdk
            AdZodiacRewardedVideos.initializeRewardedVideo(activity,
                    Arrays.asList(MillennialRewardedVideo.class,
                            GooglePlayServicesRewardedVideo.class,
                            FlurryCustomEventRewardedVideo.class,
                            FacebookRewardedVideo.class));
            sRewardedVideoInitialized = true;
        }

        //init rewardvideo listener
        AdZodiacRewardedVideoListener listener = new AdZodiacRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                // Callbacks are filtered by ad unit id, so events for other units are ignored.
                if (adUnitId.equals(mAdUnitId)) {
                    // The load finishes asynchronously, so the activity may be gone by now. In
                    // that case the reference is dropped instead of opening a window on a dead
                    // activity.
                    if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        setContentView(R.layout.bubble_toast_layout);
                        View mLayout = findViewById(R.id.bubble_toast_root);
                        mImage = mLayout.findViewById(R.id.bubble_toast_img);
                        mImage.setImageResource(R.drawable.ic_rewardvideos);

                        // mIsRewardClick is set before dismiss runs, so dismiss leaves the ad
                        // alone for RewardVideoDialog.
                        mLayout.setOnClickListener(view -> {
                            Log.d(TAG, "showBubbleDialog onclick");
                            mIsRewardClick = true;
                            //show reward video Dialog
                            Dialog dialog = new RewardVideoDialog(mActivity, mAdUnitId);
                            dialog.show();
                            dismiss();
                        });

                        // setBackgroundWindow reads mImage's drawable size, so it must run after
                        // the image resource is set.
                        setBackgroundWindow();
                        show();
                    } else {
                        Log.d(TAG, " activity isDestroyed, clean ");
                        clean();
                    }
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(String adUnitId, AdZodiacError adZodiacError) {
                Log.d(TAG, "onRewardedVideoLoadFailure " + adZodiacError.getMessage());
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {

            }

            @Override
            public void onRewardedVideoPlaybackError(String adUnitId, AdZodiacError adZodiacError) {
                if (adUnitId.equals(mAdUnitId)) {
                    Toast.makeText(getContext(), String
                            .format(Locale.US, "Rewarded video playback error: %s", adZodiacError.toString()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {

            }

            @Override
            public void onRewardedVideoClosed(String adUnitId) {

            }

            @Override
            public void onRewardedVideoCompleted(Set<String> set, AdZodiacReward adZodiacReward) {
                // Replaces the stored event with a reward_video rule (empty first argument, no
                // usage rule) and posts it on EventBus. The posted event therefore carries the
                // reward_video type rather than the rule given to the constructor. Unlike the load
                // callbacks, this one does not check the ad unit id.
                mMissionProgressEvent = new MissionRule("", MissionManager.MissionRuleType.reward_video, MissionManager.AppUsageRule.none);
                EventBus.getDefault().post(mMissionProgressEvent);
            }
        };
        AdZodiacRewardedVideos.setRewardedVideoListener(listener);

        //load rewardvideo and then listener would call back to show view
        AdZodiacLog.e("start to load rewarded video: " + mAdUnitId);
        // The listener is registered above before loading, so the load result reaches it.
        AdZodiacRewardedVideos.loadRewardedVideo(mAdUnitId);
    }

    /**
     * Builds the points bubble immediately. A tap posts the constructor's MissionRule, if one is
     * still held, and then dismisses.
     */
    private void initNormalView() {
        //create bubble toast view and set it as content view
        setContentView(R.layout.bubble_toast_layout);
        View mLayout = findViewById(R.id.bubble_toast_root);
        mImage = mLayout.findViewById(R.id.bubble_toast_img);
        mImage.setImageResource(R.drawable.ic_points_catch);

        //register onclick listener
        mLayout.setOnClickListener(view -> {
            Log.d(TAG, "showBubbleDialog onclick");
            // Null when the constructor got no rule or after dismiss cleared it; in that case the
            // tap only closes the bubble.
            if (mMissionProgressEvent != null) {
                EventBus.getDefault().post(mMissionProgressEvent);
            }
            dismiss();
        });
        setBackgroundWindow();
        show();
    }

    //set params to show bubble as a floating window at a random edge position
    private void setBackgroundWindow() {
        // Makes the window non-modal and non-focusable so touches outside the bubble reach the
        // activity, and removes the dim so the bubble floats over the screen. START|TOP gravity
        // makes x and y offsets from the top-left corner.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.START | Gravity.TOP;
        Random random = new Random();
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        // Half the time the bubble goes along the top edge at y = 60 and animates top-down. For
        // example, with width 1080 and a 100 px image, maxLeftWidth is 960 and x = nextInt(860) +
        // 60, so x falls in 60..919.
        if (random.nextInt(2) == 1) {
            int maxLeftWidth = width - OFFSET_X_Y_AXIS * 2;
            attr.x = random.nextInt(maxLeftWidth - mImage.getDrawable().getIntrinsicWidth()) + OFFSET_X_Y_AXIS;
            attr.y = OFFSET_X_Y_AXIS;
            attr.windowAnimations = R.style.Theme_Bubble_TopDownDialog;
        } else {
            // Otherwise it sits 60 px in from the right edge at a random height in the upper half.
            // With width 1080, height 1920 and a 100 px image, x is 920 and y = nextInt(900), so y
            // falls in 0..899.
            attr.x = width - mImage.getDrawable().getIntrinsicWidth() - OFFSET_X_Y_AXIS;
            attr.y = random.nextInt((height / 2) - OFFSET_X_Y_AXIS);
            attr.windowAnimations = R.style.Theme_Bubble_RightLeftDialog;
        }
        window.setAttributes(attr);
    }

    //auto dismiss dialog after DISMISS_TIME
    @Override
    public void show() {
        // If the activity is gone, the bubble is not shown; only the reference is dropped.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            clean();
            return;
        }
        // new Handler() binds to the calling thread's looper. Both paths call show on the UI
        // thread, so the auto-dismiss runs there. If the user already closed the bubble, the
        // isShowing check in dismiss stops a second super.dismiss.
        Handler handler = new Handler();
        handler.postDelayed(() -> dismiss(), DISMISS_TIME);
        Log.d(TAG, "show");
        super.show();
    }

    //release resource to avoid leakage
    private void clean() {
        // With the activity reference gone, any later show() call returns early.
        mActivity = null;
    }

    //reset data and associate objects
    @Override
    public void dismiss() {
        // The event is cleared first so getCurrentDetailRule reports none afterwards. The ad is
        // torn down only for an unclicked video bubble, and it uses mActivity before clean nulls
        // it.
        mMissionProgressEvent = null;
        if (mType == TYPE_REWARD_VIDEO && !mIsRewardClick) {
            AdZodiac.onDestroy(mActivity);
        }
        clean();
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Returns the held rule's usage rule, or none when no rule is held, which includes any time
     * after dismiss.
     */
    public MissionManager.AppUsageRule getCurrentDetailRule() {
        return mMissionProgressEvent == null ? MissionManager.AppUsageRule.none : mMissionProgressEvent.getUsageRule();
    }

}
