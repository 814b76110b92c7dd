/*
 * Shows a non-cancelable dialog reporting the coins earned by a monster team attack, and passes
 * the confirm tap to a caller-supplied listener.
 */
package com.jalvetra.infohub.app.task.ui;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.binding.MonsterTeamAttackResultDialogBinding;

public class MonsterAttackResultDialog extends Dialog {

    private double mCoins;
    private Context mContext;
    private View mView;
    private MonsterTeamAttackResultDialogBinding mDataBinding;
    private onDialogClickListener mOnDialogClickListener;

    /**
     * Callback for the confirm button. setOnDialogClickListener must be called before show: the
     * button closes the dialog only when a listener is set, and back presses are disabled.
     */
    public interface onDialogClickListener {
        void onConfirm();
    }

    public void setOnDialogClickListener(onDialogClickListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    public MonsterAttackResultDialog(Context context, double coins) {
        super(context, R.style.RoundCornerDialog);
        mCoins = coins;
        mContext = context;
        initBinding();
    }

    private void initBinding() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        mDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.monster_team_attack_result_dialog, null, false);
        // mCoins is a double passed as the format argument, so the string resource's specifier
        // must accept a floating value such as %.2f; %d would throw
        // IllegalFormatConversionException.
        String coinsTip = String.format(mContext.getString(R.string.monster_attack_result_get_cash), mCoins);
        mDataBinding.coins.setText(coinsTip);
        mDataBinding.confirmButton.setOnClickListener(view -> {
            if(mOnDialogClickListener != null){
                mOnDialogClickListener.onConfirm();
                dismiss();
            }
        });
        mView = mDataBinding.getRoot();
        setContentView(mView);
        setCancelable(false);
    }

}
