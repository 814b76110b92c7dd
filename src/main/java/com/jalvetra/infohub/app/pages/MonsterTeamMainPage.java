/*
 * Shows one monster team with the user's current selection and turns the count text into an attack
 * button once enough monsters are chosen. The team and selection come from a
 * MonsterTeamSelectManager set before createView; without one no team is bound, and the slot
 * images and button are left as inflated. An attack goes through a confirm dialog and then a
 * background request. On success the UI thread plays a 3-second animation dialog, then the city
 * dialog, then the coin result dialog. Meanwhile the background thread saves the monsters, updates
 * coins and team records, and refreshes the owned list.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.BAAS.PushTeamAttackTask;
import com.jalvetra.infohub.app.BAAS.TaskResult;
import com.jalvetra.infohub.app.MonsterTeamActivity;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;
import com.jalvetra.infohub.app.adapter.MonsterCandidateAdapter;
import com.jalvetra.infohub.app.analytics.MissionTypeHolder;
import com.jalvetra.infohub.app.binding.MonsterTeamMainPageBinding;
import com.jalvetra.infohub.app.data.repository.DictMonsterRepository;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.task.MonsterTeamSelectManager;
import com.jalvetra.infohub.app.task.ui.MonsterAttackResultDialog;
import com.jalvetra.infohub.app.task.ui.MonsterNormalDialog;
import com.jalvetra.infohub.app.ui.ViewProvider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MonsterTeamMainPage implements ViewProvider {

    /**
     * Set only from selectManager in initView; updateAttackButton and sendTeamAttack read its
     * member count and id.
     */
    private MonsterTeamActor team;
    private Activity activity;
    private View rootView;
    private MonsterTeamMainPageBinding binding;
    private ArrayList<MonsterActor> selectedMonsters;
    private MonsterCandidateAdapter adapter;
    private MonsterCandidateAdapter.OnCandidateClickListener listener;
    private int versionCode;
    private String locale;
    /**
     * Must be set through setSelectManager before createView; initView, loadSlotImages and
     * sendTeamAttack all read it.
     */
    private MonsterTeamSelectManager selectManager;

    /**
     * versionCode and locale go to the attack request and to the later owned-list refresh. The request
     * also gets the signed-in user's id separately.
     */
    public MonsterTeamMainPage(Activity activity,
                               MonsterCandidateAdapter.OnCandidateClickListener listener,
                               int versionCode, String locale) {
        this.listener = listener;
        this.activity = activity;
        this.versionCode = versionCode;
        this.locale = locale;
    }

    /**
     * Takes effect only at the next createView; a view that already exists keeps the team and
     * selection it was built with.
     */
    public void setSelectManager(MonsterTeamSelectManager selectManager) {
        this.selectManager = selectManager;
    }

    @Override
    public View createView(ViewGroup container) {
        // Returns null if a view already exists; release clears rootView so the page can be
        // rebuilt.
        if (rootView != null) {
            return null;
        }
        Log.d("MonsterTeamMainPage", "offerView");
        initView(container);
        // Both calls return early while binding or selectedMonsters is null, so initView has to
        // run first.
        loadSlotImages();
        updateAttackButton();
        return rootView;
    }

    private void initView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.monster_team_main_page,
                container, false);
        adapter = new MonsterCandidateAdapter(activity);
        adapter.setOnCandidateClickListener(listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext(),
                LinearLayoutManager.VERTICAL, false);
        rootView = binding.e();
        // Without a select manager, the binding gets no team or candidates and the adapter gets no
        // data.
        if (selectManager != null) {
            selectedMonsters = selectManager.getSelectMonsterList();
            team = selectManager.getSelectTeam();
            binding.setTeam(team);
            binding.setCandidates(selectedMonsters);
            adapter.setData(team.getCandidates(), selectedMonsters);
            Log.d("MonsterTeamMainPage", "mMonsterTeam = " + team.getName() + " member count = "
                    + team.getMemberNumber());
            Log.d("MonsterTeamMainPage", " candidate count = " + team.getCandidates().size());
        }
        if (selectedMonsters != null) {
            for (MonsterActor monster : selectedMonsters) {
                Log.d("MonsterTeamMainPage", "select monster id =  " + monster.getMonsterId());
            }
        }
        binding.candidateRecyclerView.setLayoutManager(layoutManager);
        binding.candidateRecyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so this list does not take part in nested scrolling with
        // an enclosing scrolling parent.
        binding.candidateRecyclerView.setNestedScrollingEnabled(false);
        binding.infohubMonsterTeamBackButton.setOnClickListener(view -> {
            activity.onBackPressed();
        });

    }

    private void loadSlotImages() {
        if (binding == null || selectManager == null) {
            return;
        }
        Log.d("MonsterTeamMainPage", "select team = " + selectManager.getSelectTeam().getName());
        Log.d("MonsterTeamMainPage", " select monster size = " + selectedMonsters.size());
        ArrayList<MonsterActor> candidates = selectManager.getSelectMonsterList();
        if (candidates != null) {
            // Entry i goes to slot i+1. The default branch skips any entry past index 4, so at
            // most five images load; for example, seven selected monsters fill slots 1 to 5.
            for (int i = 0; i < candidates.size(); i++) {
                MonsterActor monster = candidates.get(i);
                switch (i) {
                    case 0:
                        // The view's tag is set to the URL before loading, and the listener from
                        // createTagVisibilityListener receives the same view and URL.
                        binding.candidatePosition1.setTag(monster.getImageUrl());
                        FrescoImageLoader.getInstance().loadImage(binding.candidatePosition1,
                                monster.getImageUrl(), false,
                                ImageListeners.createTagVisibilityListener("MonsterTeamMainPage",
                                        binding.candidatePosition1,
                                        monster.getImageUrl()));

                        break;
                    case 1:

                        binding.candidatePosition2.setTag(monster.getImageUrl());
                        FrescoImageLoader.getInstance().loadImage(binding.candidatePosition2,
                                monster.getImageUrl(), false,
                                ImageListeners.createTagVisibilityListener("MonsterTeamMainPage",
                                        binding.candidatePosition2,
                                        monster.getImageUrl()));
                        break;
                    case 2:
                        binding.candidatePosition3.setTag(monster.getImageUrl());
                        FrescoImageLoader.getInstance().loadImage(binding.candidatePosition3,
                                monster.getImageUrl(), false,
                                ImageListeners.createTagVisibilityListener("MonsterTeamMainPage",
                                        binding.candidatePosition3,
                                        monster.getImageUrl()));
                        break;
                    case 3:
                        binding.candidatePosition4.setTag(monster.getImageUrl());
                        FrescoImageLoader.getInstance().loadImage(binding.candidatePosition4,
                                monster.getImageUrl(), false,
                                ImageListeners.createTagVisibilityListener("MonsterTeamMainPage",
                                        binding.candidatePosition4,
                                        monster.getImageUrl()));
                        break;
                    case 4:
                        binding.candidatePosition5.setTag(monster.getImageUrl());
                        FrescoImageLoader.getInstance().loadImage(binding.candidatePosition5,
                                monster.getImageUrl(), false,
                                ImageListeners.createTagVisibilityListener("MonsterTeamMainPage",
                                        binding.candidatePosition5,
                                        monster.getImageUrl()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateAttackButton() {
        if (binding == null || selectedMonsters == null) {
            return;
        }
        // Worked case: with a team of 5 and 3 selected, the need-number text shows 2 and the click
        // listener is cleared. With 5 or more selected, the attack text is shown and a click opens
        // the confirm dialog.
        if (selectedMonsters.size() >= team.getMemberNumber()) {
            binding.candidateCountText.setText(activity.getResources().getString(R.string.monster_team_attack));
            binding.candidateCountText.setOnClickListener(v -> {
                confirmAttack();
            });
        } else {
            int remainNumber = team.getMemberNumber() - selectedMonsters.size();
            binding.candidateCountText.setText(String.format(activity.getString(R.string.monster_team_need_number), remainNumber));
            binding.candidateCountText.setOnClickListener(null);
        }
    }

    @Override
    public void release() {
        // Calls after the first do nothing. Dialogs already shown and a running attack request
        // hold the activity, not the view, so they carry on after release.
        if (rootView != null) {
            Log.d("MonsterTeamMainPage", "cleanView");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
            binding.candidateRecyclerView.setAdapter(null);
            adapter = null;
            binding.d();
            binding = null;
            rootView = null;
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

    /**
     * coins is the award passed on to the final result dialog.
     */
    private void showAttackAnimation(final double coins) {
        Dialog progressDialog = showAttackingDialog();
        // Null means the activity was already finishing or destroyed, so no animation or follow-up
        // dialog is shown.
        if (progressDialog != null) {
            // A Handler built with no looper uses the current thread's looper; this method is
            // reached through runOnUiThread, so the delayed task also runs on the UI thread.
            Handler handler = new Handler();
            // After 3000 ms the activity is checked again, since it may have finished during the
            // animation. Otherwise the progress dialog is replaced by the city dialog, and
            // confirming that opens the result dialog.
            handler.postDelayed(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                MonsterNormalDialog normalDialog = new MonsterNormalDialog(activity, MonsterNormalDialog.TYPE_ATTACK_CITY);
                normalDialog.setOnDialogClickListener(new MonsterNormalDialog.onDialogClickListener() {
                    @Override
                    public void onCancel() {
                        normalDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        showResultDialog(coins);
                    }
                });
                normalDialog.show();
            }, 3000);
        }
    }

    private void showResultDialog(double awardCoins) {
        MonsterAttackResultDialog dialog = new MonsterAttackResultDialog(activity, awardCoins);
        // The result dialog's only callback runs the activity's back handling.
        dialog.setOnDialogClickListener(() -> {
            activity.onBackPressed();
        });
        dialog.show();
    }

    private Dialog showAttackingDialog() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        Dialog dialog = new Dialog(activity, R.style.RoundCornerDialog);
        dialog.setContentView(R.layout.monster_team_attack_ani_dialog);
        // The attack_img drawable in this layout must be an AnimationDrawable or the cast throws;
        // start() begins its frame animation.
        ImageView attackImg = (ImageView) dialog.findViewById(R.id.attack_img);
        AnimationDrawable attackAnim = (AnimationDrawable) attackImg.getDrawable();
        attackAnim.start();
        // Not cancelable, so back does not close it; on this page only the delayed task in
        // showAttackAnimation dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private void confirmAttack() {
        // Confirm starts the background request, and cancel only dismisses the dialog.
        MonsterNormalDialog normalDialog = new MonsterNormalDialog(activity, MonsterNormalDialog.TYPE_ATTACK_CONFIRM);
        normalDialog.setOnDialogClickListener(new MonsterNormalDialog.onDialogClickListener() {

            @Override
            public void onCancel() {
                normalDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                sendTeamAttack();
            }
        });
        normalDialog.show();
    }


    private void sendTeamAttack() {
        // The request blocks, so it runs on the background executor. Everything after the UI post
        // also runs on this thread.
        BackgroundExecutor.instance.executor.execute(() -> {
            String userKey = UserInfo.instance.getUserId();
            ArrayList<String> monsterIdList = new ArrayList<>();
            // Snapshot of the selection at request time, saved after success so the stored list
            // matches the ids sent.
            final ArrayList<MonsterActor> copy = new ArrayList<>(selectedMonsters);
            for (MonsterActor monster : selectedMonsters) {
                monsterIdList.add(monster.getMonsterId());
            }
            Log.d("MonsterTeamMainPage", "teamAttack userId = " + userKey + " team id = " +
                    team.getTeamId() + " monsterIdList = " + monsterIdList);
            PushTeamAttackTask task = new PushTeamAttackTask(userKey,
                    team.getTeamId(),
                    monsterIdList,
                    versionCode,
                    this.locale);
            // A null result, null data or false status ends here without any dialog or UI change.
            TaskResult taskResult = task.execute();
            if (taskResult != null) {
                final PushTeamAttackTask.TeamAttackResponse teamAttackResponse = (PushTeamAttackTask.TeamAttackResponse) taskResult.data;
                if (teamAttackResponse != null) {
                    Log.d("MonsterTeamMainPage","teamAttack teamAttackResponse = "+teamAttackResponse.toString());
                    if (teamAttackResponse.status) {
                        // The animation, dialogs and first_attack_city mission event are posted to
                        // the UI thread; saving and refreshing below go on here without waiting
                        // for them.
                        activity.runOnUiThread(() -> {
                            showAttackAnimation(teamAttackResponse.coins);
                            MissionTypeHolder holder = new MissionTypeHolder(MissionManager.MissionType.first_attack_city);
                            EventBus.getDefault().post(holder);
                        });
                        // Saves the snapshot rather than the live list. The next line needs the
                        // host to be a MonsterTeamActivity, or its cast throws.
                        DictMonsterRepository.getInstance().saveMonsters(copy);
                        ((MonsterTeamActivity) activity).setResultOk(true);
                        //更新金币
                        UserInfo.instance.updateCoins(teamAttackResponse.user_coins);
                        // Team records are rewritten only when the response includes teams;
                        // selectManager is set on this path because the selection came from it.
                        if (teamAttackResponse.teams != null) {
                            selectManager.writeTeamRecord(teamAttackResponse.teams);
                        }
                        //重新获取收納怪兽列表
                        MissionManager.getMonsterMyOwnListFromServer(activity, this.locale, versionCode);
                    }
                }
            }
        });
    }

}
