/*
 * Tracks the user's missions and monster egg. It listens on the default EventBus for mission
 * rules, mission entries, mission-type holders and egg holders. It uploads the matching events to
 * the backend on the shared background executor, and after each successful upload it asks
 * MissionRecordManager to reload missions. MissionRecordManager reports back through
 * onMissionLoadFinish and onEggSyncFinish, which refresh the cached lists and egg and post a
 * TaskState: 3 when the egg is breakable, otherwise 1. Static helpers keep monster and egg records
 * as JSON files through JsonFiles and the KeyStoreHelper instance. The constructor registers with
 * EventBus, so destroy must be called to unregister.
 */
package com.jalvetra.infohub.app.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetMonsterMyOwnTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.BAAS.UploadMissionEventTask;
import com.jalvetra.infohub.app.BAAS.UploadMissionFinishEvenTask;
import com.jalvetra.infohub.app.actor.BasicMissionActor;
import com.jalvetra.infohub.app.actor.EggActor;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.analytics.EggHolder;
import com.jalvetra.infohub.app.analytics.MissionEntry;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.analytics.MissionTypeHolder;
import com.jalvetra.infohub.app.analytics.TaskState;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.KeyStoreHelper;
import com.jalvetra.infohub.app.task.ui.EggStatusDialog;
import com.jalvetra.infohub.app.task.ui.GetMonsterEggDialog;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.JsonFiles;
import com.jalvetra.infohub.app.util.NewsCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as MissionRecordManager's load listener and passes mission-load completion on to its own
 * optional OnMissionLoadListener.
 */
public class MissionManager implements MissionRecordManager.OnMissionLoadListener {

    public static final String TAG = "MissionManager";
    public static final String DAILY_LOGIN_STRING = "daily_login_";
    private OnMissionLoadListener mOnMissionLoadListener;
    private Activity mActivity;
    /**
     * Starts as an empty list and is then replaced by the record manager's list reference on each
     * onMissionLoadFinish, so a caller holding an earlier reference keeps the old list.
     */
    private ArrayList<BasicMission> mDailyMissionList;
    /**
     * Stays null until the first onMissionLoadFinish assigns the record manager's first-mission
     * list.
     */
    private ArrayList<BasicMission> mFirstMissionList;
    private MissionRecordManager mMissionRecordManager;
    private String mLocale;
    /**
     * Assigned from sync callbacks, from EventBus egg holders and from upload responses; in
     * processGetRewardMissionEvent the assignment happens on the executor thread rather than the
     * UI thread.
     */
    private EggActor mEggActor;
    private int mVersionCode;
    /**
     * Created lazily by showEggStatusDialog and then reused, so onEggSyncFinish can push a fresh
     * egg into it while it is showing.
     */
    private EggStatusDialog mEggStatusDialog;
    private Object mRewardLock = new Object();

