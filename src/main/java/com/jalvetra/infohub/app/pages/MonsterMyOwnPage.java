/*
 * Shows the signed-in user's owned monsters. On first view it fills the list from a cache file
 * kept per user and locale, on a background thread. Only when that cache is empty does it start a
 * spinning loading image and fetch from the server. A successful fetch hands a sorted copy to the
 * adapter and writes the list back to the cache. A failed or unreachable fetch shows an error
 * dialog and the empty state, and CountHolder events received between createView and release
 * either refetch or rewrite and reload the cache.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetMonsterMyOwnTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.MonsterMyOwnInfoActivity;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.adapter.MonsterAdapter;
import com.jalvetra.infohub.app.analytics.CountHolder;
import com.jalvetra.infohub.app.binding.MonsterMyownPageBinding;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.task.ui.MonsterErrorDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的收怪列表页
 */

public class MonsterMyOwnPage implements MonsterAdapter.OnItemClickListener, ViewProvider {

    private Activity activity;
    private View rootView;
    private MonsterAdapter adapter;
    private MonsterMyownPageBinding binding;
    /**
     * Last list read from the cache or the server; it is written on background threads and read
     * inside runOnUiThread callbacks, and a cache reload sorts it in place.
     */
    private ArrayList<MonsterActor> monsters;
    private int versionCode;
    private String locale;


    /**
     * locale and versionCode go unchanged to the server fetch, and locale also picks the per-user
     * cache file, so pages with different keys keep separate local records.
     */
    public MonsterMyOwnPage(Activity activity, String locale, int versionCode) {
        this.activity = activity;
        this.locale = locale;
        this.versionCode = versionCode;
    }

    @Override
    public View createView(ViewGroup container) {
        // A second call returns null without inflating again or registering with EventBus twice;
        // release resets rootView so the page can be built again.
        if (rootView != null) {
            return null;
        }
        Log.d("MonsterMyOwnList", "offerView");
        initView(container);
        // initView has to run first because loadData's UI callbacks use binding and adapter;
        // loadData itself returns at once since its work runs on the background executor.
        loadData();

        // Pairs with the unregister in release, so onMessageEvent receives CountHolder events only
        // while this view exists.
        EventBus.getDefault().register(this);
        // The preference write runs on the background executor; the stored mode is always 0,
        // whatever locale or versionCode is.
        this.saveMode();
        return rootView;
    }

