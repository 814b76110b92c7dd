/*
 * Lists the user's received gifts and lets each one be claimed. createView shows one of four
 * states: the empty state for a signed-out user, the retry view after a failed load reported by
 * MainActivity, the list MainActivity already holds, or a spinner until onGiftsLoaded delivers the
 * list. Retrying fetches again through GetGiftTask on a background thread. receiveGift claims one
 * gift through ReceiveGiftTask, removes its row, and updates the SharedPreferences counts that
 * AccountPage turns into monster and inbox badges. View changes from worker threads are posted to
 * the UI thread, and destroyView drops every view reference and the activity.
 */
package com.jalvetra.infohub.app.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetGiftTask;
import com.jalvetra.infohub.app.BAAS.ReceiveGiftTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.actor.GiftActor;
import com.jalvetra.infohub.app.adapter.GiftAdapter;
import com.jalvetra.infohub.app.analytics.EggHolder;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.task.ui.MonsterErrorDialog;
import com.jalvetra.infohub.app.ui.LoadingDialog;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class GiftInboxPage {
    private View rootView;
    private MainActivity activity;
    private GiftAdapter adapter;
    private ViewGroup giftContainer;
    private ImageView loadingIcon;
    private RecyclerView giftList;
    private View errorView = null;
    private String locale;

    GiftInboxPage(MainActivity activity, String locale) {
        this.activity = activity;
        this.locale = locale;
    }


    /**
     * A null list is treated as empty. An empty list shows the no-gift picture and text and leaves
     * any existing adapter in place; a non-empty list gets a new adapter and layout manager.
     */
    private void showGifts(ArrayList<GiftActor> gifts) {
        if (gifts == null)
            gifts = new ArrayList<>();
        if (gifts.size() == 0) {
            rootView.findViewById(R.id.no_gift_pic).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_gift_text).setVisibility(View.VISIBLE);
        } else {
            adapter = new GiftAdapter(gifts, this);

            giftList.setLayoutManager(new LinearLayoutManager(activity));
            giftList.setAdapter(adapter);
        }
    }

    public void showEmptyState() {
        if (rootView != null) {
            rootView.findViewById(R.id.no_gift_pic).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_gift_text).setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
            // Fill-after keeps the rotation's end state; it runs until hideLoading clears it.
            animation.setFillAfter(true);
            loadingIcon.setAnimation(animation);
        }
    }

    private void hideLoading() {
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
        }
    }

    private void showErrorView() {
        // Needs both the activity and the container, so nothing is shown once destroyView has
        // nulled them. The retry click removes this view and loads again.
        if (activity == null || giftContainer == null)
            return;
        errorView = ViewUtils.createRetryView(activity, giftContainer, v -> {
            hideErrorView();
            loadGifts();
        });
    }

    private void hideErrorView() {
        if (errorView != null && giftContainer != null) {
            giftContainer.removeView(errorView);
            errorView = null;
        }
    }

    /**
     * Can be called from any thread because everything runs on the UI thread. On failure the
     * spinner is left running and the retry view is added; on success the spinner stops and the
     * list, which may be null, is shown.
     */
    public void onGiftsLoaded(boolean loadFailed, ArrayList<GiftActor> gifts) {
        activity.runOnUiThread(() -> {
            if (loadFailed) {
                showErrorView();
            } else {
                hideLoading();
                showGifts(gifts);
            }
        });
    }

    private void loadGifts() {
        showLoading();
        // The user id and activity are copied into locals before the thread starts, so the request
        // and its UI posts use the values from call time even if destroyView nulls the field.
        String userId = UserInfo.instance.getUserId();
        MainActivity act = activity;
        new Thread() {
            @Override
            public void run() {
                TaskResult<GetGiftTask.GetGiftResponse> result = GetGiftTask.queryGifts(userId);
                if (result.data != null) {
                    if (result.data.status) {
                        ArrayList<GiftActor> gifts = result.data.gifts;
                        act.runOnUiThread(() -> {
                            hideLoading();
                            // rootView is checked because the page may be destroyed before the
                            // reply arrives.
                            if (rootView != null)
                                showGifts(gifts);
                        });
                    } else {
                        Log.e("get_gift_list", "error occur " + result.data.api_message);
                        act.runOnUiThread(() -> {
                            hideLoading();
                            showErrorView();
                        });
                    }
                } else {
                    Log.e("get_gift_list", "no response " + result.error.getCode());
                    act.runOnUiThread(() -> {
                        hideLoading();
                        showErrorView();
                    });
                }
            }
        }.start();

    }

    private void incrementMonsterCount() {
        if (activity != null) {
            // Read-modify-write of infohub_mon_mode, e.g. 2 becomes 3; AccountPage shows this
            // count on the monster badge.
            SharedPreferences monPref = activity.getSharedPreferences("infohub_mon_data", Context.MODE_PRIVATE);
            int monCount = monPref.getInt("infohub_mon_mode", 0);
            monCount = monCount + 1;
            monPref.edit().putInt("infohub_mon_mode", monCount).apply();
        }
    }

    private void decrementGiftCount() {
        if (activity != null) {
            // Lowers infohub_gift_date_field by one, e.g. 3 becomes 2. At 0 the AccountPage inbox
            // dot turns off unless notifications are pending.
            SharedPreferences giftpref = activity.getSharedPreferences("infohub_gift_data", Context.MODE_PRIVATE);
            int giftCount = giftpref.getInt("infohub_gift_date_field", 0);
            giftCount = giftCount - 1;
            giftpref.edit().putInt("infohub_gift_date_field", giftCount).apply();
        }
    }

    /**
     * index must be the gift's position in the current adapter, because that row is removed on
     * success. The loading dialog is dismissed on the UI thread for every outcome.
     */
    public void receiveGift(GiftActor gift, int index) {
        String userId = UserInfo.instance.getUserId();
        MainActivity act = activity;
        LoadingDialog loadingDialog = new LoadingDialog(act);
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                TaskResult<ReceiveGiftTask.ReceiveGiftResponse> result = ReceiveGiftTask.send(userId, gift.g_id, locale);
                if (result.data != null) {
                    if (result.data.status) {
                        act.runOnUiThread(() -> {
                            if (adapter != null) {
                                adapter.removeGift(index);
                            }
                            loadingDialog.dismiss();
                        });
                        // Monster gifts are written to the user's own monster record for this
                        // locale and counted. Other gifts post an EggHolder on the EventBus when
                        // the reply carries an egg.
                        if (gift.g_type.equals("monster")) {
                            MissionManager.writeMonsterRecord(act, NewsCache.getMyOwnMonsterPath(act, userId, locale), result.data.monsters);
                            incrementMonsterCount();
                        } else {
                            if (result.data.egg != null) {
                                EggHolder eggHolder = new EggHolder(result.data.egg);
                                EventBus.getDefault().post(eggHolder);
                            }
                        }
                        // Runs on the background thread after the row removal is posted, for every
                        // gift type.
                        decrementGiftCount();
                    } else {
                        Log.e("Receive_gift", "error occur " + result.data.api_message);
                        act.runOnUiThread(() -> {
                            loadingDialog.dismiss();
                            new MonsterErrorDialog(act, MonsterErrorDialog.TYPE_BACKEND).show();
                        });
                    }
                } else {
                    Log.e("Receive_gift", "no response  " + result.error.getCode());
                    act.runOnUiThread(() -> {
                        loadingDialog.dismiss();
                        new MonsterErrorDialog(act, MonsterErrorDialog.TYPE_BACKEND).show();
                    });
                }
            }
        }.start();
    }

    /**
     * Returns null if the view already exists. Without a user id, the empty state is shown with no
     * request. When isGiftLoadFailed() is true the retry view is shown. Otherwise the activity's
     * cached list is used, or the spinner runs until onGiftsLoaded.
     */
    public View createView(ViewGroup container) {
        if (rootView != null)
            return null;
        rootView = activity.getLayoutInflater().inflate(R.layout.inbox_gift, container, false);
        giftContainer = (ViewGroup) rootView.findViewById(R.id.gift_container);
        loadingIcon = (ImageView) rootView.findViewById(R.id.gift_loading);
        giftList = (RecyclerView) rootView.findViewById(R.id.gift_rv);
        // Every branch uses state the activity already holds, so no request starts here.
        if (TextUtils.isEmpty(UserInfo.instance.getUserId())) {
            showGifts(new ArrayList<>());
        } else if (activity.isGiftLoadFailed()) {
            showErrorView();
        } else {
            ArrayList<GiftActor> gifts = activity.getGiftActors();
            if (gifts != null) {
                showGifts(gifts);
            } else {
                showLoading();
            }
        }
        return rootView;
    }

    public void destroyView() {
        // Only acts once a view exists. The retry view is removed and the spinner stopped, the
        // list is detached and the adapter unhooked, then every reference, including the activity,
        // is dropped. The view is not removed from its parent here.
        if (rootView != null) {
            if (errorView != null) {
                hideErrorView();
            }
            if (loadingIcon != null) {
                loadingIcon.clearAnimation();
                loadingIcon = null;
            }
            if (giftList != null) {
                giftList.setAdapter(null);
                giftList = null;
            }
            if (adapter != null) {
                adapter.clearListener();
                adapter = null;
            }
            giftContainer = null;
            rootView = null;
            activity = null;
        }
    }
}