    public MissionManager(Activity activity, String locale, int versionCode) {
        mActivity = activity;
        mLocale = locale;
        mVersionCode = versionCode;

        mDailyMissionList = new ArrayList<BasicMission>();
        mMissionRecordManager = new MissionRecordManager(mActivity, mLocale, mVersionCode);
        // The record manager calls back into onMissionLoadFinish and onEggSyncFinish once this
        // listener is set.
        mMissionRecordManager.setOnMissionLoadListener(this);

        // Registration is what delivers the four @Subscribe handlers below; it stays active until
        // destroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the executor and reloads every mission group, but only when a load time has been
     * stored and it falls on a different epoch day from now.
     */
    public void checkDailyMissionLoad() {
        BackgroundExecutor.instance.executor.execute(() -> {
            SharedPreferences preferences = mActivity.getSharedPreferences("missions_load", Activity.MODE_PRIVATE);
            long loadTime = preferences.getLong("mission_load_time_ts", 0);
            // Zero is the preference default, meaning no load time has been recorded, so nothing
            // is reloaded.
            if (loadTime == 0) {
                return;
            }
            // Integer division by 86,400,000 ms yields the UTC day index, because the long
            // division has already truncated before Math.floor runs. For example, a stored
            // 90,000,000 gives day 1 and a current 200,000,000 gives day 2, so the missions
            // reload.
            long dayLoadTime = (long) Math.floor(loadTime / (24 * 60 * 60 * 1000));
            long currentTime = (long) Math.floor(System.currentTimeMillis() / (24 * 60 * 60 * 1000));
            if (dayLoadTime != currentTime) {
                if (mMissionRecordManager != null) {
                    Log.d(TAG, "load mission");
                    mMissionRecordManager.loadMissionFromServer(MissionRecordManager.TYPE_MISSION_SYNC_ALL);
                }
            }
        });

    }

    public void setOnMissionLoadListener(OnMissionLoadListener listener) {
        mOnMissionLoadListener = listener;
    }

    public ArrayList<BasicMission> getDailyMissionList() {
        return mDailyMissionList;
    }

    public ArrayList<BasicMission> getFirstMissionList() {
        return mFirstMissionList;
    }

    /**
     * Chooses the sync scope from the enum name, testing "first" before "daily". So
     * first_finish_3_daily_tasks maps to FIRST, daily_login_3 maps to DAILY, and null or unknown
     * fall back to ALL.
     */
    private void loadMission(MissionType type) {
        int missionType = MissionRecordManager.TYPE_MISSION_SYNC_ALL;
        if (type != null) {
            if (type.toString().contains("first")) {
                missionType = MissionRecordManager.TYPE_MISSION_SYNC_FIRST;
            } else if (type.toString().contains("daily")) {
                missionType = MissionRecordManager.TYPE_MISSION_SYNC_DAILY;
            }
        }
        mMissionRecordManager.loadMissionFromServer(missionType);
    }

    public ArrayList<BasicMissionActor> getBasicMissionList() {
        return mMissionRecordManager.getBasicMissionList();
    }

    /**
     * Hands egg creation to the record manager off the calling thread.
     */
    public void createEgg() {
        BackgroundExecutor.instance.executor.execute(() -> {
            if (mMissionRecordManager != null) {
                mMissionRecordManager.createEgg();
            }
        });
    }

    public EggActor getEggActor() {
        return mEggActor;
    }

    @Override
    public void onMissionLoadFinish() {
        // Both lists are re-read by reference before the outer listener is told, so that listener
        // sees the new data.
        mDailyMissionList = mMissionRecordManager.getDailyMissionList();
        mFirstMissionList = mMissionRecordManager.getFirstMissionList();
        if (mOnMissionLoadListener != null) {
            mOnMissionLoadListener.onMissionLoadFinish();
        }
    }

    @Override
    public void onEggSyncFinish(boolean isCreateNew) {
        mEggActor = mMissionRecordManager.getEggActor();
        if (mEggActor != null) {
            if (isCreateNew) {
                showCreateEggDialog();
                Log.d(TAG, " EggEvent onEggSyncFinish isCreateNew");
                TaskState taskState = new TaskState(mEggActor.isBreakable() ? 3 : 1);
                EventBus.getDefault().post(taskState);
            } else {
                Log.d(TAG, " EggEvent onEggSyncFinish");
                TaskState taskState = new TaskState(mEggActor.isBreakable() ? 3 : 1);
                EventBus.getDefault().post(taskState);

                if (mEggStatusDialog != null && mEggStatusDialog.isShowing()) {
                    mEggStatusDialog.setEggActor(mEggActor);
                }
            }
        }
    }

    /**
     * Blocks on the upload, so it is called from the executor. It has no history check and ignores
     * the returned points. On success it reloads all mission groups and adopts any egg sent back.
     */
    private void sendTaskEventToBAAS(String eventName, String userId, String infoId) {
        // The upload is sent with an empty time log.
        String timeLog = "";
        TaskResult result = new UploadMissionEventTask(timeLog, eventName, mLocale, userId, infoId, mVersionCode).execute();
        if (result != null) {
            UploadMissionEventTask.UploadMissionResponse response = (UploadMissionEventTask.UploadMissionResponse) result.data;
            if (response != null) {
                boolean success = response.status;
                int point = response.points;
                String message = response.message;
                Log.d(TAG, "sendTaskEventToBAAS " + " eventName = " + eventName + " success = " + success + " points = " + point + " message = " + message);
                if (success) {
                    // Moves the reload, the egg field update and the TaskState post onto the UI
                    // thread, the same thread the main-mode subscribers use.
                    mActivity.runOnUiThread(() -> {
                        loadMission(null);
                        if (response.egg != null) {
                            Log.d(TAG, "sendTaskEventToBAAS egg = " + response.egg.toString());
                            mEggActor = response.egg;
                            Log.d(TAG, " EggEvent processBasicMissionEvent");
                            TaskState taskState = new TaskState(mEggActor.isBreakable() ? 3 : 1);
                            EventBus.getDefault().post(taskState);
                        }
                    });
                }
            } else {
                Log.d(TAG, "sendTaskEventToBAAS response is null");
            }
        }
    }

    /**
     * Scans the basic mission actors on the executor and uploads once per actor whose event_name
     * matches. The news id acts as a duplicate guard, so the same item is not rewarded twice for
     * one actor.
     */
    private void processBasicMissionEvent(String eventName, String detailRule, String userId, String news_id) {
        BackgroundExecutor.instance.executor.execute(() -> {
            String timeLog = "";
            if (mMissionRecordManager != null && mMissionRecordManager.getBasicMissionList() != null) {
                for (BasicMissionActor actor : mMissionRecordManager.getBasicMissionList()) {
                    if (actor.event_name.equals(eventName)) {
                        if (actor.isInHistory(news_id)) {
                            Log.d(TAG, " news is in history, return");
                            // Returning exits the whole executor task, so any later matching
                            // actors are skipped as well.
                            return;
                        } else {
                            // The id is recorded before the upload, so it stays in history even if
                            // the upload fails or returns no response.
                            actor.addToHistory(news_id);
                        }
                        String missionEventName = eventName;
                        // For app_usage the backend receives the usage rule's name instead; for
                        // example, a read_article usage uploads "read_article" rather than
                        // "app_usage".
                        if (eventName.equals(MissionRuleType.app_usage.toString())) {
                            missionEventName = detailRule;
                        }
                        Log.d(TAG, "processBasicMissionEvent" + " event_name = " + actor.event_name + " " + " eventName = " + eventName + " taskName = " + missionEventName);
                        TaskResult result = new UploadMissionEventTask(timeLog, missionEventName, mLocale, userId, news_id, mVersionCode).execute();
                        if (result != null) {
                            UploadMissionEventTask.UploadMissionResponse response = (UploadMissionEventTask.UploadMissionResponse) result.data;
                            if (response != null) {
                                boolean success = response.status;
                                int point = response.points;
                                String message = response.message;
                                Log.d(TAG, "uploadMissionEvent " + " eventName = " + missionEventName + " success = " + success + " points = " + point + " message = " + message);
                                if (success) {
                                    mActivity.runOnUiThread(() -> {
                                        loadMission(null);

                                        // The toast shows only for a positive award and uses the
                                        // actor's rule_name with is_first_mission set to false.
                                        if (point > 0) {
                                            showSuccessPointToast(actor.rule_name, point, false);
                                        }
                                        if (response.egg != null) {
                                            Log.d(TAG, "uploadMissionEvent egg breakable = " + response.egg.isBreakable());
                                            mEggActor = response.egg;
                                            Log.d(TAG, " EggEvent processBasicMissionEvent");
                                            TaskState taskState = new TaskState(mEggActor.isBreakable() ? 3 : 1);
                                            EventBus.getDefault().post(taskState);
                                        }
                                    });
                                }
                            } else {
                                Log.d(TAG, "uploadMissionEvent response is null");
                            }
                        }
                    }
                }

            }

        });
    }

    /**
     * Runs on the caller's thread and picks the first-mission list when the type name contains
     * "first", otherwise the daily list. Each mission whose id equals eventName starts its own
     * background claim upload, so duplicate ids would claim more than once.
     */
    private void processGetRewardMissionEvent(MissionType type, String eventName, String userId) {
        ArrayList<BasicMission> list = mDailyMissionList;
        if (type.toString().contains("first")) {
            list = mFirstMissionList;
        }

        for (BasicMission mission : list) {
            if (mission.getId().equals(eventName)) {
                BackgroundExecutor.instance.executor.execute(() -> {
                    TaskResult result = new UploadMissionFinishEvenTask(userId, eventName, mLocale, mVersionCode).execute();
                    if (result != null) {
                        UploadMissionFinishEvenTask.FinishMissionResponse response = (UploadMissionFinishEvenTask.FinishMissionResponse) result.data;
                        if (response != null) {
                            boolean success = response.status;
                            int point = response.points;
                            String message = response.message;
                            Log.d(TAG, "uploadMissionEvent " + " mission " + mission.getMissionType() + " success = " + success + " point = " + point + " message = " + message);
                            if (success) {
                                // The returned egg is saved to disk on the executor thread before
                                // the UI work is queued.
                                if (response.egg != null) {
                                    mEggActor = response.egg;
                                    MissionManager.writeEggRecord(mEggActor, mActivity);
                                }
                                mActivity.runOnUiThread(() -> {
                                    // Only the claimed mission's group is reloaded, using
                                    // loadMission's mapping of the type name.
                                    loadMission(type);

                                    if (point > 0) {
                                        showSuccessPointToast(mission.getDescription(), point, true);
                                    }
                                    if (response.egg != null) {
                                        Log.d(TAG, " EggEvent processBasicMissionEvent");
                                        TaskState taskState = new TaskState(mEggActor.isBreakable() ? 3 : 1);
                                        EventBus.getDefault().post(taskState);
                                    }
                                });
                            }
                        } else {
                            Log.d(TAG, "uploadMissionEvent response is null");
                        }
                    }
                });
            }
        }
    }

    /**
     * Must be paired with the constructor's registration; without it EventBus keeps this instance
     * and its Activity reachable.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MissionRule rule) {
        String userId = UserInfo.instance.getUserId();
        String eventName = rule.getRuleType().toString();
        // This is computed for every rule, but processBasicMissionEvent only uses it for
        // app_usage.
        String detailRule = rule.getUsageRule().toString();
        String news_id = rule.getName();
        // Only app_usage and reward_video go through the per-actor history check on the executor.
        // Every other rule type is uploaded on the executor without that check.
        if (eventName.equals(MissionRuleType.app_usage.toString()) || eventName.equals(MissionRuleType.reward_video.toString())) {
            processBasicMissionEvent(eventName, detailRule, userId, news_id);
        } else {
            BackgroundExecutor.instance.executor.execute(() -> sendTaskEventToBAAS(eventName, userId, news_id));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MissionEntry entry) {
        String userId = UserInfo.instance.getUserId();
        MissionManager.MissionType type = entry.getType();
        String eventName = entry.getLabel();
        processGetRewardMissionEvent(type, eventName, userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MissionTypeHolder holder) {
        MissionType type = holder.getType();
        loadMission(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EggHolder holder) {
        EggActor eggActor = holder.getEggActor();
        if (eggActor != null) {
            mEggActor = eggActor;
            TaskState taskState = new TaskState(mEggActor.isBreakable() ? 3 : 1);
            EventBus.getDefault().post(taskState);
        }
    }

    public interface OnMissionLoadListener {
        void onMissionLoadFinish();
    }

    /**
     * Inflates the custom toast layout and fills it with "+ N" and the description; for example,
     * 15 points shows "+ 15". The is_first_mission flag does not change the output.
     */
    private void showSuccessPointToast(String mission_description, int point, boolean is_first_mission) {
        LayoutInflater lf_inflater = LayoutInflater.from(mActivity);
        View toast_view = lf_inflater.inflate(R.layout.mission_toast_layout, null);
        // find the text views
        TextView point_add_description = (TextView) toast_view.findViewById(R.id.mission_toast_description);
        TextView mission_description_textview = (TextView) toast_view.findViewById(R.id.mission_toast_add_point);
        String point_add = "+ " + String.valueOf(point);
        point_add_description.setText(point_add);
        mission_description_textview.setText(mission_description);
        // show the toast
        Toast toast = new Toast(mActivity.getApplicationContext());
        // Toast.setGravity takes its offsets in pixels, so this places the toast 280 px above the
        // bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 280);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toast_view);
        toast.show();
        Log.d(TAG, "showSuccessPointToast point = " + point_add);
    }

    /**
     * Without a user id it always returns false. Otherwise nextInt(100) draws 0–99, so the bubble
     * shows with probability percentage/100. For example, read_article at 70 shows on draws 0–69,
     * while none and login at 0 never show.
     */
    public static boolean isShowBubble(final MissionRule rule) {
        boolean isShow = false;
        String userId = UserInfo.instance.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            int percentage = rule.getUsageRule().getPercentage();
            Random random = new Random();
            int randomPercentage = random.nextInt(100);
            if (randomPercentage < percentage) {
                isShow = true;
            }
            Log.d(TAG, "isShowBubble = " + isShow + " detail rule = " + rule.getUsageRule());
        }
        return isShow;
    }

