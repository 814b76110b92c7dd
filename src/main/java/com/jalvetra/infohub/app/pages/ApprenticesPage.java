/*
 * Builds and runs the apprentice-list page inside MainActivity. createView inflates the layout and
 * posts a load, which reads the daily gift cache and fetches the apprentice list on a background
 * thread, then hands the list to an ApprenticesAdapter on the UI thread. The adapter is given this
 * page, which exposes getTypeLabel, hasSentGift, sendEnergy and openMonsterSelect as public calls.
 * Sending a gift checks the in-memory sentIds list, uploads on a worker thread, then records the
 * id both in a file under the app's files directory and in sentIds. destroyView clears view and
 * activity, and the background steps test both before touching the UI.
 */
package com.jalvetra.infohub.app.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetApprenticesDataTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.BAAS.UploadGiftTask;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.MonsterSelectActivity;
import com.jalvetra.infohub.app.actor.ApprenticesActor;
import com.jalvetra.infohub.app.adapter.ApprenticesAdapter;
import com.jalvetra.infohub.app.ui.LoadingDialog;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.task.ui.MonsterErrorDialog;

import java.io.File;
import java.util.ArrayList;

public class ApprenticesPage {

    private ViewGroup listBox;
    View view;
    private View errorView = null;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Ids that already received a gift today, read from the cache file by loadCache; while it is
     * null, the cap and duplicate checks in sendEnergy both pass.
     */
    private ArrayList<String> sentIds;
    private ImageView loadingImage;
    /**
     * Daily gift cap: sendEnergy refuses once sentIds holds this many ids, and the success toast
     * shows MAX_GIFTS minus the current count.
     */
    private static int MAX_GIFTS = 10;
    MainActivity activity;
    private ApprenticesAdapter adapter;
    /**
     * Receives the new count only when a fetched list is larger than the stored apprentice number.
     */
    private SharePage countListener;

    ApprenticesPage(MainActivity activity, SharePage listener) {
        this.activity = activity;
        this.countListener = listener;
    }

    /**
     * The retry view's click handler reruns loadApprentices; the view is kept in errorView so
     * removeErrorView can later remove it from listBox.
     */
    private void showErrorView() {
        if (activity != null && listBox != null) {
            errorView = ViewUtils.createRetryView(activity, listBox, (View view) -> loadApprentices());
        }
    }

    private void removeErrorView() {
        if (errorView != null && listBox != null) {
            listBox.removeView(errorView);
            errorView = null;
        }
    }

    /**
     * Puts the page back into its loading state before each fetch: any retry view is dropped, the
     * empty-state image is hidden and the spinner restarts. It needs view to be set, so it only
     * works after createView.
     */
    private void resetLoading() {
        if (errorView != null) {
            removeErrorView();
        }
        view.findViewById(R.id.no_friend_image).setVisibility(View.GONE);
        showLoading();
    }

