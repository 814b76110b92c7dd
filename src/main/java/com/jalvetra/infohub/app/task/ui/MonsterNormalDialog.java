/*
 * Builds one of four fixed prompt dialogs from a shared layout, chosen once by the type passed to
 * the constructor. initView inflates the layout, fills the title, description, button labels and
 * image for that type, and wires the buttons to the optional click listener. Confirm reports
 * onConfirm and then dismisses; cancel only reports onCancel and leaves closing to the listener.
 * The back key and outside touches cannot close the dialog.
 */
package com.jalvetra.infohub.app.task.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;

/**
 * Dialog for Monster login, discard and attack prompts.
 */

public class MonsterNormalDialog extends Dialog {
    private static final String TAG = "MonsterLoginDiscard";

    /**
     * Values accepted for the type argument; any other value leaves the texts unset and gives the
     * confirm button no click handler.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_DISCARD = 2;
    public static final int TYPE_ATTACK_CONFIRM = 3;
    public static final int TYPE_ATTACK_CITY = 4;

    private Context mContext;
    private ImageView mTitleImgView;
    /**
     * Read only in initView, so the type is fixed for the dialog's lifetime.
     */
    private int mType;

    public interface onDialogClickListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * May stay null; each call site checks it before use.
     */
    private onDialogClickListener mOnDialogClickListener;

    public void setOnDialogClickListener(onDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }

    public MonsterNormalDialog(Context context, int type) {
        super(context, R.style.RoundCornerDialog);
        this.mContext = context;
        this.mType = type;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.monster_dialog, null);

        mTitleImgView = (ImageView) view.findViewById(R.id.monster_login_discard_dialog_image);
        TextView titleText = (TextView) view.findViewById(R.id.monster_normal_dialog_title);
        TextView descriptionText = (TextView) view.findViewById(R.id.monster_normal_dialog_description);
        TextView confirmButton = (TextView) view.findViewById(R.id.monster_normal_dialog_confirm_btn);
        TextView cancelButton = (TextView) view.findViewById(R.id.monster_login_discard_dialog_cancel_btn);

        // Cancel does not dismiss: the listener has to close the dialog itself, or it stays on
        // screen.
        cancelButton.setOnClickListener((v) -> {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onCancel();
            }
        });

        if (mType == TYPE_LOGIN) {
            titleText.setText(mContext.getResources().getString(R.string.monster_login_dialog_title));
            descriptionText.setText(mContext.getResources().getString(R.string.monster_login_dialog_description));
            confirmButton.setText(mContext.getResources().getString(R.string.monster_login_dialog_confirm));

            // Listener first, then dismiss, so the caller is notified while the dialog is still
            // showing.
            confirmButton.setOnClickListener((v) -> {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onConfirm();
                }
                dismiss();
            });

            mTitleImgView.setImageResource(R.drawable.img_reasearch);
        } else if (mType == TYPE_DISCARD) {
            titleText.setText(mContext.getResources().getString(R.string.monster_discard_dialog_title));
            descriptionText.setText(mContext.getResources().getString(R.string.monster_discard_dialog_description));
            confirmButton.setText(mContext.getResources().getString(R.string.monster_discard_dialog_confirm));

            confirmButton.setOnClickListener((v) -> {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onConfirm();
                }
                dismiss();
            });

            mTitleImgView.setImageResource(R.drawable.img_release);
        } else if (mType == TYPE_ATTACK_CONFIRM) {
            titleText.setText(mContext.getResources().getString(R.string.monster_attack_comfirm_dialog_title));
            descriptionText.setText(mContext.getResources().getString(R.string.monster_attack_comfirm_dialog_description));
            confirmButton.setText(mContext.getResources().getString(R.string.monster_attack_comfirm_dialog_confirm));
            // Only the attack-confirm type relabels the cancel button; the other types keep the
            // layout's label.
            cancelButton.setText(mContext.getResources().getString(R.string.monster_attack_comfirm_dialog_cancel));

            confirmButton.setOnClickListener((v) -> {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onConfirm();
                }
                dismiss();
            });

            mTitleImgView.setImageResource(R.drawable.img_attack_confirm);
        } else if (mType == TYPE_ATTACK_CITY) {
            titleText.setText(mContext.getResources().getString(R.string.monster_attack_city_dialog_title));
            descriptionText.setText(mContext.getResources().getString(R.string.monster_attack_city_dialog_description));
            confirmButton.setText(mContext.getResources().getString(R.string.monster_attack_city_dialog_confirm));

            confirmButton.setOnClickListener((v) -> {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onConfirm();
                }
                dismiss();
            });

            // With cancel hidden and setCancelable(false) below, confirm is the only way to close
            // this type.
            cancelButton.setVisibility(View.GONE);
            mTitleImgView.setImageResource(R.drawable.img_attack_city);
        }

        setContentView(view);
        setCancelable(false);
    }
}