    /**
     * The current egg, which may still be null, is set on the dialog before each show.
     */
    public void showEggStatusDialog() {
        if (mEggStatusDialog == null) {
            mEggStatusDialog = new EggStatusDialog(mActivity, mLocale, mVersionCode);
        }
        Log.d(TAG, "showEggStatusDialog mEggActor = " + mEggActor);
        mEggStatusDialog.setEggActor(mEggActor);
        mEggStatusDialog.show();
    }

    private void showCreateEggDialog() {
        Log.d(TAG, "showCreateEggDialog");
        // Showing a dialog on a finishing Activity would fail, so the dialog is skipped then.
        if (mActivity != null && !mActivity.isFinishing()) {
            GetMonsterEggDialog monsterEggDialog = new GetMonsterEggDialog(mActivity, "", mLocale, mVersionCode, GetMonsterEggDialog.TYPE_GET_EGG);
            monsterEggDialog.show();
        }
    }

    /**
     * Routing depends on these names: loadMission and processGetRewardMissionEvent test them for
     * the substrings "first" and "daily", so renaming a constant can change which list or sync
     * scope is used.
     */
    public enum MissionType {
        daily_login_1,
        daily_login_2,
        daily_login_3,
        daily_login_4,
        daily_login_5,
        daily_login_6,
        daily_login_7,
        daily_comment,
        daily_get_energy,
        daily_share,
        first_apprentices_mvp,
        first_7_day_login,
        first_login,
        first_comment,
        first_apprentice,
        first_finish_3_daily_tasks,
        first_get_apr,
        first_apr_monster,
        first_finish_all_first_task,
        first_collection_monsters,
        first_login_monster,
        first_attack_city,
        daily_get_powerful_energy,
        unknown
    }

