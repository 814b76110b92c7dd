/*
 * Shows a non-cancelable dialog for a network or backend error, chosen by the type passed in,
 * which closes only from its button. GetMonsterEggDialog opens it when breaking an egg fails.
 */
package com.jalvetra.infohub.app.task.ui;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.binding.MonsterErrorDialogBinding;

public class MonsterErrorDialog extends Dialog{

    /**
     * Passed in as the constructor's dialogType and bound to the layout as errorType.
     */
    public static int TYPE_NETWORK = 1;
    public static int TYPE_BACKEND = 2;
    private int mType;
    private Context mContext;
    private MonsterErrorDialogBinding mDataBinding;

    public MonsterErrorDialog(Context context, int dialogType){
        super(context, R.style.RoundCornerDialog);
        mContext = context;
        mType = dialogType;
        initBinding();
    }

    private void initBinding(){
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        mDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.monster_error_dialog, null, false);
        mDataBinding.setErrorType(mType);
        mDataBinding.button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(mDataBinding.getRoot());
        // Back presses and outside taps are ignored, so the button's dismiss is the only way to
        // close it.
        setCancelable(false);
    }
}
