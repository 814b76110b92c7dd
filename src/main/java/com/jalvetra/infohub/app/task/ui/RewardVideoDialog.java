/*
 * Asks the user whether to watch a rewarded video for the given ad unit and shows the video
 * through the ad library on confirm. Both buttons end in dismiss, which also runs the library's
 * onDestroy for the activity and drops the activity reference.
 */
package com.jalvetra.infohub.app.task.ui;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.adzodiac.common.AdZodiac;
import com.adzodiac.mobileads.AdZodiacRewardedVideos;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.binding.RewardVideoDialogBinding;

/**
 * Dialog for Reward Video.
 */

public class RewardVideoDialog extends Dialog {

    private Activity mActivity;
    private RewardVideoDialogBinding mDataBinding;
    private String mAdUnitId;

    public RewardVideoDialog(final Activity activity, String adUnitId) {
        super(activity, R.style.RoundCornerDialog);
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        initBinding();
    }

    private void initBinding() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.infohub_reward_video_dialog, null, false);

        // The video is requested before the dialog closes; dismiss then runs the library teardown
        // for the activity.
        mDataBinding.confirmButton.setOnClickListener((View v) -> {
            AdZodiacRewardedVideos.showRewardedVideo(mAdUnitId);
            this.dismiss();
        });

        mDataBinding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(false);
        setContentView(mDataBinding.getRoot());
    }

    @Override
    public void dismiss() {
        AdZodiac.onDestroy(mActivity);
        // Clears the reference so the closed dialog no longer holds the activity.
        mActivity = null;
        super.dismiss();
    }
}
