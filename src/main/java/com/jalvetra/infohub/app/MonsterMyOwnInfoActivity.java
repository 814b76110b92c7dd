/*
 * Shows the details of one monster passed in through the launching intent and lets the user mark
 * it, request its login entry or discard it. The actor from the intent feeds the data binding, the
 * attribute list, the number label and the avatar, and the binding's presenter sends clicks back
 * through a weak reference. Marking writes an is_marked row on a background executor, then updates
 * the actor and the status label and posts a count event on the UI thread. Login and discard each
 * open a confirmation dialog whose confirm runs sendMonsterRequest in the background with action 1
 * or 2. On success a count event and a result dialog follow, and confirming that dialog closes the
 * activity.
 */
package com.jalvetra.infohub.app;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetDictMonsterTask;
import com.jalvetra.infohub.app.BAAS.MonsterTaskClient;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.BAAS.UploadLoginDiscardMonsterTask;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.adapter.MonsterAttributeAdapter;
import com.jalvetra.infohub.app.analytics.CountHolder;
import com.jalvetra.infohub.app.analytics.MissionTypeHolder;
import com.jalvetra.infohub.app.binding.MonsterMyOwnInfoActivityBinding;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.task.ui.MonsterNormalDialog;
import com.jalvetra.infohub.app.ui.LocaleContextWrapper;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MonsterMyOwnInfoActivity extends AppCompatActivity {
    private MonsterActor mMonsterActor;
    private MonsterAttributeAdapter mAdapter;
    private MonsterMyOwnInfoActivityBinding mBinding;
    private MyOwnInfoClickHandler mClickHandler;
    private MonsterNormalDialog mDialog;
    /**
     * Read from the package info in onCreate and sent with every server request; it stays 0 if the
     * lookup throws.
     */
    private int mVersionCode;
    /**
     * Set in attachBaseContext, which runs before onCreate, so it is ready before any request is
     * sent.
     */
    private String mLocale;
    /**
     * Cached copy of the actor's flag as of the last refreshMarkState; onMarkClick writes its
     * negation.
     */
    private boolean isMarked = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored code is split on underscores and its first two parts become language and
        // country, e.g. "fr_CA" gives Locale("fr", "CA"), while a code with no underscore such as
        // "fr" falls back to English; parts after the second are ignored.
        String localeCode = LocaleManager.getUiLocale(newBase);
        Log.d("InfoHubService", " attachBaseContext local language = " + localeCode);
        Locale locale = null;
        String[] code = localeCode.split("_");
        if (code.length > 1) {
            locale = new Locale(code[0], code[1]);
        }
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        // Also changes the process-wide default locale, not just this activity's resources.
        Locale.setDefault(locale);

        mLocale = locale.toString();
        Log.d("InfoHubService", " attachBaseContext locale = " + mLocale);
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The monster to show arrives as a parcelable extra under this key, and initViews reads
        // everything from it.
        if (intent.hasExtra("extra_monster")) {
            mMonsterActor = intent.getParcelableExtra("extra_monster");
        }
        mClickHandler = new MyOwnInfoClickHandler(this);
        try {
            mVersionCode = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initViews();
    }

    private void initViews() {
        // The binding gets the actor and this activity's click handler so layout expressions and
        // click attributes can use them.
        mBinding = DataBindingUtil.setContentView(this, R.layout.infohub_monster_myown_info_activity);
        mBinding.setActor(mMonsterActor);
        mBinding.setPresenter(mClickHandler);

        //init monster att of recycler view
        mAdapter = new MonsterAttributeAdapter(
                mMonsterActor.getAttributes()
        );
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.d(1);
        layoutManager.f(0);
        layoutManager.e(2);
        mBinding.includedInfo.recyclerView.setLayoutManager(layoutManager);
        mBinding.includedInfo.recyclerView.setAdapter(mAdapter);

        // Codes below 10 get a leading zero so the label has at least two digits: code 7 gives
        // "No.07", code 42 gives "No.42".
        String monsterId = String.valueOf(mMonsterActor.getCode());
        if (mMonsterActor.getCode() < 10) {
            monsterId = "0" + String.valueOf(mMonsterActor.getCode());
        }
        mBinding.numberText.setText("No." + monsterId);

        String imgUrl = mMonsterActor.getImageUrl();
        Log.d("MonsterMyOwnInfo", "mMonsterActor.getImageUrl() = " + imgUrl);
        // The URL is stored as the view's tag before loading and is also given to the listener
        // together with the same view.
        mBinding.includedInfo.avatarImage.setTag(imgUrl);

        // Nothing is loaded when the URL is null or empty.
        if (!TextUtils.isEmpty(imgUrl)) {
            FrescoImageLoader.getInstance().loadImage(
                    mBinding.includedInfo.avatarImage, mMonsterActor.getImageUrl(), true,
                    ImageListeners.createTagVisibilityListener("MonsterMyOwnInfo", mBinding.includedInfo.avatarImage, mMonsterActor.getImageUrl())
            );
        }

        // Sets the initial mark label and icon from the actor's flag.
        refreshMarkState();
    }

    @Override
    public void finish() {
        // The transition is overridden right after super.finish so it applies to this exit; the
        // slide direction is mirrored for right-to-left layouts.
        super.finish();

        if (ViewUtils.isRtl(this)) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a showing dialog before the binding is released.
        dismissDialog();

        // Clear the binding's references to avoid leaking this activity
        mBinding.setPresenter(null);
        mBinding.setActor(null);
        mBinding.unbind();

        // With mBinding null, refreshMarkState skips the view updates if a mark write finishes
        // after destruction.
        mBinding = null;
        mClickHandler = null;
    }

    private void dismissDialog() {
        // mDialog is cleared only when the dialog was showing; one that was never shown stays
        // referenced until it is replaced.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Each call replaces mDialog with a new login-type dialog; confirm starts the request with
     * action 1 and cancel dismisses it.
     */
    private void showLoginDialog() {
        mDialog = new MonsterNormalDialog(this, MonsterNormalDialog.TYPE_LOGIN);
        mDialog.setOnDialogClickListener(new MonsterNormalDialog.onDialogClickListener() {

            @Override
            public void onCancel() {
                dismissDialog();
            }

            @Override
            public void onConfirm() {
                sendMonsterRequest(1);
            }
        });

        // The dialog is not shown once the activity is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            mDialog.show();
        }
    }

    /**
     * Same as the login dialog but of discard type, and confirm sends action 2.
     */
    private void showLeaveDialog() {
        mDialog = new MonsterNormalDialog(MonsterMyOwnInfoActivity.this, MonsterNormalDialog.TYPE_DISCARD);
        mDialog.setOnDialogClickListener(new MonsterNormalDialog.onDialogClickListener() {
            @Override
            public void onCancel() {
                dismissDialog();
            }

            @Override
            public void onConfirm() {
                sendMonsterRequest(2);
            }
        });
        if (!isFinishing() && !isDestroyed()) {
            mDialog.show();
        }
    }

    /**
     * Runs on the background executor: the row for this monster id is updated first and inserted
     * only when no row matched, so the first mark creates the row and later toggles overwrite it.
     * The actor, label and count event change only after a successful write, that is an update
     * count above 0 or an insert id other than -1.
     */
    private void setMarked(boolean marked) {
        BackgroundExecutor.instance.executor.execute(() -> {
            SQLiteDatabase writableDatabase = DatabaseManager.getInstance().getDatabase(0);
            String whereClause = "monster_id = ?";
            String[] whereArgs = {"" + mMonsterActor.getMonsterId()};

            ContentValues monsterValues = new ContentValues();
            monsterValues.put("monster_id", mMonsterActor.getMonsterId());
            monsterValues.put("is_marked", marked ? 1 : 0);

            // update returns how many rows matched the where clause.
            long count = writableDatabase.update("entry", monsterValues, whereClause, whereArgs);
            if (count == 0) {
                long newID = writableDatabase.insert("entry", null, monsterValues);
                if (newID != -1) {
                    runOnUiThread(() -> {
                        mMonsterActor.setMarked(marked);
                        refreshMarkState();
                        CountHolder holder = new CountHolder(2);
                        EventBus.getDefault().post(holder);
                    });
                }
            } else {
                runOnUiThread(() -> {
                    mMonsterActor.setMarked(marked);
                    refreshMarkState();
                    CountHolder holder = new CountHolder(2);
                    EventBus.getDefault().post(holder);
                });
            }
            // Database 0 is closed after either branch; the UI runnables are only queued, not
            // waited for.
            DatabaseManager.getInstance().closeDatabase(0);
        });

    }

    /**
     * Reads the flag from the actor, caches it in isMarked and sets the status text and its top
     * drawable to match; with no binding only the cached flag changes.
     */
    private void refreshMarkState(){
        isMarked = mMonsterActor.isMarked();
        Log.d("MonsterMyOwnInfo", "checkIsMarked = " + isMarked);
        if (mBinding != null) {
            if (isMarked) {
                mBinding.statusText.setText(getResources().getString(R.string.monster_marked));
                mBinding.statusText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_monster_fav_on), null, null);
            } else {
                mBinding.statusText.setText(getResources().getString(R.string.monster_mark));
                mBinding.statusText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_monster_fav_off), null,null );
            }
        }
    }

    /**
     * Action 1 uses the login strings and any other value the leave strings. The dialog cannot be
     * cancelled, so its confirm button, which also finishes the activity, is the only way out.
     */
    private void showResultDialog(int action) {
        if (MonsterMyOwnInfoActivity.this != null &&
                !MonsterMyOwnInfoActivity.this.isFinishing() &&
                !MonsterMyOwnInfoActivity.this.isDestroyed()) {
            final Dialog resultDialog = new Dialog(MonsterMyOwnInfoActivity.this, R.style.RoundCornerDialog);
            View resultDialogView = LayoutInflater.from(MonsterMyOwnInfoActivity.this).inflate(R.layout.monster_normal_dialog, null);
            TextView title = resultDialogView.findViewById(R.id.monster_normal_dialog_title);
            TextView description = resultDialogView.findViewById(R.id.monster_normal_dialog_description);
            TextView confirm = resultDialogView.findViewById(R.id.monster_normal_dialog_confirm_btn);
            if (action == 1) {
                title.setText(getResources().getString(R.string.monster_login_title));
                description.setText(getResources().getString(R.string.monster_login_description));
                confirm.setText(getResources().getString(R.string.monster_login_confirm));
            } else {
                title.setText(getResources().getString(R.string.monster_leave_title));
                description.setText(getResources().getString(R.string.monster_leave_description));
                confirm.setText(getResources().getString(R.string.monster_leave_confirm));
            }
            resultDialog.setContentView(resultDialogView);
            resultDialog.setCancelable(false);
            confirm.setOnClickListener(v -> {
                resultDialog.dismiss();
                finish();
            });
            resultDialog.show();
        }
    }

    private void postEventAndShowDialog(int action) {
        // Called from the background executor, so the event and dialog are moved to the UI thread;
        // the count event is posted before the dialog is built.
        runOnUiThread(()->{
            CountHolder holder = new CountHolder(1);
            EventBus.getDefault().post(holder);
            showResultDialog(action);
        });
    }

    /**
     * Adds one to a stored counter, treating a missing value as 0: a stored 3 becomes 4, no value
     * becomes 1. apply writes the change asynchronously.
     */
    private void incrementDictMode() {
        String PREFS_NAME = "infohub_dict_data";
        String DICT_MODE_KEY = "infohub_dict_mode";

        SharedPreferences sharedpreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int mode = sharedpreferences.getInt(DICT_MODE_KEY, 0) + 1;
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(DICT_MODE_KEY, mode).apply();
    }

    /**
     * Runs on the background executor; action 2 uploads a discard, and any other value fetches the
     * monster's dictionary entry.
     */
    private void sendMonsterRequest(int action) {
        BackgroundExecutor.instance.executor.execute(() -> {
            final String userId = UserInfo.instance.getUserId();
            if (action == 2) {
                TaskResult result = new UploadLoginDiscardMonsterTask(userId, mMonsterActor.getMonsterId(), mVersionCode, action).execute();
                if (result != null) {
                    UploadLoginDiscardMonsterTask.LoginDiscardMonsterResponse loginDiscardResponse =
                            (UploadLoginDiscardMonsterTask.LoginDiscardMonsterResponse) result.data;
                    if (loginDiscardResponse != null) {
                        Log.d("MonsterMyOwnInfo", "loginDiscardMonster  type = " + action + " loginDiscardResponse = " + loginDiscardResponse.toString());
                        // Only a response with status true updates the repository and shows the
                        // result dialog; other outcomes leave the confirmation dialog as it is.
                        if (loginDiscardResponse.status) {
                            // The discard is counted for this monster's code and color before the
                            // event and the dialog are posted.
                            DictMonsterRepository.getInstance().incrementDel(mMonsterActor.getCode(), mMonsterActor.getColor());
                            postEventAndShowDialog(action);
                        }
                    }
                }
            } else {
                //get new monster
                TaskResult result = MonsterTaskClient.fetchDictMonster(userId, mMonsterActor.getMonsterId(), mVersionCode, mLocale);
                GetDictMonsterTask.DictMonsterResponse dictMonsterResponse = (GetDictMonsterTask.DictMonsterResponse) result.data;
                if (dictMonsterResponse != null) {
                    if (dictMonsterResponse.status) {
                        // Illustrations are saved and the dict mode counter bumped before the
                        // dialog; the mission event is posted from this background thread, so it
                        // may reach subscribers before the queued count event.
                        DictMonsterRepository.getInstance().saveDictMonsters(dictMonsterResponse.monster_illustration);
                        incrementDictMode();
                        postEventAndShowDialog(action);
                        MissionTypeHolder holder = new MissionTypeHolder(MissionManager.MissionType.first_login_monster);
                        EventBus.getDefault().post(holder);
                    } else {
                        // A failed login is only logged; no result dialog is shown.
                        Log.d("MonsterMyOwnInfo", "login fail, and get message " + dictMonsterResponse.api_message);
                    }
                } else {
                    Log.d("MonsterMyOwnInfo", "no response" + result.error.getCode());
                }
            }
        });
    }

    /**
     * Holds the activity weakly so the binding's reference to this presenter does not hold it
     * strongly; each click resolves the reference and is ignored once the activity is collected.
     */
    public class MyOwnInfoClickHandler {
        WeakReference<MonsterMyOwnInfoActivity> activityRef;
        public MyOwnInfoClickHandler(MonsterMyOwnInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void onLoginClick(View view) {
            MonsterMyOwnInfoActivity activity = activityRef.get();
            if (activity != null) {
                activity.showLoginDialog();
            }
        }

        public void onLeaveClick(View view) {
            MonsterMyOwnInfoActivity activity = activityRef.get();
            if (activity != null) {
                activity.showLeaveDialog();
            }
        }

        public void onMarkClick(View view) {
            MonsterMyOwnInfoActivity activity = activityRef.get();
            if (activity != null) {
                // Toggles from the cached flag, which changes only after the write completes, so
                // two taps before then both write the same value.
                activity.setMarked(!activity.isMarked);
            }
        }

        public void onBackClick(View view) {
            MonsterMyOwnInfoActivity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