    /**
     * Must run on the UI thread with a non-null list; returns without change once destroyView has
     * cleared view or activity.
     */
    public void showApprentices(ArrayList<ApprenticesActor> result) {
        if (view == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        int apprenticesNumber = result.size();
        // The stored count only grows here: with 3 stored, fetching 5 saves 5 and updates the
        // share title, while fetching 2 leaves 3 in place.
        if (apprenticesNumber > UserInfo.instance.getApprenticesNumber()) {
            UserInfo.instance.saveApprenticesNumber(apprenticesNumber);
            if (countListener != null) {
                countListener.updateShareTitle(apprenticesNumber);
            }
        }
        view.findViewById(R.id.no_friend_image).setVisibility(View.GONE);
        // A new layout manager and adapter are built on every call, so a retry replaces the whole
        // list.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ApprenticesAdapter(result, this);
        recyclerView.setAdapter(adapter);
    }

    // The sent-gift cache is cleared once a day.
    private void cleanExpiredCache() {
        // The preference holds the time of the last reset; 0 means none yet, so the first call
        // only records the current time and keeps any existing file.
        SharedPreferences preferences = activity.getSharedPreferences("energy_cache_id", Context.MODE_PRIVATE);
        long firstTime = preferences.getLong("energy_cache_id_list", 0);
        double dayCount1, dayCount2;
        if (Long.compare(firstTime, 0) == 0) {
            preferences.edit().putLong("energy_cache_id_list", System.currentTimeMillis()).apply();
            return;
        }
        // 8.64E07 ms is one day, so these are whole-day numbers counted from the epoch in UTC,
        // e.g. 172,800,000 ms gives day 2. The file is deleted when the day number changes, not
        // when 24 hours have passed.
        dayCount1 = Math.floor(firstTime / 8.64E07);
        dayCount2 = Math.floor(System.currentTimeMillis() / 8.64E07);
        if (Double.compare(dayCount1, dayCount2) == 0) {
            return;
        }
        File file = new File(activity.getFilesDir(), NewsCache.getEnergyGiveKey());
        // File.delete also returns false when no file exists yet; either way the failure is only
        // logged and the timestamp still moves forward.
        if (!file.delete()) {
            Log.e("energy-cache", "clean cache fail.");
        }
        preferences.edit().putLong("energy_cache_id_list", System.currentTimeMillis()).apply();
    }

    /**
     * Runs on the loader's background thread. The expiry check comes first so a stale file is not
     * read into sentIds. Once destroyView has cleared activity, nothing happens and sentIds keeps
     * its old value.
     */
    private void loadCache() {
        if (activity != null) {
            cleanExpiredCache();
            File file = new File(activity.getFilesDir(), NewsCache.getEnergyGiveKey());
            sentIds = NewsCache.readLines(file);
        }
    }

    /**
     * Takes the context as a parameter so the upload thread can pass the host it captured, since
     * destroyView may clear the activity field while the upload runs.
     */
    private void saveCache(Context context, String id) {
        File file = new File(context.getFilesDir(), NewsCache.getEnergyGiveKey());
        NewsCache.appendLine(file, id);
    }

    /**
     * Called from the post in createView and from the retry view; it must start on the UI thread
     * because resetLoading touches views.
     */
    private void loadApprentices() {
        resetLoading();
        Thread thread = new Thread() {

            @Override
            public void run() {
                loadCache();
                // A null TaskResult, or a response without a friend list, leaves result null,
                // which the UI step shows as the empty state.
                TaskResult taskResult = (new GetApprenticesDataTask(UserInfo.instance.getUserId())).execute();
                ArrayList<ApprenticesActor> result = null;
                if (taskResult != null) {
                    GetApprenticesDataTask.ApprenticesDataResponse response = (GetApprenticesDataTask.ApprenticesDataResponse) taskResult.data;
                    result = response.friend;
                }
                // Checked on the worker thread so no UI work is queued when the page was released
                // during the request.
                if (view == null) {
                    return;
                }
                if (activity == null) {
                    return;
                }

                // Copied into a final local so the lambda can capture it.
                final ArrayList<ApprenticesActor> runData = result;
                activity.runOnUiThread(() -> {
                    // The page may also have been released before this runs.
                    if (view == null) return;
                    activity.runOnUiThread(() -> hideLoading());
                    if (runData == null) {
                        // The retry view appears only when the stored count says apprentices
                        // exist; with a count of 0, a failed or empty load shows just the
                        // no-friend image.
                        if (UserInfo.instance.getApprenticesNumber() != 0) {
                            showErrorView();
                        }
                        view.findViewById(R.id.no_friend_image).setVisibility(View.VISIBLE);
                    }
                    else {
                        showApprentices(runData);
                    }
                });
            }
        };
        thread.start();
    }

    private void showLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            // setFillAfter keeps the rotation's end state; hideLoading clears the animation before
            // hiding the image.
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.rotate);
            anim.setFillAfter(true);
            loadingImage.setAnimation(anim);
        }
    }

    private void hideLoading() {
        if (loadingImage != null) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when a view already exists, so a second call inflates nothing and callers must
     * keep the first view.
     */
    public View createView(ViewGroup viewGroup) {
        if (view != null) {
            return null;
        }
        view = activity.getLayoutInflater().inflate(R.layout.apprentices_list_page, viewGroup, false);
        listBox = (ViewGroup) view.findViewById(R.id.apprentices_list_box);
        loadingImage = (ImageView) view.findViewById(R.id.apprentices_list_load);
        recyclerView = (RecyclerView) view.findViewById(R.id.apprentices_list_rv);
        showLoading();
        // Posted rather than called directly, so the fetch starts in a later UI-thread step
        // instead of inside createView.
        view.post(() -> loadApprentices());
        return view;
    }

    /**
     * Releases and detaches the adapter, then nulls view and activity; the background steps test
     * these fields, so results that arrive later are dropped. A second call does nothing because
     * view is already null.
     */
    public void destroyView() {
        if (view != null) {
            removeErrorView();
            if (loadingImage != null) {
                loadingImage.clearAnimation();
                loadingImage = null;
            }
            if (layoutManager != null) {
                layoutManager = null;
            }
            if (adapter != null) {
                adapter.release();
                adapter = null;
            }
            if (recyclerView != null) {
                recyclerView.setLayoutManager(null);
                recyclerView.setAdapter(null);
                recyclerView = null;
            }
            listBox = null;
            view = null;
            activity = null;
        }
    }

    /**
     * Maps the three known type strings to localized labels; any other value yields null, and a
     * null type throws from the string switch.
     */
    public String getTypeLabel(String type) {
        String result = null;
        switch (type) {
            case "master":
                result = activity.getString(R.string.type_leader);
                break;
            case "apprentices":
                result = activity.getString(R.string.type_teammate);
                break;
            case "friend":
                result = activity.getString(R.string.type_friend);
                break;
        }
        return result;
    }

    /**
     * The id travels under the "ID" extra; in a right-to-left layout the slide directions are
     * mirrored.
     */
    public void openMonsterSelect(String id) {
        if (activity != null) {
            Intent intent = new Intent(activity, MonsterSelectActivity.class);
            intent.putExtra("ID", id);
            activity.startActivity(intent);
            if (ViewUtils.isRtl(activity))
                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            else
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    /**
     * Takes the host captured before the worker thread started, so the dialog can still be shown
     * after destroyView has cleared activity.
     */
    private void showBackendError(MainActivity host) {
        host.runOnUiThread(() -> {
            MonsterErrorDialog dialog = new MonsterErrorDialog(host, MonsterErrorDialog.TYPE_BACKEND);
            dialog.show();
        });
    }

    /**
     * Returns false while sentIds is still null, that is, before loadCache has filled it.
     */
    public boolean hasSentGift(String id) {
        if (sentIds != null && sentIds.contains(id)) {
            return true;
        }
        return false;
    }

    public void sendEnergy(String apprenticeId, ApprenticesAdapter.ApprenticesViewHolder uiHolder) {
        String myId = UserInfo.instance.getUserId();
        // Captured here because destroyView may null the activity field before the upload thread
        // finishes.
        final MainActivity host = activity;
        if (sentIds != null) {
            if (sentIds.size() >= MAX_GIFTS) {
                Toast.makeText(activity, R.string.no_energy_gift, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (hasSentGift(apprenticeId) == true) {
            return;
        }

        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        Thread thread = new Thread() {

            @Override
            public void run() {
                TaskResult taskResult = UploadGiftTask.send(myId, apprenticeId, "point", null, null);
                UploadGiftTask.UploadGiftResponse response = (UploadGiftTask.UploadGiftResponse) taskResult.data;
                // Dismissed before the response is examined, so the dialog closes on success and
                // on both failure paths.
                host.runOnUiThread(DismissRunnable.create(dialog));
                if (response != null) {
                    if (response.status == true) {
                        // The id is written to the file from the worker thread but added to
                        // sentIds only on the UI thread; the file serves later loads and the list
                        // serves this session's cap checks.
                        saveCache(host, apprenticeId);
                        host.runOnUiThread(() -> {
                            sentIds.add(apprenticeId);
                            // The remaining count is taken after the add: with 4 ids before, the
                            // message shows 10 - 5 = 5.
                            String ret = String.format(host.getString(R.string.send_energy_success), MAX_GIFTS - sentIds.size());
                            // A RecyclerView holder can be rebound to another row while the upload
                            // runs, so the row is marked only if the holder still carries the same
                            // id.
                            if (uiHolder.getApprenticeId().equals(apprenticeId)) {
                                uiHolder.markEnergyGiven();
                            }
                            Toast.makeText(host, ret, Toast.LENGTH_SHORT).show();
                        });
                    }
                    else {
                        Log.e("SEND_ENERGY", "upload fail, and get message " + response.api_message);
                        showBackendError(host);
                    }
                }
                else {
                    Log.e("SEND_ENERGY", "no response" + taskResult.error.getCode());
                    showBackendError(host);
                }
            }
        };
        thread.start();
    }
}
