/*
 * Keeps a user's daily and first-time mission lists, the basic mission rules and the current egg,
 * filling them from JSON cache files through JsonFiles and then from server tasks run on the
 * shared BackgroundExecutor. The constructor queues a cache read followed by a full sync, and
 * separately an egg load from cache then server, which creates an egg when the server reports
 * none. Cache reading and syncing are synchronized on the manager so they run one at a time, while
 * the egg methods take no lock. Results reach the listener through runOnUiThread, and getters
 * return the live lists that sync merges into or replaces.
 */
package com.jalvetra.infohub.app.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvetra.infohub.app.BAAS.GetBasicMissionTask;
import com.jalvetra.infohub.app.BAAS.GetCreateEggTask;
import com.jalvetra.infohub.app.BAAS.GetEggStatusTask;
import com.jalvetra.infohub.app.BAAS.GetMissionListTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.actor.BasicMissionActor;
import com.jalvetra.infohub.app.actor.EggActor;
import com.jalvetra.infohub.app.actor.MissionActor;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.KeyStoreHelper;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.JsonFiles;
import com.jalvetra.infohub.app.util.NewsCache;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MissionRecordManager {
    private static final String TAG = "MissionRecordManager";

    /**
     * List kind passed to GetMissionListTask: first selects the first-time missions, daily selects
     * the daily ones.
     */
    public static final String MISSION_WORD_FIRST = "first";
    public static final String MISSION_WORD_DAILY = "daily";

    public static final String TASK_NAME_READ = "read_article_daily";
    public static final String TASK_NAME_FORWARD = "forward_daily";
    public static final String TASK_NAME_SHOW_OFF = "show_off_daily";

    /**
     * SharedPreferences file and key under which syncMissionFromServer stores
     * System.currentTimeMillis() after every sync run, whether or not the server calls returned
     * data.
     */
    public static final String PREFERENCE_NAME = "missions_load";
    public static final String PREFERENCE_FIELD = "mission_load_time_ts";

    /**
     * Selectors for syncMissionFromServer: ALL refreshes basic rules, daily and first lists in
     * that order; DAILY and FIRST refresh just their own list; any other value refreshes nothing
     * but still notifies and stamps the time.
     */
    public static final int TYPE_MISSION_SYNC_ALL = 1;
    public static final int TYPE_MISSION_SYNC_DAILY = 2;
    public static final int TYPE_MISSION_SYNC_FIRST = 3;

    private int mVersionCode;
    private String mLocale;
    private Activity mActivity;
    private OnMissionLoadListener mOnMissionLoadListener;
    /**
     * Server merges update matching entries in place and add new ones, so the order cached earlier
     * is kept.
     */
    private ArrayList<BasicMission> mDailyMissionArrayList = new ArrayList<>();
    private ArrayList<BasicMission> mFirstMissionArrayList = new ArrayList<>();
    private ArrayList<BasicMissionActor> mBasicMissionActorList = new ArrayList<>();
    private Gson mGson;
    private EggActor mEggActor;

    /**
     * Callbacks are always posted to the UI thread; onEggSyncFinish gets true only after createEgg
     * made a new egg, and false when the egg came from cache or from the server status.
     */
    public interface OnMissionLoadListener {
        void onMissionLoadFinish();

        void onEggSyncFinish(boolean newEgg);
    }

    /**
     * Starts two background jobs: cache read followed by full server sync, and egg load. A listener
     * set after construction is only called by jobs that have not yet reached their callback.
     */
    public MissionRecordManager(Activity activity, String locale, int versionCode) {
        mActivity = activity;
        mVersionCode = versionCode;
        mLocale = locale;
        mGson = new GsonBuilder().create();
        BackgroundExecutor.instance.executor.execute(() -> {
            loadMissionListFromCache();
            syncMissionFromServer(TYPE_MISSION_SYNC_ALL);
        });
        loadEggInfo();
    }

    public void setOnMissionLoadListener(OnMissionLoadListener onMissionLoadListener) {
        mOnMissionLoadListener = onMissionLoadListener;
    }

    /**
     * Fetches the first-time missions and merges them into mFirstMissionArrayList: a mission equal
     * to an existing entry (contains and indexOf use BasicMission.equals) only swaps in the new
     * actor, otherwise it is appended. A null task result returns with nothing cached; a null
     * response skips the cache write, while a response with null results still rewrites the cache
     * with the current list.
     */
    private void initServerFirstMissionList() {
        String userId = UserInfo.instance.getUserId();
        GetMissionListTask getMissionListTask = new GetMissionListTask(mLocale, userId, MISSION_WORD_FIRST, mVersionCode);
        TaskResult taskResult = getMissionListTask.execute();
        if (null == taskResult) {
            return;
        }
        GetMissionListTask.MissionResponse missionResponse = (GetMissionListTask.MissionResponse) taskResult.data;
        if (null != missionResponse) {
            ArrayList<MissionActor> missionActorArrayList = missionResponse.results;
            if (null != missionActorArrayList) {
                for (MissionActor missionActor : missionActorArrayList) {
                    BasicMission basicMission = new BasicMission(missionActor, new BasicCondition());
                    // The badge is only ever turned on here, for any mission with an unclaimed
                    // reward; nothing in this class turns it off.
                    if (basicMission.isRewardAvailable() && !basicMission.isMissionFinish()) {
                        Log.d(TAG, "ServerFirstMission need badge = " + basicMission.getDescription());
                        MissionManager.setMissionBadgeVisibility(mActivity, true);
                    }
                    if (null != basicMission) {
                        if (!mFirstMissionArrayList.contains(basicMission)) {
                            mFirstMissionArrayList.add(basicMission);
                        } else {
                            int index = mFirstMissionArrayList.indexOf(basicMission);
                            BasicMission targetMission = mFirstMissionArrayList.get(index);
                            targetMission.setMissionActor(missionActor);
                            Log.d(TAG, "update first progress from server");
                        }
                    }
                }
            }
            String fileName = NewsCache.getFirstMissionListPath(mActivity, userId);
            writeMissionCache(fileName, mFirstMissionArrayList);
        }
        Log.d(TAG, "initServerFirstMissionList mMissionArrayList size = " + mFirstMissionArrayList.size());
    }

    /**
     * Same merge as the first-time list, except that a new mission whose type name contains
     * daily_login_ goes to the front. With new login missions A then B in one response, each is
     * inserted at index 0, so the list starts B, A, followed by the earlier entries.
     */
    private void initServerDailyMissionList() {
        String userId = UserInfo.instance.getUserId();
        GetMissionListTask getMissionListTask = new GetMissionListTask(mLocale, userId, MISSION_WORD_DAILY, mVersionCode);
        TaskResult taskResult = getMissionListTask.execute();
        if (null == taskResult) {
            return;
        }
        GetMissionListTask.MissionResponse missionResponse = (GetMissionListTask.MissionResponse) taskResult.data;
        if (null != missionResponse) {
            ArrayList<MissionActor> missionActorArrayList = missionResponse.results;
            if (null != missionActorArrayList) {
                for (MissionActor missionActor : missionActorArrayList) {
                    BasicMission basicMission = new BasicMission(missionActor, new BasicCondition());
                    if (basicMission.isRewardAvailable() && !basicMission.isMissionFinish()) {
                        Log.d(TAG, "ServerDailyMission need badge = " + basicMission.getDescription());
                        MissionManager.setMissionBadgeVisibility(mActivity, true);
                    }
                    if (mDailyMissionArrayList.contains(basicMission)) {
                        int index = mDailyMissionArrayList.indexOf(basicMission);
                        BasicMission targetMission = mDailyMissionArrayList.get(index);
                        targetMission.setMissionActor(missionActor);
                        Log.d(TAG, "update daily progress from server " + missionActor.task_name);
                    } else {
                        if (basicMission.getMissionType().toString().contains("daily_login_")) {
                            mDailyMissionArrayList.add(0, basicMission);
                            if (basicMission.isRewardAvailable() && !basicMission.isMissionFinish()) {
                                Log.d(TAG, "ServerDailyMission need badge = " + basicMission.getDescription());
                                MissionManager.setMissionBadgeVisibility(mActivity, true);
                            }
                        } else {
                            mDailyMissionArrayList.add(basicMission);
                        }
                    }
                }
            }
            String fileName = NewsCache.getDailyMissionListPath(mActivity, userId);
            writeMissionCache(fileName, mDailyMissionArrayList);
        }
        Log.d(TAG, "initServerDailyMissionList mMissionArrayList size = " + mDailyMissionArrayList.size());
    }

    /**
     * Replaces the basic mission list wholesale, and then caches it; a rule sent again keeps the
     * news ids it has already counted.
     */
    private void initServerBasicMissionList() {
        GetBasicMissionTask getBasicMissionTask = new GetBasicMissionTask(mLocale, mVersionCode);
        TaskResult taskResult = getBasicMissionTask.execute();
        if (null == taskResult) {
            return;
        }
        GetBasicMissionTask.BasicMissionResponse basicMissionResponse = (GetBasicMissionTask.BasicMissionResponse) taskResult.data;
        if (null == basicMissionResponse) {
            return;
        }
        // Matching needs both event_name and rule_name equal (TextUtils.equals treats two nulls as
        // equal); the old list is still in the field here, so this must run before the assignment
        // below.
        if (basicMissionResponse.results != null && mBasicMissionActorList != null) {
            for (BasicMissionActor actor : basicMissionResponse.results) {
                for (BasicMissionActor previous : mBasicMissionActorList) {
                    if (TextUtils.equals(actor.event_name, previous.event_name)
                            && TextUtils.equals(actor.rule_name, previous.rule_name)) {
                        actor.keepHistory(previous);
                    }
                }
            }
        }
        // If the response has null results the field becomes null, and getBasicMissionList returns
        // null until a later load.
        mBasicMissionActorList = basicMissionResponse.results;
        writeMissionBasicCache(mBasicMissionActorList);
    }

    /**
     * Without a user id it returns before reading anything and does not notify. Each cache file
     * replaces its list only when loadJson returns one, so a missing file keeps the list already
     * in memory.
     */
    private synchronized void loadMissionListFromCache() {
        String userId = UserInfo.instance.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ArrayList<BasicMissionActor> basicMissionList = readMissionBasicCache();
        if (null != basicMissionList) {
            mBasicMissionActorList = basicMissionList;
        }
        String fileDailyName = NewsCache.getDailyMissionListPath(mActivity, userId);
        ArrayList<BasicMission> tmpDailyMissionArrayList = readMissionCache(fileDailyName);
        if (null != tmpDailyMissionArrayList) {
            mDailyMissionArrayList = tmpDailyMissionArrayList;
        }
        String fileFirstName = NewsCache.getFirstMissionListPath(mActivity, userId);
        ArrayList<BasicMission> tmpFirstMissionArrayList = readMissionCache(fileFirstName);
        if (null != tmpFirstMissionArrayList) {
            mFirstMissionArrayList = tmpFirstMissionArrayList;
        }
        if (null != mOnMissionLoadListener) {
            mActivity.runOnUiThread(() -> mOnMissionLoadListener.onMissionLoadFinish());
        }
    }

    /**
     * Queues the sync and returns at once; because syncMissionFromServer is synchronized, the job
     * waits behind any cache read or sync already running.
     */
    public void loadMissionFromServer(int type) {
        BackgroundExecutor.instance.executor.execute(() -> syncMissionFromServer(type));
    }

    private synchronized void syncMissionFromServer(int type) {
        Log.d(TAG, "loadMissionFromServer type = " + type);
        if (type == TYPE_MISSION_SYNC_ALL) {
            initServerBasicMissionList();
        }
        if (type == TYPE_MISSION_SYNC_DAILY || type == TYPE_MISSION_SYNC_ALL) {
            initServerDailyMissionList();
        }
        if (type == TYPE_MISSION_SYNC_FIRST || type == TYPE_MISSION_SYNC_ALL) {
            initServerFirstMissionList();
        }
        // The listener is told after all selected lists are processed, even when a server call
        // gave no result.
        if (null != mOnMissionLoadListener) {
            mActivity.runOnUiThread(() -> mOnMissionLoadListener.onMissionLoadFinish());
        }
        mActivity.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE).edit().putLong(PREFERENCE_FIELD, System.currentTimeMillis()).apply();
    }

    /**
     * Runs GetCreateEggTask on the calling thread; in this class it is reached from
     * getEggInfoFromServer on the executor. Only a response with status true stores the egg,
     * writes its record and calls onEggSyncFinish(true).
     */
    public void createEgg() {
        String userId = UserInfo.instance.getUserId();
        GetCreateEggTask getCreateEggTask = new GetCreateEggTask(userId, mVersionCode);
        TaskResult taskResult = getCreateEggTask.execute();
        if (null == taskResult) {
            return;
        }
        GetCreateEggTask.CreateEggResponse createEggResponse = (GetCreateEggTask.CreateEggResponse) taskResult.data;
        if (null == createEggResponse) {
            return;
        }
        Log.d(TAG, "createEgg");
        if (!createEggResponse.status) {
            return;
        } else {
            mEggActor = createEggResponse.egg;
            MissionManager.writeEggRecord(mEggActor, mActivity);
        }
        if (null != mOnMissionLoadListener) {
            mActivity.runOnUiThread(() -> mOnMissionLoadListener.onEggSyncFinish(true));
        }
    }

    /**
     * Cache and server run in one job, so the listener may get onEggSyncFinish(false) twice: once
     * for a cached egg and once for the server egg.
     */
    private void loadEggInfo() {
        BackgroundExecutor.instance.executor.execute(() -> {
            getEggInfoFromCache();
            getEggInfoFromServer();
        });
    }

    private void getEggInfoFromCache() {
        // Replaces mEggActor with the cached record; the listener hears of it only when a record
        // exists.
        mEggActor = MissionManager.readEggReaord(mActivity);
        if (null != mEggActor && null != mOnMissionLoadListener) {
            mActivity.runOnUiThread(() -> mOnMissionLoadListener.onEggSyncFinish(false));
        }
    }

    /**
     * Takes the first egg of a successful status response. When status is true but mEggActor still
     * has no egg id afterwards, an egg is created; a false status does nothing further.
     */
    private void getEggInfoFromServer() {
        String userId = UserInfo.instance.getUserId();
        GetEggStatusTask getEggStatusTask = new GetEggStatusTask(userId, mVersionCode);
        TaskResult taskResult = getEggStatusTask.execute();
        if (null == taskResult) {
            return;
        }
        GetEggStatusTask.EggStatusResponse eggStatusResponse = (GetEggStatusTask.EggStatusResponse) taskResult.data;
        if (null == eggStatusResponse) {
            return;
        }
        Log.d(TAG, "getEggInfoFromServer ");
        if (eggStatusResponse.status) {
            if (eggStatusResponse.eggs_status != null && eggStatusResponse.eggs_status.size() > 0) {
                mEggActor = eggStatusResponse.eggs_status.get(0);
                Log.d(TAG, "getEggInfoFromServer eggStatusResponse has egg breakable = " + mEggActor.isBreakable());
                MissionManager.writeEggRecord(mEggActor, mActivity);
                if (null != mOnMissionLoadListener) {
                    mActivity.runOnUiThread(() -> mOnMissionLoadListener.onEggSyncFinish(false));
                }
            }
            // mEggActor may still hold the cached egg when the server list is empty, and a cached
            // egg with an id is enough to skip creation.
            if (null != mEggActor && !TextUtils.isEmpty(mEggActor.getEggId())) {
                return;
            } else {
                createEgg();
            }
        }
    }

    /**
     * Returns the live list; a cache load replaces the field, so a list obtained earlier stops
     * reflecting later loads.
     */
    public ArrayList<BasicMission> getDailyMissionList() {
        return mDailyMissionArrayList;
    }

    public ArrayList<BasicMission> getFirstMissionList() {
        return mFirstMissionArrayList;
    }

    public ArrayList<BasicMissionActor> getBasicMissionList() {
        return mBasicMissionActorList;
    }

    public EggActor getEggActor() {
        return mEggActor;
    }

    /**
     * The anonymous TypeToken subclass captures ArrayList<BasicMission> so Gson keeps the element
     * type; an empty file name skips the write.
     */
    private void writeMissionCache(String fileName, ArrayList<BasicMission> missionArrayList) {
        Type type = new TypeToken<ArrayList<BasicMission>>() {
        }.getType();
        if (TextUtils.isEmpty(fileName) || null == type) {
            return;
        }
        JsonFiles.saveJson(missionArrayList, fileName, mGson, type, KeyStoreHelper.getInstance());
    }

    /**
     * Returns null for an empty file name, otherwise whatever JsonFiles.loadJson yields;
     * loadMissionListFromCache treats null as no cache.
     */
    private ArrayList<BasicMission> readMissionCache(String fileName) {
        Type type = new TypeToken<ArrayList<BasicMission>>() {
        }.getType();
        if (TextUtils.isEmpty(fileName) || null == type) {
            return null;
        }
        return (ArrayList<BasicMission>) JsonFiles.loadJson(fileName, mGson, type, KeyStoreHelper.getInstance());
    }

    /**
     * The basic rules file is per user, so with no user id nothing is written.
     */
    private void writeMissionBasicCache(ArrayList<BasicMissionActor> missionBasicArrayList) {
        String userId = UserInfo.instance.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String fileName = NewsCache.getBasicMissionListPath(mActivity, userId);
        Type type = new TypeToken<ArrayList<BasicMissionActor>>() {
        }.getType();
        if (TextUtils.isEmpty(fileName) || null == type) {
            return;
        }
        JsonFiles.saveJson(missionBasicArrayList, fileName, mGson, type, KeyStoreHelper.getInstance());
    }

    /**
     * Returns null without a user id or file name, so the cache load keeps its current rules.
     */
    private ArrayList<BasicMissionActor> readMissionBasicCache() {
        String userId = UserInfo.instance.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String fileName = NewsCache.getBasicMissionListPath(mActivity, userId);
        Type type = new TypeToken<ArrayList<BasicMissionActor>>() {
        }.getType();
        if (TextUtils.isEmpty(fileName) || null == type) {
            return null;
        }
        return (ArrayList<BasicMissionActor>) JsonFiles.loadJson(fileName, mGson, type, KeyStoreHelper.getInstance());
    }
}
