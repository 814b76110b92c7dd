/*
 * Shows a four-page introduction in a dialog, moving one page forward each time the next/start
 * button is tapped. A single counter, mCurrentPosition, drives both the content swap in the click
 * handler and the indicator dots in changePageDoc, so the two always move together. Tapping past
 * the fourth page notifies the optional start listener and then dismisses, while the skip button
 * dismisses without notifying. dismiss releases the data binding.
 */
package com.jalvetra.infohub.app.task.ui;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.binding.MonsterIntroDialogBinding;

/**
 * Dialog for Monster intro.
 */

public class MonsterIntroDialog extends Dialog {

    private Context mContext;
    private MonsterIntroDialogBinding mDataBinding;
    /**
     * Page currently shown, 1 to 4; it becomes 5 only on the tap that finishes the intro.
     */
    private int mCurrentPosition = 1;
    private static final int MAX_PAGE_POSITION = 4;

    public interface OnStartClickListener {
        void onStartClick();
    }

    /**
     * Optional; when null, finishing the intro just dismisses.
     */
    private OnStartClickListener mOnStartClickListener;

    public void setOnStartClickListener(OnStartClickListener onStartClickListener) {
        this.mOnStartClickListener = onStartClickListener;
    }

    public MonsterIntroDialog(Context context) {
        super(context, R.style.RoundCornerDialog);
        this.mContext = context;
        initBinding();
    }

    private void initBinding() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.monster_intro_dialog, null, false);
        mDataBinding.nextStartButton.setOnClickListener((View v) -> {
            // Caps the counter at MAX_PAGE_POSITION + 1, so 5 is the finished state handled below.
            if (mCurrentPosition <= MAX_PAGE_POSITION) {
                mCurrentPosition++;
            }

            switch (mCurrentPosition) {
                case 2:
                    mDataBinding.title.setText(mContext.getResources().getString(R.string.monter_intro_page_2_title));
                    mDataBinding.description.setText(mContext.getResources().getString(R.string.monter_intro_page_2_description));
                    mDataBinding.topImage.setImageResource(R.drawable.img_tu2);

                    break;

                case 3:
                    mDataBinding.title.setText(mContext.getResources().getString(R.string.monter_intro_page_3_title));
                    mDataBinding.description.setText(mContext.getResources().getString(R.string.monter_intro_page_3_description));

                    mDataBinding.topImage.setImageResource(R.drawable.img_tu3);

                    break;

                // The last page also relabels the button, so the next tap reads as starting rather
                // than advancing.
                case 4:
                    mDataBinding.title.setText(mContext.getResources().getString(R.string.monter_intro_page_4_title));
                    mDataBinding.description.setText(mContext.getResources().getString(R.string.monter_intro_page_4_description));

                    mDataBinding.nextStartButton.setText(mContext.getResources().getString(R.string.monster_intro_start));

                    mDataBinding.topImage.setImageResource(R.drawable.img_tu4);
                    break;

                // The listener runs before dismiss, while the binding still exists; dismiss sets
                // mDataBinding to null. The changePageDoc call below then receives 5 and falls to
                // its default branch, so it touches no views.
                case 5:
                    if (mOnStartClickListener != null) {
                        mOnStartClickListener.onStartClick();
                    }

                    dismiss();
                    break;

                default:
                    break;
            }


            changePageDoc(mCurrentPosition);
        });

        // Page 1 content is set here rather than in the switch, because the counter starts at 1
        // and the handler only shows pages 2 onward.
        mDataBinding.title.setText(mContext.getResources().getString(R.string.monter_intro_page_1_title));
        mDataBinding.description.setText(mContext.getResources().getString(R.string.monter_intro_page_1_description));
        mDataBinding.topImage.setImageResource(R.drawable.img_tu1);

        // Skipping closes the dialog without calling the start listener.
        mDataBinding.skipButton.setOnClickListener((View v) -> dismiss());

        changePageDoc(mCurrentPosition);

        setContentView(mDataBinding.getRoot());
        // The back key and outside taps cannot close it, so skip or the final tap are the only
        // exits.
        setCancelable(false);
    }

    /**
     * Colors the dot for the given page red and the other three gray; positions outside 1 to 4
     * leave the dots unchanged.
     */
    private void changePageDoc(int position) {

        switch (position) {
            case 1:
                mDataBinding.pageDoc1.setImageResource(R.drawable.ic_slider_red);
                mDataBinding.pageDoc2.setImageResource(R.drawable.ic_slider_gray);
                mDataBinding.pageDoc3.setImageResource(R.drawable.ic_slider_gray);
                mDataBinding.pageDoc4.setImageResource(R.drawable.ic_slider_gray);
                break;

            case 2:
                mDataBinding.pageDoc1.setImageResource(R.drawable.ic_slider_gray);
                mDataBinding.pageDoc2.setImageResource(R.drawable.ic_slider_red);
                mDataBinding.pageDoc3.setImageResource(R.drawable.ic_slider_gray);
                mDataBinding.pageDoc4.setImageResource(R.drawable.ic_slider_gray);
                break;

            case 3:
                mDataBinding.pageDoc1.setImageResource(R.drawable.ic_slider_gray);
                mDataBinding.pageDoc2.setImageResource(R.drawable.ic_slider_gray);
                mDataBinding.pageDoc3.setImageResource(R.drawable.ic_slider_red);
                mDataBinding.pageDoc4.setImageResource(R.drawable.ic_slider_gray);
                break;

            case 4:
                mDataBinding.pageDoc1.setImageResource(R.drawable.ic_slider_gray);
                mDataBinding.pageDoc2.setImageResource(R.drawable.ic_slider_gray);
                mDataBinding.pageDoc3.setImageResource(R.drawable.ic_slider_gray);
                mDataBinding.pageDoc4.setImageResource(R.drawable.ic_slider_red);
                break;

            default:
                break;

        }
    }

    /**
     * Unbinds after the window is gone and clears the field; the null check means a second dismiss
     * call does not touch the binding again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mDataBinding != null) {
            mDataBinding.unbind();
            mDataBinding = null;
        }
    }
}
