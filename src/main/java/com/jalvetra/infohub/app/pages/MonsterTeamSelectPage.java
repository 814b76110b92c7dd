/*
 * Lists the monsters of one candidate, given through setCandidate before createView, and forwards
 * item clicks to the listener passed at construction. createView takes the candidate's monster
 * list and starts a background pass. The pass reads each monster's is_marked flag from the entry
 * table into the monster object, then builds the list view. When the pass finishes, it refreshes
 * the adapter on the UI thread unless release has run.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.actor.MonsterCandidateActor;
import com.jalvetra.infohub.app.adapter.MonsterAdapter;
import com.jalvetra.infohub.app.binding.MonsterTeamSelectPageBinding;
import com.jalvetra.infohub.app.database.DatabaseManager;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.ui.ViewProvider;

import java.util.ArrayList;

public class MonsterTeamSelectPage implements ViewProvider {
    private View rootView;
    private Activity activity;
    private MonsterTeamSelectPageBinding binding;
    private MonsterCandidateActor candidate;
    private ArrayList<MonsterActor> monsters;
    private MonsterAdapter adapter;
    private MonsterAdapter.OnItemClickListener listener;

    public MonsterTeamSelectPage(Activity activity,MonsterAdapter.OnItemClickListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public View createView(ViewGroup container) {
        if (rootView != null) {
            return null;
        }
        // setCandidate must have been called first, or this line throws a NullPointerException.
        monsters = candidate.getMonsters();
        // Returns at once; the refresh it posts to the UI thread is skipped if adapter or binding
        // is null when it runs.
        loadMonsterRecords();
        initView(container);
        return rootView;
    }

    public void setCandidate(MonsterCandidateActor candidate) {
        this.candidate = candidate;
    }

    private void initView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.monster_team_select_page,
                container, false);
        Log.d("MonsterTeamSelect", "offerView mCandidate =" + " " + candidate.getName());
        adapter = new MonsterAdapter(2);
        // Clicks are forwarded only when a listener was given; with a null listener, item clicks
        // do nothing.
        adapter.setOnItemClickListener(new MonsterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, MonsterActor monster) {
                if (listener != null) {
                    listener.onItemClick(v, monster);
                }
            }
        });
        adapter.setMonsters(monsters);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext(),
                LinearLayoutManager.VERTICAL, false);
        binding.selectRecyclerView.setLayoutManager(layoutManager);
        binding.selectRecyclerView.setAdapter(adapter);
        binding.backButton.setOnClickListener(view -> {
            activity.onBackPressed();
        });
        rootView = binding.e();
    }

    @Override
    public void release() {
        if (rootView != null) {
            Log.d("MonsterTeamSelect", "cleanView");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
            binding.selectRecyclerView.setAdapter(null);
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

    private void loadMonsterRecords() {
        BackgroundExecutor.instance.executor.execute(() -> {
            for (MonsterActor monster : monsters) {
                loadMarkedStatus(monster);
            }
            activity.runOnUiThread(() -> {
                if (adapter == null || binding == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
                binding.selectRecyclerView.setAdapter(adapter);
            });
        });
    }

    /**
     * Opens database 0 for each monster and closes it afterward. The flag is set only when exactly
     * one entry row matches the monster's id; with no match or several matches the monster keeps
     * its current value.
     */
    private void loadMarkedStatus(MonsterActor monster) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.getDatabase(0);
        if (null != db) {
            String selection = "monster_id = ? ";
            String[] selectArgs = {monster.getMonsterId()};
            Cursor cursor = db.query("entry", null, selection,
                    selectArgs, null, null, null);
            // With exactly one row the loop runs once: is_marked 1 marks the monster, and any
            // other value clears the mark.
            if (null != cursor && cursor.getCount() == 1) {
                while (cursor.moveToNext()) {
                    int is_marked = cursor.getInt(cursor.getColumnIndex("is_marked"));
                    monster.setMarked(is_marked == 1);
                }
            }
            cursor.close();
        }
        manager.closeDatabase(0);
    }
}