    public enum RewardType {
        point,
        coin
    }

    /**
     * Each constant carries the chance, out of 100, that isShowBubble returns true for a rule
     * using it.
     */
    public enum AppUsageRule {
        none(0),
        click_keyword(20),
        click_profile(10),
        search(30),
        add_category(10),
        click_like(5),
        browse(20),
        read_article(70),
        read_notification(90),
        app_usage_comment(30),
        login(0),
        app_usage_share(5);

        private int mPercentage;

        AppUsageRule(int percentage) {
            mPercentage = percentage;
        }

        public int getPercentage() {
            return mPercentage;
        }
    }

    /**
     * Rule names are compared as strings with onMessageEvent. app_usage and reward_video take the
     * per-actor history path, and every other value goes through sendTaskEventToBAAS.
     */
    public enum MissionRuleType {
        login,
        comment,
        get_energy_time,
        share,
        monsters,
        apprentices,
        finish_daily_tasks,
        read_notification,
        finish_task,
        app_usage,
        reward_video,
        first_task_finish,
        monster_type,
        login_monster,
        attack_time,
        unknown
    }

    /**
     * Returns null for an empty path; otherwise it returns whatever JsonFiles.loadJson decodes,
     * cast to a monster list.
     */
    public static ArrayList<MonsterActor> readMonsterRecord(String path) {
        Gson gson = new GsonBuilder().create();
        Type monsterListType = new TypeToken<ArrayList<MonsterActor>>() {
        }.getType();
        if (!TextUtils.isEmpty(path) && monsterListType != null) {
            return (ArrayList<MonsterActor>) JsonFiles.loadJson(path, gson, monsterListType, KeyStoreHelper.getInstance());
        }
        return null;
    }

