/*
 * Non-cancelable rounded dialog showing a picture spun by the rotate animation, shown while the
 * caller waits, until the caller dismisses it.
 */
package com.jalvetra.infohub.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalvetra.infohub.R;

public class LoadingDialog extends Dialog{
    public LoadingDialog(Context context) {
        super(context,R.style.RoundCornerDialog);
        setContentView(R.layout.loading_dialog);
        ImageView loadingPic =(ImageView)findViewById(R.id.dialog_loading_pic);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        animation.setFillAfter(true);
        loadingPic.setAnimation(animation);

        // Back presses and outside touches are ignored, so only an explicit dismiss call closes
        // it.
        setCancelable(false);
    }
}
