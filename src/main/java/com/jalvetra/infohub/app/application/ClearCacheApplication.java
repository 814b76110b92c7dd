/*
 * Starts the app process by process. In the main process, onCreate sets up tracking, databases,
 * Firebase, ads, self-update, image loading, user and device data, the key store and Flurry, and
 * registers every Droi custom class. In any other process it only calls Core.initialize and
 * registers the news, video and basic task classes. Both paths then call
 * NewsCache.initCategoryConfigs. getProcessName decides which path runs, and onLowMemory uses the
 * same check before clearing Fresco's memory caches. A single OkHttpClient is built on first
 * request and then shared through a static getter.
 */
package com.jalvetra.infohub.app.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adzodiac.common.AdZodiacInit;
import com.droi.sdk.core.Core;
import com.droi.sdk.core.DroiObject;
import com.droi.sdk.selfupdate.DroiUpdate;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.jalvetra.infohub.app.BAAS.BasicTask;
import com.jalvetra.infohub.app.BAAS.GetADIdsTask;
import com.jalvetra.infohub.app.BAAS.GetAllDataTask;
import com.jalvetra.infohub.app.BAAS.GetApprenticesDataTask;
import com.jalvetra.infohub.app.BAAS.GetBasicMissionTask;
import com.jalvetra.infohub.app.BAAS.GetBreakEggTask;
import com.jalvetra.infohub.app.BAAS.GetCreateEggTask;
import com.jalvetra.infohub.app.BAAS.GetDictMonsterTask;
import com.jalvetra.infohub.app.BAAS.GetEggStatusTask;
import com.jalvetra.infohub.app.BAAS.GetExpiredReferrerTask;
import com.jalvetra.infohub.app.BAAS.GetGiftTask;
import com.jalvetra.infohub.app.BAAS.GetInfoViewRuleTask;
import com.jalvetra.infohub.app.BAAS.GetIsReferrerLaunchedTask;
import com.jalvetra.infohub.app.BAAS.GetMissionListTask;
import com.jalvetra.infohub.app.BAAS.GetMonsterMyOwnTask;
import com.jalvetra.infohub.app.BAAS.GetMonsterTeamTask;
import com.jalvetra.infohub.app.BAAS.GetNotificationDayTask;
import com.jalvetra.infohub.app.BAAS.GetShowStatusTask;
import com.jalvetra.infohub.app.BAAS.GetTagNewsTask;
import com.jalvetra.infohub.app.BAAS.GetTransactionLogTask;
import com.jalvetra.infohub.app.BAAS.PushFeedBackTask;
import com.jalvetra.infohub.app.BAAS.PushInfohubProviderTask;
import com.jalvetra.infohub.app.BAAS.PushInfohubUserTask;
import com.jalvetra.infohub.app.BAAS.PushLikeTask;
import com.jalvetra.infohub.app.BAAS.PushNoAdvertisingReferrerTask;
import com.jalvetra.infohub.app.BAAS.PushReferrerDataTask;
import com.jalvetra.infohub.app.BAAS.PushReporterDataTask;
import com.jalvetra.infohub.app.BAAS.PushTeamAttackTask;
import com.jalvetra.infohub.app.BAAS.ReceiveGiftTask;
import com.jalvetra.infohub.app.BAAS.UploadCoin2MoneyTask;
import com.jalvetra.infohub.app.BAAS.UploadGiftTask;
import com.jalvetra.infohub.app.BAAS.UploadInvitationCodeTask;
import com.jalvetra.infohub.app.BAAS.UploadLoginDiscardMonsterTask;
import com.jalvetra.infohub.app.BAAS.UploadMissionEventTask;
import com.jalvetra.infohub.app.BAAS.UploadMissionFinishEvenTask;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.actor.AdsActor;
import com.jalvetra.infohub.app.actor.ApprenticesActor;
import com.jalvetra.infohub.app.actor.BasicMissionActor;
import com.jalvetra.infohub.app.actor.CoinToMoneyActor;
import com.jalvetra.infohub.app.actor.DictMonActor;
import com.jalvetra.infohub.app.actor.EggActor;
import com.jalvetra.infohub.app.actor.GiftActor;
import com.jalvetra.infohub.app.actor.ImageActor;
import com.jalvetra.infohub.app.actor.MissionActor;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.actor.MonsterCandidateActor;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;
import com.jalvetra.infohub.app.actor.NewsActor;
import com.jalvetra.infohub.app.actor.TagActor;
import com.jalvetra.infohub.app.actor.TransactionActor;
import com.jalvetra.infohub.app.actor.UserActor;
import com.jalvetra.infohub.app.actor.VideoActor;
import com.jalvetra.infohub.app.data.local.AppDatabase;
import com.jalvetra.infohub.app.helper.ForegroundTracker;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.KeyStoreHelper;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.user.DeviceIdLoader;
import com.jalvetra.infohub.app.util.NewsCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class ClearCacheApplication extends Application {

    /**
     * Static, so one client and its connection pool live for the whole process.
     */
    private static OkHttpClient httpClient;

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            // Built on the first call and reused after that. Connect, read and write each time out
            // after 10 seconds, and the pool keeps up to 30 idle connections, each for up to 30
            // seconds.
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS).connectionPool(new ConnectionPool(30, 30, TimeUnit.SECONDS)).build();
        }
        return httpClient;
    }

    @Override
    public void onLowMemory() {
        // getProcessName returns null when /proc cannot be read. equals(null) is then false, so
        // the process counts as not being the main one and the cache is left alone.
        if (getPackageName().equals(getProcessName())) {
            Log.d("Application", " onLowMemory ");
            // Only the in-memory caches are cleared here.
            Fresco.getImagePipeline().clearMemoryCaches();
        }

        // Called after the cache clearing, in every process.
        super.onLowMemory();
    }

    @Override
    public void onCreate() {
        // Called before any setup so the base Application is ready first.
        super.onCreate();

        // full initialisation only in the main process
        if (getPackageName().equals(getProcessName())) {
            // Runs first in the main process, before the databases and SDKs are set up.
            ForegroundTracker.init(this);
            AppDatabase.init(this);
            // Called three times with different integer arguments, in the order 1, 0, 2. All three
            // run before the SDK setup below.
            DatabaseManager.setHelper(this, 1);
            DatabaseManager.setHelper(this, 0);
            DatabaseManager.setHelper(this, 2);
            //init firebase
            FirebaseApp.initializeApp(this);
            AdZodiacInit.initialize(this);
            DroiUpdate.initialize(this, "YOUR_DROI_UPDATE_APP_KEY");
            // Runs before Fresco, user and device loading, so these custom classes are registered
            // before those later steps.
            registerOtherActors();
            FrescoImageLoader.getInstance().init(this);
            // Uses the application context's default preferences, which are passed to UserInfo
            // below.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                // The installed version code is passed along with the stored preferences.
                UserInfo.instance.initFromPreferences(preferences, packageInfo.versionCode);
            } catch (Exception e) {
                // If package lookup fails, UserInfo is not initialised from preferences, but the
                // error is logged and startup carries on with the device ID and key store.
                Log.e("PackageInfo", Log.getStackTraceString(e));
            }
            DeviceIdLoader.instance.loadDeviceId(this);
            KeyStoreHelper.getInstance().init(this);

            //init flurry analytics
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withLogLevel(Log.DEBUG)
                    .build(this, "YOUR_FLURRY_API_KEY");

        } else {
            // In non-main processes, Core.initialize is the only SDK set up in this branch.
            Core.initialize(this);
            // Registers only the news and video actors plus the basic, all-data and tag task types
            // that this process needs.
            registerNewsAndVideoActors();
        }
        // Runs after either branch, so every process loads the category configs.
        NewsCache.initCategoryConfigs();
    }

    /**
     * Every class registered here is also registered by registerOtherActors, so the main process
     * covers this set too.
     */
    private void registerNewsAndVideoActors() {
        DroiObject.registerCustomClass(NewsActor.class);
        DroiObject.registerCustomClass(VideoActor.class);
        DroiObject.registerCustomClass(BasicTask.Response.class);
        DroiObject.registerCustomClass(BasicTask.Request.class);
        DroiObject.registerCustomClass(BasicTask.DataRequest.class);
        DroiObject.registerCustomClass(GetAllDataTask.AllDataResponse.class);
        DroiObject.registerCustomClass(GetTagNewsTask.TagDataRequest.class);
        DroiObject.registerCustomClass(GetTagNewsTask.TagDataResponse.class);
    }

    /**
     * Registers the full set of actors and task request and response classes for the main process.
     * NewsActor, VideoActor and the basic task types appear here as well as in
     * registerNewsAndVideoActors.
     */
    private void registerOtherActors() {
        DroiObject.registerCustomClass(DictMonActor.class);
        DroiObject.registerCustomClass(GetDictMonsterTask.DictMonsterResponse.class);
        DroiObject.registerCustomClass(TagActor.class);
        DroiObject.registerCustomClass(UploadInvitationCodeTask.UploadInvitationCodeRequest.class);
        DroiObject.registerCustomClass(UploadInvitationCodeTask.UploadInvitationCodeResponse.class);
        DroiObject.registerCustomClass(ApprenticesActor.class);
        DroiObject.registerCustomClass(NewsActor.class);
        DroiObject.registerCustomClass(AdsActor.class);
        DroiObject.registerCustomClass(GetADIdsTask.AdRequest.class);
        DroiObject.registerCustomClass(GetADIdsTask.AdResponse.class);
        DroiObject.registerCustomClass(PushLikeTask.LikesDataRequest.class);
        DroiObject.registerCustomClass(BasicTask.Response.class);
        DroiObject.registerCustomClass(BasicTask.Request.class);
        DroiObject.registerCustomClass(BasicTask.DataRequest.class);
        DroiObject.registerCustomClass(PushInfohubProviderTask.InfohubProviderDataRequest.class);
        DroiObject.registerCustomClass(PushInfohubUserTask.InfohubUserDataRequest.class);
        DroiObject.registerCustomClass(PushReferrerDataTask.ReferrerDataRequest.class);
        DroiObject.registerCustomClass(PushReporterDataTask.ReporterDataRequest.class);
        DroiObject.registerCustomClass(PushNoAdvertisingReferrerTask.NoAdvertisingRequest.class);
        DroiObject.registerCustomClass(GetExpiredReferrerTask.ExpiredReferrerResponse.class);
        DroiObject.registerCustomClass(GetExpiredReferrerTask.ExpiredReferrerRequest.class);
        // These are GetIsReferrerLaunchedTask's own nested classes; they share their simple names
        // with the GetExpiredReferrerTask classes above.
        DroiObject.registerCustomClass(GetIsReferrerLaunchedTask.ExpiredReferrerResponse.class);
        DroiObject.registerCustomClass(GetIsReferrerLaunchedTask.ExpiredReferrerRequest.class);
        DroiObject.registerCustomClass(UserActor.class);
        DroiObject.registerCustomClass(VideoActor.class);
        DroiObject.registerCustomClass(ImageActor.class);
        DroiObject.registerCustomClass(GetAllDataTask.AllDataResponse.class);
        DroiObject.registerCustomClass(GetApprenticesDataTask.ApprenticesDataRequest.class);
        DroiObject.registerCustomClass(GetApprenticesDataTask.ApprenticesDataResponse.class);
        DroiObject.registerCustomClass(GetNotificationDayTask.NotificationDayRequest.class);
        DroiObject.registerCustomClass(GetNotificationDayTask.NotificationDayResponse.class);
        DroiObject.registerCustomClass(GetInfoViewRuleTask.InfoViewRuleRequest.class);
        DroiObject.registerCustomClass(GetInfoViewRuleTask.InfoViewRuleResponse.class);
        DroiObject.registerCustomClass(GetTagNewsTask.TagDataRequest.class);
        DroiObject.registerCustomClass(GetTagNewsTask.TagDataResponse.class);
        DroiObject.registerCustomClass(MissionActor.class);
        DroiObject.registerCustomClass(GetMissionListTask.MissionRequest.class);
        DroiObject.registerCustomClass(GetMissionListTask.MissionResponse.class);
        DroiObject.registerCustomClass(UploadMissionEventTask.UploadMissionResponse.class);
        DroiObject.registerCustomClass(UploadMissionEventTask.UploadMissionRequest.class);
        DroiObject.registerCustomClass(PushInfohubUserTask.UserInfoResponse.class);
        DroiObject.registerCustomClass(BasicMissionActor.class);
        DroiObject.registerCustomClass(GetBasicMissionTask.BasicMissionRequest.class);
        DroiObject.registerCustomClass(GetBasicMissionTask.BasicMissionResponse.class);
        DroiObject.registerCustomClass(TransactionActor.class);
        DroiObject.registerCustomClass(GetTransactionLogTask.TransactionLogRequest.class);
        DroiObject.registerCustomClass(GetTransactionLogTask.TransactionLogResponse.class);
        DroiObject.registerCustomClass(CoinToMoneyActor.class);
        DroiObject.registerCustomClass(UploadCoin2MoneyTask.UploadCoin2MoneyRequest.class);
        DroiObject.registerCustomClass(UploadCoin2MoneyTask.UploadCoin2MoneyResponse.class);
        DroiObject.registerCustomClass(GetShowStatusTask.Moneymaker2ClientRequest.class);
        DroiObject.registerCustomClass(GetShowStatusTask.Moneymaker2ClientResponse.class);
        DroiObject.registerCustomClass(EggActor.class);
        DroiObject.registerCustomClass(GetEggStatusTask.EggStatusResponse.class);
        DroiObject.registerCustomClass(GetEggStatusTask.EggStatusRequest.class);
        DroiObject.registerCustomClass(MonsterActor.class);
        DroiObject.registerCustomClass(GetBreakEggTask.BreakEggResponse.class);
        DroiObject.registerCustomClass(GetBreakEggTask.BreakEggRequest.class);
        DroiObject.registerCustomClass(GetCreateEggTask.CreateEggResponse.class);
        DroiObject.registerCustomClass(GetCreateEggTask.CreateEggRequest.class);
        DroiObject.registerCustomClass(UploadMissionFinishEvenTask.FinishMissionRequest.class);
        DroiObject.registerCustomClass(UploadMissionFinishEvenTask.FinishMissionResponse.class);
        DroiObject.registerCustomClass(GetMonsterMyOwnTask.GetMonsterMyOwnResponse.class);
        DroiObject.registerCustomClass(GetMonsterMyOwnTask.GetMonsterMyOwnRequest.class);
        DroiObject.registerCustomClass(UploadLoginDiscardMonsterTask.LoginDiscardMonsterRequest.class);
        DroiObject.registerCustomClass(UploadLoginDiscardMonsterTask.LoginDiscardMonsterResponse.class);
        DroiObject.registerCustomClass(GetMonsterTeamTask.MonsterTeamResponse.class);
        DroiObject.registerCustomClass(GetMonsterTeamTask.MonsterTeamRequest.class);
        DroiObject.registerCustomClass(MonsterTeamActor.class);
        DroiObject.registerCustomClass(MonsterCandidateActor.class);
        DroiObject.registerCustomClass(PushTeamAttackTask.TeamAttackResponse.class);
        DroiObject.registerCustomClass(PushTeamAttackTask.TeamAttackRequest.class);
        DroiObject.registerCustomClass(PushFeedBackTask.FeedBackResponse.class);
        DroiObject.registerCustomClass(PushFeedBackTask.FeedBackRequest.class);
        DroiObject.registerCustomClass(UploadGiftTask.UploadGiftRequest.class);
        DroiObject.registerCustomClass(UploadGiftTask.UploadGiftResponse.class);
        DroiObject.registerCustomClass(GetGiftTask.GetGiftRequest.class);
        DroiObject.registerCustomClass(GetGiftTask.GetGiftResponse.class);
        DroiObject.registerCustomClass(GiftActor.class);
        DroiObject.registerCustomClass(ReceiveGiftTask.ReceiveGiftRequest.class);
        DroiObject.registerCustomClass(ReceiveGiftTask.ReceiveGiftResponse.class);
    }

    /**
     * Static, so it works before or without an Application instance. It returns the first line of
     * this process's cmdline entry, or null on any failure.
     */
    public static String getProcessName() {
        String currentProcessName;
        try {
            // The cmdline file for the current PID holds the process name as its first entry.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // cmdline ends its entries with NUL characters, and trim removes characters up to
            // U+0020, so trailing NULs are stripped. If the file is empty, readLine returns null
            // and the call throws, which ends in the catch below.
            currentProcessName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A null result sends onCreate to the non-main branch and makes onLowMemory skip cache
            // clearing.
            currentProcessName = null;
        }

        return currentProcessName;
    }
}