    /**
     * For a non-empty list, each actor's marked flag is refreshed from the is_marked column of the
     * local "entry" table, matched by monster_id. The list is then saved as JSON to the given
     * path.
     */
    public static void writeMonsterRecord(Context context, String path, ArrayList<MonsterActor> actorList) {
        ArrayList<MonsterActor> monsterList;
        if (actorList != null && actorList.size() > 0) {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(0);
            for (MonsterActor actor : actorList) {
                if (database != null) {
                    String selection = "monster_id = ? ";
                    String[] selectionArgs = new String[]{actor.getMonsterId()};

                    Cursor cursor = database.query("entry",
                            null, /* all columns */
                            selection, /* the row to retrieve */
                            selectionArgs,
                            null, /* don't group the rows */
                            null, /* don't filter by row groups */
                            null /* The sort order */
                    );

                    // The flag is applied only when exactly one row matches. With zero or several
                    // rows the actor keeps its current marked value.
                    if (cursor != null && cursor.getCount() == 1) {
                        while (cursor.moveToNext()) {
                            int isMarked = cursor.getInt(cursor.getColumnIndex("is_marked"));
                            boolean isMark = false;
                            if (isMarked == 1) {
                                isMark = true;
                            }
                            actor.setMarked(isMark);
                        }
                    }

                    cursor.close();
                }

            }
            // The database is opened once before the loop and released here after all actors are
            // processed, using the same index 0.
            DatabaseManager.getInstance().closeDatabase(0);
            monsterList = actorList;
        } else {
            // A null or empty input still writes a file, replacing any stored list with an empty
            // one.
            monsterList = new ArrayList<MonsterActor>();
        }

        Gson gson = new GsonBuilder().create();
        Type monsterListType = new TypeToken<ArrayList<MonsterActor>>() {
        }.getType();
        if (!TextUtils.isEmpty(path) && monsterListType != null) {
            JsonFiles.saveJson(monsterList, path, gson, monsterListType, KeyStoreHelper.getInstance());
        }
    }

