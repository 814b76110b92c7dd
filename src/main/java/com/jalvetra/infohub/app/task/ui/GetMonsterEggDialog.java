/*
 * Shows either the monster hatched from an egg or an egg-creation notice, chosen by the type
 * passed to the constructor. For TYPE_GET_MONSTER with a non-empty egg id, the constructor starts
 * breakEgg. breakEgg calls the backend on the background executor and reports back through a
 * Handler that holds the dialog weakly. The handler fills in the monster on success, or replaces
 * the dialog with a MonsterErrorDialog on a backend or network failure. Back presses and outside
 * taps are disabled, so the dialog closes through its confirm button or an error path.
 */
package com.jalvetra.infohub.app.task.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetBreakEggTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.analytics.TaskState;
import com.jalvetra.infohub.app.binding.GetMonsterDialogBinding;
import com.jalvetra.infohub.app.binding.GetMonsterEggDialogBinding;
import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.NewsCache;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class GetMonsterEggDialog extends Dialog {
    private static final String TAG = "GetMonsterEggDialog";
    private static final int MESSAGE_WHAT_GET_MONSTER = 1;
    private static final int MESSAGE_WHAT_BACKEND_ERROR_DIALOG = 2;
    private static final int MESSAGE_WHAT_NETWORK_ERROR_DIALOG = 3;
    public static final int TYPE_GET_MONSTER = 1;
    public static final int TYPE_GET_EGG = 2;

    /**
     * Expected to be TYPE_GET_MONSTER or TYPE_GET_EGG. It chooses the layout and the binding
     * class, and the casts in initView and the handler depend on it.
     */
    private int mDialogType = 0;
    private GetMonsterDialogHandler mMonsterDialogHandler;
    private EventHandler mEventHandler;
    private MonsterActor mMonsterActor;
    private Context mContext;
    /**
     * Held as the base type. Its concrete class is GetMonsterDialogBinding or
     * GetMonsterEggDialogBinding, depending on mDialogType.
     */
    private ViewDataBinding mDataBinding;
    private String mEggId;
    private String mLocale;
    private int mVersion;

    public GetMonsterEggDialog(Context context, String id, String locale, int version, int type) {
        super(context, R.style.RoundCornerDialog);
        mContext = context;
        mDialogType = type;
        mEggId = id;
        mVersion = version;
        mLocale = locale;
        // Created on the constructor's thread, whose looper receives the messages sent from
        // breakEgg's background task. The constructor must run on the UI thread so handleMessage
        // can touch views.
        mMonsterDialogHandler = new GetMonsterDialogHandler(this);
        // initView runs before breakEgg, so the binding exists by the time a result message
        // arrives.
        setCancelable(false);
        initView();
        if (mDialogType == TYPE_GET_MONSTER) {
            // A null or empty id skips the request, leaving the monster layout with no actor
            // bound.
            if (!TextUtils.isEmpty(id)) {
                breakEgg();
            }
        }
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep a closed dialog
     * reachable. If the dialog has been collected, the message is dropped.
     */
    public static class GetMonsterDialogHandler extends Handler {
        private WeakReference<GetMonsterEggDialog> mWeakDialog;

        public GetMonsterDialogHandler(GetMonsterEggDialog dialog) {
            mWeakDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            GetMonsterEggDialog dialog = mWeakDialog.get();
            if(dialog == null) {
                return;
            }

            switch (what) {
                // breakEgg assigns mMonsterActor before sending this message. The image url is set
                // as the view's tag before loading, and the same url is given to the
                // tag-visibility listener.
                case MESSAGE_WHAT_GET_MONSTER:
                    Log.d(TAG, " monster img url = " + dialog.mMonsterActor.getImageUrl());
                    ((GetMonsterDialogBinding) dialog.mDataBinding).setActor(dialog.mMonsterActor);
                    ((GetMonsterDialogBinding) dialog.mDataBinding).monsterImage.setTag(dialog.mMonsterActor.getImageUrl());
                    FrescoImageLoader.getInstance().loadImage(((GetMonsterDialogBinding) dialog.mDataBinding).monsterImage, dialog.mMonsterActor.getImageUrl(), false
                            , ImageListeners.createTagVisibilityListener(TAG, ((GetMonsterDialogBinding) dialog.mDataBinding).monsterImage, dialog.mMonsterActor.getImageUrl()));
                    break;
                // The error dialog is shown before this one is dismissed; both use the stored
                // context.
                case MESSAGE_WHAT_BACKEND_ERROR_DIALOG:
                    // should dismiss() the get monster dialog and show the error dialog to user.
                    MonsterErrorDialog backenderrordialog = new MonsterErrorDialog(dialog.mContext, MonsterErrorDialog.TYPE_BACKEND);
                    backenderrordialog.show();
                    dialog.dismiss();
                    break;
                case MESSAGE_WHAT_NETWORK_ERROR_DIALOG:
                    MonsterErrorDialog networkerrordialog = new MonsterErrorDialog(dialog.mContext, MonsterErrorDialog.TYPE_NETWORK);
                    networkerrordialog.show();
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        mEventHandler = new EventHandler(this);
        // Only these two types inflate a layout; each sets the shared EventHandler on its own
        // binding class.
        if (mDialogType == TYPE_GET_MONSTER) {
            mDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.infohub_getmonster_dialog, null, false);
            ((GetMonsterDialogBinding) mDataBinding).setEventHandler(mEventHandler);
        } else if (mDialogType == TYPE_GET_EGG) {
            mDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.infohub_create_egg_dialog, null, false);
            ((GetMonsterEggDialogBinding) mDataBinding).setEventHandler(mEventHandler);
        }

        setContentView(mDataBinding.getRoot());
        // Together with setCancelable(false) in the constructor, only the confirm button or an
        // error message closes the dialog.
        setCanceledOnTouchOutside(false);
    }

    public class EventHandler {
        private Dialog mDialog;

        public EventHandler(Dialog dialog) {
            mDialog = dialog;
        }

        /**
         * For the monster type, posts an active TaskState(1) on EventBus before closing; the egg
         * type just closes.
         */
        public void onClickConfirm(View view) {
            if (mDialogType == TYPE_GET_MONSTER) {
                // trigger egg event: egg to monster
                TaskState taskState = new TaskState(1);
                Log.d(TAG, " EggEvent onClickConfirm");
                taskState.setActive(true);
                EventBus.getDefault().post(taskState);
            }
            mDialog.dismiss();
        }
    }

    /**
     * The backend call and data writes run on the background executor, and the outcome picks one
     * of three messages. Status true sends the monster, status false sends the backend error, and
     * a null result sends the network error. A result whose data is null sends nothing, so the
     * dialog stays as it is.
     */
    private void breakEgg() {
        BackgroundExecutor.instance.executor.execute(() -> {
            //need to get userId, locale, versionCode
            String userId = UserInfo.instance.getUserId();
            Log.d(TAG, "breakEgg locale = " + mLocale);
            GetBreakEggTask task = new GetBreakEggTask(userId, mEggId, mLocale, mVersion);
            TaskResult result = task.execute();
            if (result != null) {
                // The cast relies on GetBreakEggTask putting a BreakEggResponse in result.data.
                GetBreakEggTask.BreakEggResponse data = (GetBreakEggTask.BreakEggResponse) result.data;
                if (data != null) {
                    if (data.status) {
                        mMonsterActor = data.monster;
                        // The monster message is sent before the count, record and tip updates
                        // below, so the UI can show the monster while those writes continue on
                        // this thread.
                        mMonsterDialogHandler.sendEmptyMessage(MESSAGE_WHAT_GET_MONSTER);
                        // count the monster under its code and color
                        DictMonsterRepository.getInstance().incrementCount(mMonsterActor.getCode(), mMonsterActor.getColor());
                        // The monster record cache and tip count are updated only when the
                        // response carries a non-empty monster list.
                        if (data.monsters != null && data.monsters.size() > 0) {
                            // write my own monster caches data
                            MissionManager.writeMonsterRecord(mContext, NewsCache.getMyOwnMonsterPath(mContext, userId, mLocale), data.monsters);
                            // get tip count
                            SharedPreferences sp = mContext.getSharedPreferences("infohub_mon_data", Context.MODE_PRIVATE);
                            // The counter starts from 0 when unset and grows by one per such
                            // break, e.g. 3 becomes 4. apply() writes it to disk asynchronously.
                            int displayedTipsCount = sp.getInt("infohub_mon_mode", 0);
                            displayedTipsCount += 1;
                            // update tip count to SP
                            sp.edit().putInt("infohub_mon_mode", displayedTipsCount).apply();
                        }
                        Log.d(TAG, "breakEgg monster = " + mMonsterActor.toString());
                    } else {
                        // status is false, trigger dialog
                        mMonsterDialogHandler.sendEmptyMessage(MESSAGE_WHAT_BACKEND_ERROR_DIALOG);
                    }
                }
            } else {
                mMonsterDialogHandler.sendEmptyMessage(MESSAGE_WHAT_NETWORK_ERROR_DIALOG);
            }
        });
    }
}
