/*
 * Shows an egg's point progress in a bottom-centered dialog, and its open-egg button hands off to
 * GetMonsterEggDialog to break the egg. The constructor inflates the view through data binding,
 * and setEggActor must be called afterwards to bind the egg and write the progress text. The
 * static helpers turn a current and a needed point count into a percentage and into start, middle,
 * end and complete stages using integer math. isProgressEnd also posts a TaskState(2) on EventBus
 * every time it returns true.
 */
package com.jalvetra.infohub.app.task.ui;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.EggActor;
import com.jalvetra.infohub.app.analytics.TaskState;
import com.jalvetra.infohub.app.binding.EggStatusDialogBinding;
import com.jalvetra.infohub.app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class EggStatusDialog extends Dialog {
    private static final String TAG = "EggStatusDialog";
    /**
     * Pixels the window sits above the bottom edge, applied through lp.y with BOTTOM gravity.
     */
    private static final int OFFSET_Y_AXIS = 250;
    private EggActor mEggActor;
    private Context mContext;
    private int mVersionCode;
    private String mLocale;

    private EggStatusDialogBinding mDataBinding;
    private EventHandler mEventHandler;

    public EggStatusDialog(Context context, String locale, int versionCode) {
        super(context, R.style.InfoDialog);
        mContext = context;
        mVersionCode = versionCode;
        mLocale = locale;

        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated with no parent and then set as the content view. The event handler is bound so
        // the layout's click can reach onClickOpenEgg.
        mDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.infohub_egg_status_dialog, null, false);
        mEventHandler = new EventHandler(this);
        mDataBinding.setEventHandler(mEventHandler);
        setContentView(mDataBinding.getRoot());

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.y = OFFSET_Y_AXIS;
        window.setAttributes(lp);
    }

    /**
     * Binds the actor, which may be null, then picks the text. A complete egg, e.g. 120 of 100,
     * gets the localized string formatted with both counts; otherwise the text is the plain
     * "current/needed", e.g. "40/100".
     */
    public void setEggActor(EggActor actor) {
        mEggActor = actor;
        mDataBinding.setActor(mEggActor);
        // Before the first egg sync there is no egg: the binding shows an empty progress.
        if (mEggActor == null) {
            return;
        }
        if (isProgressComplete(mEggActor.getTotalProcess(), mEggActor.getNeededPoints())) {
            String textString = mContext.getText(R.string.infohub_egg_progress_complete).toString();
            String progressText = String.format(textString, String.valueOf(mEggActor.getTotalProcess()), String.valueOf((mEggActor.getNeededPoints())));
            ViewUtils.setText(mDataBinding.progressText, progressText);
        } else {
            mDataBinding.progressText.setText(getProgressText(mEggActor.getTotalProcess(), mEggActor.getNeededPoints()));
        }
    }

    /**
     * Integer percentage truncated toward zero; for example, 2 of 3 gives 66. It returns 0 when
     * either count is 0, which also avoids dividing by zero. Counts above the total exceed 100, so
     * 150 of 100 gives 150.
     */
    public static int getProgress(int current, int total) {
        int progress = 0;
        if (total != 0 && current != 0) {
            progress = (current * 100 / total);
        }

        return progress;
    }

    /**
     * Plain slash-joined counts; for example, 40 and 100 give "40/100".
     */
    public static String getProgressText(int current, int total) {
        return String.valueOf(current) + "/" + String.valueOf(total);
    }

    /**
     * True below 30 percent, e.g. 29 of 100, and for an egg with no points yet; false when no
     * points are needed.
     */
    public static boolean isProgressStart(int current, int total) {
        boolean flag = false;

        if (total != 0) {
            int progress = (current * 100 / total);
            flag = progress < 30 ? true : false;
            Log.d(TAG, "isProgressStart flag = " + flag + " currentPoint = " + current + " needPoint = " + total);
        }
        return flag;
    }

    /**
     * True from the first point up to under 80 percent, e.g. 79 of 100; false with zero points or
     * zero needed. It does not exclude the start range, so 10 of 100 is both start and middle, and
     * stages are only exclusive if start is checked first.
     */
    public static boolean isProgressMiddle(int current, int total) {
        boolean flag = false;

        if (total != 0 && current != 0) {
            int progress = (current * 100 / total);
            flag = progress < 80 ? true : false;
            Log.d(TAG, "isProgressMiddle flag = " + flag + " currentPoint = " + current + " needPoint = " +total);
        }
        return flag;
    }

    /**
     * True from 80 percent until the egg is full, e.g. 80 or 99 of 100, but false at 100 of 100.
     */
    public static boolean isProgressEnd(int current, int total) {
        boolean flag = false;

        if (total != 0 && current != 0) {
            int progress = (current * 100 / total);
            flag = (progress >= 80 && current < total) ? true : false;
            Log.d(TAG, "isProgressEnd flag = " + flag + " currentPoint = " + current + " needPoint = " +total);
            // Each true result posts a fresh TaskState(2), so repeated calls with the same counts
            // post repeatedly.
            if(flag){
                // notify task state
                TaskState taskState = new TaskState(2);
                EventBus.getDefault().post(taskState);
            }
        }
        return flag;
    }

    /**
     * True once current reaches total, e.g. 100 or 120 of 100; false when either count is 0.
     */
    public static boolean isProgressComplete(int current, int total) {
        boolean flag = false;

        if (total != 0 && current != 0) {
            flag = (current >= total) ? true : false;
            Log.d(TAG, "isProgressComplete flag = " + flag + " currentPoint = " + current + " needPoint = " +total);
        }
        return flag;
    }

    /**
     * Bound into the layout, and holds the dialog it closes.
     */
    public class EventHandler {
        private Dialog mDialog;

        public EventHandler(Dialog dialog) {
            mDialog = dialog;
        }

        /**
         * Opens the break dialog before dismissing this one. showBreakEggDialog reads mEggActor,
         * so setEggActor must have set a non-null egg before the button is pressed.
         */
        public void onClickOpenEgg(View view) {
            showBreakEggDialog();
            mDialog.dismiss();
        }
    }

    private void showBreakEggDialog() {
        Log.d(TAG, "showBreakEggDialog");
        // TYPE_GET_MONSTER with a non-empty egg id makes the new dialog start the break-egg
        // request from its constructor.
        GetMonsterEggDialog dialog = new GetMonsterEggDialog(mContext, mEggActor.getEggId(), mLocale, mVersionCode, GetMonsterEggDialog.TYPE_GET_MONSTER);
        dialog.show();
    }
}
