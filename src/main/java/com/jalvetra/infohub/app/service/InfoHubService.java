/*
 * Runs a bound background service that downloads news data per category on a thread pool and tells
 * remote clients through AIDL callbacks when each category finishes. Binder calls, a self-rearming
 * alarm receiver and the connectivity listener feed work into ServiceHandler messages, and the
 * handler calls startFetch on the thread that created it in onCreate. The pool is built lazily in
 * startFetch and shut down when connectivity drops or the service is destroyed, so the next fetch
 * builds a new one. The locale, allTags and newTags fields are written by binder threads and read
 * by pool tasks and the handler. A second, month-long alarm resets the database.
 */
package com.jalvetra.infohub.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.jalvetra.infohub.remote.aidl.IInfoHubCallback;
import com.jalvetra.infohub.remote.aidl.IInfoHubService;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.download.NewsDataDownloader;
import com.jalvetra.infohub.app.util.NetworkUtils;
import com.jalvetra.infohub.app.util.NewsCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InfoHubService extends Service {
    private ServiceHandler handler;
    /**
     * Returned from onBind to every client; it reaches the service only through a weak reference,
     * so its calls become no-ops once the service is collected.
     */
    public ServiceBinder binder = new ServiceBinder(this);
    private AlarmReceiver receiver;
    /**
     * Replaced outright by each non-empty refreshTags list; fetched on messages 1001 and 1003.
     */
    private List<String> allTags = new ArrayList<>();
    /**
     * Tags from the latest refreshTags call that were absent from the previous allTags; fetched on
     * message 1002.
     */
    private List<String> newTags = new ArrayList<>();
    /**
     * Stays null until setLocale or message 1003 sets it, and pool tasks download nothing while it
     * is empty.
     */
    private String locale;
    private String appVersion;

    private ThreadPoolExecutor executor;
    /**
     * Unbounded and shared by every pool instance, so the pool never grows past its core size and
     * execute never rejects for lack of room.
     */
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    private final int keepAliveTime = 1;
    private final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private ConnectivityManager connectivityManager;
    /**
     * Written by connectivity callbacks and read by download listeners on pool threads to decide
     * whether to notify clients.
     */
    private boolean networkConnected = false;

    private ConnectivityManager.NetworkCallback networkCallback = null;
    private BroadcastReceiver connectivityReceiver = null;

    /**
     * Serializes broadcasts, since a RemoteCallbackList allows only one
     * beginBroadcast/finishBroadcast pair at a time and several downloads can finish together.
     */
    private Object lock = new Object();
    /**
     * Holds the client callbacks and drops any whose client process dies.
     */
    private RemoteCallbackList<IInfoHubCallback> callbacks = new RemoteCallbackList<IInfoHubCallback>();

    protected RemoteCallbackList<IInfoHubCallback> getCallbacks() {
        return callbacks;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // If the lookup fails, appVersion stays null and every startFetch call does nothing
        // because of its empty-version check.
        try {
            appVersion = String.valueOf(this.getPackageManager().
                getPackageInfo(this.getPackageName(), 0).versionCode);
            Log.d("InfoHubService", " onCreate versionCode = " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Created before the receiver and alarms are set up, because the alarm receiver posts to
        // it.
        handler = new ServiceHandler(this);

        receiver = new AlarmReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_infohub_service_download_alarm");
        intentFilter.addAction("action_infohub_clear_db_alarm");
        // From Android 13, dynamically registered receivers must declare whether they are
        // exported. This one is not, so only this app's own alarm broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        // Both alarms are one-shot; AlarmReceiver re-arms each one whenever it fires.
        scheduleDownloadAlarm();
        scheduleClearDbAlarm();

        registerConnectivityListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("InfoHubService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d("InfoHubService", "onDestroy");
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        // Undoes whichever listener registerConnectivityListener chose for this API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } else {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        }

        if (executor != null) {
            // Interrupts running downloads and drops queued ones, so their listeners do not fire
            // later.
            executor.shutdownNow();
            executor = null;
        }

        super.onDestroy();
    }

    private void registerConnectivityListener() {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder request = new NetworkRequest.Builder();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    networkConnected = true;
                }

                @Override
                public void onLost(Network network) {
                    // onLost reports one network at a time. If another network is still connected,
                    // for example mobile data after Wi-Fi drops, the pool is left running.
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        return;
                    }
                    networkConnected = false;
                    // Uses the service monitor that startFetch also holds, so the pool cannot be
                    // shut down while a fetch is creating it or queueing tasks.
                    synchronized (InfoHubService.this) {
                        if (executor != null) {
                            Log.d("InfoHubService", "Network onLost shutdown thread pool");
                            executor.shutdownNow();
                            executor = null;
                        }
                    }
                }
            };

            connectivityManager.registerNetworkCallback(request.build(), networkCallback);
        } else {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        // No active network at all is treated like a disconnect.
                        if (activeNetwork == null) {
                            networkConnected = false;
                            if (executor != null) {
                                Log.d("InfoHubService", "Network no network info, shutdown thread pool");
                                executor.shutdownNow();
                                executor = null;
                            }
                        } else if (activeNetwork.isConnected()) {
                            networkConnected = true;
                        } else {
                            networkConnected = false;
                            if (executor != null) {
                                Log.d("InfoHubService", "Network disconnect, shutdown thread pool");
                                executor.shutdownNow();
                                executor = null;
                            }
                        }
                    }
                }
            };

            registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Runs only with a non-empty version and a good network, and queues one downloader task per
     * non-empty category. For example, on a 4-core device the pool has 6 threads, so 10 categories
     * run 6 at once and the other 4 wait in taskQueue.
     */
    private synchronized void startFetch(final String version,
                            final List<String> categoryList) {
        if (!TextUtils.isEmpty(version)
            && NetworkUtils.isGoodNetwork(this)) {
            // The pool is rebuilt here after a connectivity loss or onDestroy has shut it down and
            // set it to null.
            if (executor == null || executor.isShutdown()) {
                final int cores = Runtime.getRuntime().availableProcessors();
                executor = new ThreadPoolExecutor(cores + 2, cores + 2, keepAliveTime,
                    keepAliveUnit, taskQueue);
            }

            for (String category : categoryList) {
                if (!TextUtils.isEmpty(category)) {
                    // The tag is captured by both the listener and the pool task.
                    final String tag = category;
                    final NewsDataDownloader downloader = new NewsDataDownloader(
                        tag, new ArrayList<>(), version, locale, this,
                        new NewsDataDownloader.Listener() {
                            @Override
                            public void onLoadFinished(boolean success, NewsDataDownloader.LoadType loadType) {
                                Log.d("InfoHubService", "onTaskCompleted category = " + tag
                                    + " isConnected = " + networkConnected);
                                // Results that arrive while offline are not announced to clients.
                                if (networkConnected) {
                                    synchronized (lock) {
                                        int count = callbacks.beginBroadcast();
                                        if (count > 0) {
                                            for (int i = 0; i < count; ++i) {
                                                try {
                                                    callbacks.getBroadcastItem(i).onCategoryUpdated(tag);
                                                } catch (RemoteException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            callbacks.finishBroadcast();
                                        }
                                    }
                                }
                            }
                        });

                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The task re-checks interruption and locale when it runs, because it
                            // may have waited in the queue. A task that starts before any
                            // setLocale call skips its download.
                            if (!Thread.currentThread().isInterrupted()
                                && !TextUtils.isEmpty(locale)) {
                                Log.d("InfoHubService", "Service get data in pool "
                                    + tag + " locale = " + locale);
                                // Passes the locale current at run time, which may differ from the
                                // one given when the downloader was built.
                                downloader.setLocale(locale);
                                // Only the first entry of NewsCache.CATEGORY_KEYS loads with
                                // GET_TAG_DATA; every other category uses
                                // GET_NEW_DATA_FROM_SERVER.
                                if (tag.equals(NewsCache.CATEGORY_KEYS[0])) {
                                    downloader.loadData(NewsDataDownloader.LoadType.GET_TAG_DATA);
                                } else {
                                    downloader.loadData(NewsDataDownloader.LoadType.GET_NEW_DATA_FROM_SERVER);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm 30 minutes from now. Request code 1 keeps its PendingIntent
     * separate from the clear-db alarm's code 2.
     */
    private void scheduleDownloadAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 30);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 1,
            new Intent("action_infohub_service_download_alarm"), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }

    /**
     * Same pattern as scheduleDownloadAlarm, but the alarm fires 30 days from now and the handler
     * then resets the database.
     */
    private void scheduleClearDbAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 2,
            new Intent("action_infohub_clear_db_alarm"), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }

    /**
     * Its methods run on binder threads and only update service fields or post handler messages,
     * leaving the fetch work to the handler.
     */
    private static class ServiceBinder extends IInfoHubService.Stub {
        WeakReference<InfoHubService> serviceRef;
        public ServiceBinder(InfoHubService service) {
            serviceRef = new WeakReference<InfoHubService>(service);
        }

        @Override
        public void registerCallback(IInfoHubCallback callback) throws RemoteException {
            InfoHubService service = serviceRef.get();
            if (service != null) {
                if (callback != null) {
                    service.getCallbacks().register(callback);
                }
            }
        }

        @Override
        public void unregisterCallback(IInfoHubCallback callback) throws RemoteException {
            InfoHubService service = serviceRef.get();
            if (service != null) {
                if (callback != null) {
                    service.getCallbacks().unregister(callback);
                }
            }
        }

        @Override
        public void setLocale(String locale) throws RemoteException {
            InfoHubService service = serviceRef.get();
            if (service != null) {
                if (!TextUtils.isEmpty(locale)) {
                    // Message 1001 refetches all tags so the data follows the new locale.
                    service.locale = locale;
                    Log.d("InfoHubService", "mLocale = " + service.locale);
                    service.handler.sendEmptyMessage(1001);
                }
            }
        }

        @Override
        public void refreshTags(List<String> tags, String openTime) throws RemoteException {
            InfoHubService service = serviceRef.get();
            if (service != null) {
                // A null or empty list is ignored, keeping the previous tags.
                if (tags != null && tags.size() > 0) {
                    // For example, if allTags is [a, b] and tags is [b, c], newTags becomes [c]
                    // and allTags becomes [b, c].
                    service.newTags.clear();
                    for (String newTag : tags) {
                        if (!service.allTags.contains(newTag)) {
                            service.newTags.add(newTag);
                        }
                    }

                    service.allTags = tags;
                    Log.d("InfoHubService", "Refresh size = " + service.newTags.size()
                        + " all size = " + service.allTags.size());

                    // Message 1002 fetches only the newly added tags, not the whole list.
                    if (NetworkUtils.isGoodNetwork(service)) {
                        service.handler.sendEmptyMessage(1002);
                    }
                }
            }
        }
    }

    /**
     * It is an inner class so it can call the service's scheduling methods. It re-arms the alarm
     * that fired before posting the matching message.
     */
    private class AlarmReceiver extends BroadcastReceiver {
        public AlarmReceiver() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("InfoHubService", "onReceive action = " + action);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("action_infohub_service_download_alarm")) {
                    scheduleDownloadAlarm();
                    if (handler != null) {
                        handler.sendEmptyMessage(1001);
                    }
                } else if (action.equals("action_infohub_clear_db_alarm")) {
                    scheduleClearDbAlarm();
                    if (handler != null) {
                        handler.sendEmptyMessage(1004);
                    }
                }
            }
        }
    }

    /**
     * Message codes: 1001 fetches allTags, 1002 fetches newTags, 1003 first takes the locale from
     * msg.obj and then fetches allTags, and 1004 resets the database.
     */
    private static class ServiceHandler extends Handler {
        WeakReference<InfoHubService> serviceRef;

        public ServiceHandler(InfoHubService service) {
            serviceRef = new WeakReference<InfoHubService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                InfoHubService service = serviceRef.get();
                if (service != null) {
                    switch (msg.what) {
                        case 1004:
                            DatabaseManager.getInstance().resetDatabase(1);
                            Log.d("InfoHubService", "clear db");
                            break;
                        case 1003:
                            service.locale = (String) msg.obj;
                            service.startFetch(service.appVersion, service.allTags);
                            break;
                        case 1001:
                            service.startFetch(service.appVersion, service.allTags);
                            break;
                        case 1002:
                            service.startFetch(service.appVersion, service.newTags);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