    /**
     * Stores the egg under a path derived from the current user id. Nothing is written when there
     * is no user or no egg.
     */
    public static void writeEggRecord(EggActor actor, Context context) {
        String userId = UserInfo.instance.getUserId();
        if (!TextUtils.isEmpty(userId) && actor != null) {
            String path = NewsCache.getMonsterEggPath(context, userId);
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<EggActor>() {
            }.getType();
            if (!TextUtils.isEmpty(path) && type != null) {
                JsonFiles.saveJson(actor, path, gson, type, KeyStoreHelper.getInstance());
            }
        }
    }

    /**
     * Reads the current user's egg file. It returns null when no user id is set or the path is
     * empty.
     */
    public static EggActor readEggReaord(Context context) {
        String userId = UserInfo.instance.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            String path = NewsCache.getMonsterEggPath(context, userId);
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<EggActor>() {
            }.getType();
            if (!TextUtils.isEmpty(path) && type != null) {
                return (EggActor) JsonFiles.loadJson(path, gson, type, KeyStoreHelper.getInstance());
            }
        }
        return null;
    }

    public static void setMissionBadgeVisibility(Context context, boolean flag) {
        // The flag is kept under the "mission_page" preferences and written asynchronously by
        // apply.
        SharedPreferences preferences = context.getSharedPreferences("mission_page", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("mission_page_need_dot", flag);
        editor.apply();
    }

    /**
     * Fetches the user's monsters and, only on a successful response, writes them with their
     * merged marks to the per-user, per-locale path. A failed or missing result leaves the stored
     * file as it was.
     */
    public static void getMonsterMyOwnListFromServer(Context context, String locale, int versionCode) {
        String userId = UserInfo.instance.getUserId();
        GetMonsterMyOwnTask task = new GetMonsterMyOwnTask(userId, locale, versionCode);

        TaskResult result = task.fetchMonsterMyOwn();
        if (result != null) {
            GetMonsterMyOwnTask.GetMonsterMyOwnResponse response = (GetMonsterMyOwnTask.GetMonsterMyOwnResponse) result.data;
            if (response != null) {
                boolean success = response.status;
                Log.d(TAG, "sync monster list after team attack status = " + success);
                if (success) {
                    MissionManager.writeMonsterRecord(context, NewsCache.getMyOwnMonsterPath(context, userId, locale), response.monsters);
                }
            }
        }
    }
}