    private void initView(ViewGroup container) {
        // Inflated with attachToRoot false, so the caller adds the returned root to the container,
        // and release later removes it from whatever parent it has.
        binding = DataBindingUtil.inflate(activity.getLayoutInflater(),
                R.layout.infohub_monster_myown_page, container, false);
        rootView = binding.e();
        // The host activity must be a MainActivity, or this cast throws ClassCastException when
        // the button is clicked.
        binding.backButton.setOnClickListener(v -> {
            ((MainActivity) activity).backToPreviousPanel();
        });
        adapter = new MonsterAdapter(1);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * save mode to preference
     */
    private void saveMode() {
        BackgroundExecutor.instance.executor.execute(() -> {
            SharedPreferences sp = activity.getSharedPreferences("infohub_mon_data", Context.MODE_PRIVATE);
            sp.edit().putInt("infohub_mon_mode", 0).apply();
        });
    }

    /**
     * 显示空页面
     */
    private void showEmptyState() {
        if (binding == null) {
            return;
        }
        // The spinner is stopped only if it is showing, so this is harmless when the list came
        // from the cache and the spinner never started.
        if (binding.loadingImage.getVisibility() == View.VISIBLE) {
            binding.loadingImage.clearAnimation();
            binding.loadingImage.setVisibility(View.GONE);
        }
        binding.emptyGroup.setVisibility(View.VISIBLE);
        binding.recyclerView.setVisibility(View.GONE);
        // The gray background marks the empty state; showList and the cached-list paths set it
        // back to white.
        binding.e().setBackgroundColor(activity.getResources()
                .getColor(R.color.infohub_background_gray));
    }

    /**
     * 显示列表
     */
    private void showList() {
        if (binding == null) {
            return;
        }
        if (binding.loadingImage.getVisibility() == View.VISIBLE) {
            binding.loadingImage.clearAnimation();
            binding.loadingImage.setVisibility(View.GONE);
        }
        binding.emptyGroup.setVisibility(View.GONE);
        binding.e().setBackgroundColor(activity.getResources().getColor(R.color.white));
        binding.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        Log.d("MonsterMyOwnList", "cleanView");
        // Does nothing if the view was never created or is already released, so repeated calls are
        // tolerated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
            // Callbacks that finish after this point see a null adapter or binding and skip their
            // view work.
            binding.recyclerView.setAdapter(null);
            adapter = null;
            binding.d();
            binding = null;
            rootView = null;
            // Unregistering only inside this branch matches createView, which registers only when
            // it actually builds a view.
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void onItemClick(View v, MonsterActor monster) {
        Intent intent = new Intent(activity, MonsterMyOwnInfoActivity.class);
        // putExtra needs MonsterActor to be Parcelable or Serializable for this call to compile;
        // the detail screen receives it under "extra_monster".
        intent.putExtra("extra_monster", monster);
        activity.startActivity(intent);
        // In right-to-left layouts the slide is mirrored: the new screen enters from the left
        // instead of from the right.
        if (ViewUtils.isRtl(activity)) {
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else {
            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    /**
     * 获取怪兽列表
     */
    private void fetchMonsters() {
        // Makes a blocking network call, so it must run off the UI thread; both callers run it on
        // the background executor.
        String userKey = UserInfo.instance.getUserId();
        GetMonsterMyOwnTask task = new GetMonsterMyOwnTask(userKey, locale, versionCode);
        TaskResult taskResult = task.fetchMonsterMyOwn();
        // A null result shows the network error dialog, and status false shows the backend error
        // dialog. A non-null result whose data is null takes neither branch and makes no change.
        if (taskResult != null) {
            final GetMonsterMyOwnTask.GetMonsterMyOwnResponse response = (GetMonsterMyOwnTask.GetMonsterMyOwnResponse) taskResult.data;
            if (response != null) {
                if (response.status) {
                    // The field keeps the server's order. Only the copy given to the adapter is
                    // sorted, with MonsterActor acting as the Comparator, so the cache write below
                    // receives the unsorted list.
                    monsters = response.monsters;
                    activity.runOnUiThread(() -> {
                        if (adapter != null && binding != null) {
                            binding.loadingImage.clearAnimation();
                            binding.loadingImage.setVisibility(View.GONE);
                            if (monsters == null || monsters.size() == 0) {
                                showEmptyState();
                            } else {
                                Log.d("MonsterMyOwnList", "getMonsterMyOwnList size = " + monsters.size());
                                ArrayList<MonsterActor> sorted = new ArrayList<>(monsters);
                                Collections.sort(sorted, new MonsterActor());
                                adapter.setMonsters(sorted);
                                showList();
                                // Called after showList so the RecyclerView, now visible, redraws
                                // with the sorted list.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    // The write runs on this background thread right after the UI update is
                    // posted, whether or not the page is still showing, and it is called even for
                    // a null or empty list.
                    MissionManager.writeMonsterRecord(activity,
                            NewsCache.getMyOwnMonsterPath(activity, userKey, locale),
                            monsters);
                } else {
                    activity.runOnUiThread(() -> {
                        // This skips the dialog on an activity that is finishing; showEmptyState
                        // then does nothing if release has already run.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        MonsterErrorDialog dialog = new MonsterErrorDialog(activity, MonsterErrorDialog.TYPE_BACKEND);
                        dialog.show();
                        //数据获取不成功的时候显示空白页面
                        showEmptyState();
                    });
                }
            }
        } else {
            activity.runOnUiThread(() -> {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                MonsterErrorDialog dialog = new MonsterErrorDialog(activity, MonsterErrorDialog.TYPE_NETWORK);
                dialog.show();
                //数据获取不成功的时候显示空白页面
                showEmptyState();
            });
        }
    }

    /**
     * Overwrites monsters with the cached list for the current user and locale, sorted in place.
     * It returns true only for a non-empty list; a missing or empty record gives false.
     */
    private boolean loadLocalRecord() {
        String userKey = UserInfo.instance.getUserId();
        monsters = MissionManager.readMonsterRecord(NewsCache.getMyOwnMonsterPath(activity,
                userKey, locale));
        if (monsters != null && monsters.size() > 0) {
            Collections.sort(monsters, new MonsterActor());
            return true;
        }
        return false;
    }

    private void loadData() {
        // The cache read stays off the UI thread. Only a cache miss starts the network fetch, so a
        // cached list is shown here without a server refresh.
        BackgroundExecutor.instance.executor.execute(() -> {
            if (loadLocalRecord()) {
                activity.runOnUiThread(() -> {
                    if (binding == null) return;
                    // The sorted cached list is shown by setting the empty group and background
                    // directly, without calling showList.
                    adapter.setMonsters(monsters);
                    binding.emptyGroup.setVisibility(View.GONE);
                    binding.e().setBackgroundColor(activity.getResources().getColor(R.color.white));
                    adapter.notifyDataSetChanged();
                });
            } else {
                activity.runOnUiThread(() -> {
                    if (binding == null) return;
                    binding.loadingImage.setVisibility(View.VISIBLE);
                    Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                    // setFillAfter holds the last rotation frame until showEmptyState, showList or
                    // the fetch callback clears the animation.
                    rotate.setFillAfter(true);
                    binding.loadingImage.startAnimation(rotate);
                });
                // Runs on the same background thread after the spinner is posted, so the spinner
                // request is queued on the UI thread before any fetch result.
                fetchMonsters();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountHolder holder) {
        // A count of 1 refetches from the server. Any other count writes monsters to the cache and
        // reads it back, and the adapter is updated only if the reloaded list is non-empty.
        if (holder.getCount() == 1) {
            BackgroundExecutor.instance.executor.execute(() -> {
                fetchMonsters();
            });
        } else {
            BackgroundExecutor.instance.executor.execute(() -> {
                String userKey = UserInfo.instance.getUserId();
                // Writes whatever monsters holds at this moment, from the server or the cache, and
                // then reads the same path back.
                MissionManager.writeMonsterRecord(activity, NewsCache.getMyOwnMonsterPath(activity, userKey, locale), monsters);
                if (loadLocalRecord()) {
                    activity.runOnUiThread(() -> {
                        if (adapter == null || binding == null) return;
                        adapter.setMonsters(monsters);
                        binding.emptyGroup.setVisibility(View.GONE);
                        binding.e().setBackgroundColor(activity.getResources().getColor(R.color.white));
                        adapter.notifyDataSetChanged();
                    });
                }
            });
        }
    }
}
