/*
 * Lists the user's own monsters so one can be picked and given to the recipient named by the "ID"
 * extra. On start the list loads on a background executor: a cached record for this user and
 * locale is shown if it has entries; otherwise a spinner runs while the server list is fetched,
 * shown sorted and written back to the cache. Tapping an item opens a give dialog whose confirm
 * uploads the gift on a new thread. On success the returned list replaces the cache and the
 * activity finishes, and on failure an error dialog appears.
 */
package com.jalvetra.infohub.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.GetMonsterMyOwnTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.BAAS.UploadGiftTask;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.adapter.MonsterAdapter;
import com.jalvetra.infohub.app.binding.MonsterMyownPageBinding;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.task.ui.MonsterErrorDialog;
import com.jalvetra.infohub.app.ui.LoadingDialog;
import com.jalvetra.infohub.app.ui.LocaleContextWrapper;
import com.jalvetra.infohub.app.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class MonsterSelectActivity extends AppCompatActivity implements MonsterAdapter.OnItemClickListener{
    private ArrayList<MonsterActor> monsters;
    private MonsterMyownPageBinding binding;
    private MonsterAdapter monsterAdapter;
    private static String logTag = "MonsterSelectActivity";
    /**
     * Recipient id from the "ID" extra, passed to the gift upload.
     */
    private String extraId;
    /**
     * Set in attachBaseContext before onCreate; it is part of the cache path and of every request.
     */
    private String locale;
    /**
     * Self reference used inside the anonymous Thread, where this refers to the thread.
     */
    private Activity activity;

    /**
     * Shown once per onCreate after loading starts; its only button just dismisses it.
     */
    private void showInitDialog(){
        final Dialog dialog =  new Dialog(this,R.style.RoundCornerDialog);
        dialog.setContentView(R.layout.give_init_dialog);
        Button button = dialog.findViewById(R.id.init_give_monster_dialog_button);
        button.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        extraId=intent.getStringExtra("ID");
        binding = DataBindingUtil.setContentView(this, R.layout.infohub_monster_myown_page);
        binding.title.setText(getString(R.string.choose_monster));
        binding.backButton.setOnClickListener(view -> finish());
        monsterAdapter = new MonsterAdapter(1);
        // Item taps are delivered to onItemClick.
        monsterAdapter.setOnItemClickListener(MonsterSelectActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(monsterAdapter);
        // The load runs on the background executor and posts its UI changes to the main thread, so
        // they run after onCreate returns and the init dialog is up.
        loadMonstersAsync();
        showInitDialog();
    }

    /**
     * Stops the spinner if it is visible, shows the empty group over a gray background and hides
     * the list; does nothing once binding is null.
     */
    private void showEmptyState() {

        if (binding != null) {
            if (binding.loadingImage.getVisibility() == View.VISIBLE) {
                binding.loadingImage.clearAnimation();
                binding.loadingImage.setVisibility(View.GONE);
            }
            binding.emptyGroup.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
            binding.getRoot().setBackgroundColor(getResources().getColor(R.color.infohub_background_gray));
        }
    }

    /**
     * Counterpart of showEmptyState: stops the spinner, hides the empty group, shows the list on
     * white.
     */
    private void showListState() {
        if (binding != null) {
            if (binding.loadingImage.getVisibility() == View.VISIBLE) {
                binding.loadingImage.clearAnimation();
                binding.loadingImage.setVisibility(View.GONE);
            }
            binding.emptyGroup.setVisibility(View.GONE);
            binding.getRoot().setBackgroundColor(getResources().getColor(R.color.white));
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on the background thread from loadMonstersAsync and blocks on the network. A null
     * result shows the network error and the empty state, and status false shows the backend error
     * and the empty state.
     */
    private void fetchMonsters() {
        final String userId = UserInfo.instance.getUserId();
        GetMonsterMyOwnTask task = new GetMonsterMyOwnTask(userId, locale, 1);
        TaskResult taskResult = task.fetchMonsterMyOwn();
        if(taskResult != null) {
            GetMonsterMyOwnTask.GetMonsterMyOwnResponse response = (GetMonsterMyOwnTask.GetMonsterMyOwnResponse) taskResult.data;
            if(response != null) {
                if (response.status) {
                    monsters = response.monsters;
                    runOnUiThread(() -> {
                        if (monsterAdapter != null) {
                            if (binding != null) {
                                binding.loadingImage.clearAnimation();
                                binding.loadingImage.setVisibility(View.GONE);
                                if (monsters == null || monsters.size() == 0) {
                                    showEmptyState();
                                } else {
                                    // A sorted copy goes to the adapter, using MonsterActor as the
                                    // comparator, so the monsters field keeps the server order.
                                    ArrayList<MonsterActor> sorted = new ArrayList<>(monsters);
                                    Collections.sort(sorted, new MonsterActor());
                                    monsterAdapter.setMonsters(sorted);
                                    showListState();
                                    monsterAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    // Runs on the background thread right after the UI update is queued and caches
                    // the unsorted server list.
                    MissionManager.writeMonsterRecord(this, NewsCache.getMyOwnMonsterPath(this, userId, locale), monsters);
                } else {
                    runOnUiThread(() -> {
                        new MonsterErrorDialog(this, MonsterErrorDialog.TYPE_BACKEND).show();
                        showEmptyState();
                    });
                }
            }
        } else {
            runOnUiThread(() -> {
                new MonsterErrorDialog(this, MonsterErrorDialog.TYPE_NETWORK).show();
                showEmptyState();
            });
        }
    }

    /**
     * Reads the record stored under this user and locale and sorts it in place; returns true only
     * when it has at least one entry, otherwise the fetch replaces monsters.
     */
    private boolean loadCachedMonsters() {
        monsters = MissionManager.readMonsterRecord(NewsCache.getMyOwnMonsterPath(this, UserInfo.instance.getUserId(), locale));
        if (monsters != null && monsters.size() > 0) {
            Collections.sort(monsters, new MonsterActor());
            return true;
        }
        return false;
    }
    /**
     * A usable cache is shown without contacting the server. Otherwise the spinner is started on
     * the UI thread and fetchMonsters runs synchronously on this same background thread.
     */
    private void loadMonstersAsync() {
        BackgroundExecutor.instance.executor.execute(() -> {
            if (loadCachedMonsters()) {
                runOnUiThread(() ->{
                    if (binding != null) {
                        monsterAdapter.setMonsters(monsters);
                        binding.emptyGroup.setVisibility(View.GONE);
                        binding.getRoot().setBackgroundColor(getResources().getColor(R.color.white));
                        monsterAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                runOnUiThread(() -> {
                    binding.loadingImage.setVisibility(View.VISIBLE);
                    // start animation
                    Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
                    // Keeps the animation's final transform applied after it ends.
                    rotate.setFillAfter(true);
                    binding.loadingImage.startAnimation(rotate);
                });
                fetchMonsters();
            }
        });
    }
    @Override
    public void finish() {
        // Same exit slide as the other screens, mirrored for right-to-left layouts.
        super.finish();
        if (ViewUtils.isRtl(this)) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same parsing as elsewhere: "de_DE" gives Locale("de", "DE"), and a code with no
        // underscore falls back to English.
        String localeCode = LocaleManager.getUiLocale(newBase);
        Locale locale = null;
        String[] code = localeCode.split("_");
        if (code.length > 1) {
            locale = new Locale(code[0], code[1]);
        }
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        Locale.setDefault(locale);
        this.locale = locale.toString();
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale));
    }
    /**
     * Safe to call from any thread because the dialog is shown via runOnUiThread.
     */
    private void showBackendError() {
        runOnUiThread(() -> {
            new MonsterErrorDialog(this, MonsterErrorDialog.TYPE_BACKEND).show();
        });
    }

    /**
     * Previews the actor's image. Give closes this dialog, shows a loading dialog and uploads the
     * gift on a new thread with the user id, recipient id, type "monster", locale and monster id.
     */
    private void showGiveDialog(MonsterActor actor){
        final Dialog dialog = new Dialog(this, R.style.RoundCornerDialog);
        dialog.setContentView(R.layout.give_mon_dialog);

        SimpleDraweeView imageView = dialog.findViewById(R.id.give_monster_pic);
        imageView.setImageURI(actor.getImageUrl());

        Button giveButton = dialog.findViewById(R.id.give_monster_dialog_button);
        giveButton.setOnClickListener(view -> {
            dialog.dismiss();
            LoadingDialog loadingDialog=new LoadingDialog(this);
            loadingDialog.show();

            new Thread(){
                @Override
                public void run(){
                    final String userId = UserInfo.instance.getUserId();
                    TaskResult taskResult = UploadGiftTask.send(userId,extraId,"monster",locale,actor.getMonsterId());
                    UploadGiftTask.UploadGiftResponse response = (UploadGiftTask.UploadGiftResponse) taskResult.data;
                    // The loading dialog is dismissed on the UI thread before the response is
                    // checked, whatever the outcome.
                    activity.runOnUiThread(loadingDialog::dismiss);
                    if(response!=null) {
                        if(response.status) {
                            // The returned list replaces the field and the cache on the worker
                            // thread, so the next load shows the list without the given monster;
                            // the toast and finish follow on the UI thread.
                            monsters = response.monsters;
                            MissionManager.writeMonsterRecord(activity, NewsCache.getMyOwnMonsterPath(activity, userId, locale), monsters);
                            activity.runOnUiThread(() -> {
                                Toast.makeText(activity,R.string.send_mon_success,Toast.LENGTH_SHORT).show();
                                activity.finish();
                            });
                        } else {
                            Log.e(logTag, "upload fail, and get message " + response.api_message);
                            showBackendError();
                        }
                    } else {
                        Log.e(logTag, "no response" + taskResult.error.getCode());
                        showBackendError();
                    }
                }
            }.start();
        });

        Button cancelButton = dialog.findViewById(R.id.give_monster_dialog_cancel);
        cancelButton.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // Not cancelable, so only the give and cancel buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onItemClick(View v, MonsterActor actor){
        showGiveDialog(actor);
    }
}
