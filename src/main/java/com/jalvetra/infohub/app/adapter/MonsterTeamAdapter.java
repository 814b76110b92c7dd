/*
 * Lists monster teams with a data-bound row per team and an image loaded through
 * FrescoImageLoader, and forwards row taps to an optional OnTeamClickListener. The adapter is the
 * click listener of each row root. onBindViewHolder tags the root with its MonsterTeamActor so
 * onClick can pass the tapped team on. setTeams replaces the list without notifying the
 * RecyclerView.
 */
package com.jalvetra.infohub.app.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;
import com.jalvetra.infohub.app.binding.MonsterTeamItemListBinding;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;

import java.util.ArrayList;

public class MonsterTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private OnTeamClickListener itemClickListener;

    public interface OnTeamClickListener{
        void onTeamClick(View view, MonsterTeamActor team);
    }

    public void setOnTeamClickListener(OnTeamClickListener listener){
        itemClickListener = listener;
    }

    private ArrayList<MonsterTeamActor> teams;

    public void setTeams(ArrayList<MonsterTeamActor> teams){
        // A null list yields zero rows; the caller must notify the RecyclerView after calling
        // this.
        this.teams = teams;
    }


    private static class TeamViewHolder extends RecyclerView.ViewHolder{

        private MonsterTeamItemListBinding binding;
        private SimpleDraweeView photoView;

        public TeamViewHolder(MonsterTeamItemListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            photoView = binding.image;
        }

        public void bind(MonsterTeamActor team){
            binding.setActor(team);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MonsterTeamItemListBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.monster_team_item_list, parent, false);
        binding.getRoot().setOnClickListener(this);
        return new TeamViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamViewHolder viewHolder = (TeamViewHolder)holder;

        MonsterTeamActor team = teams.get(position);
        viewHolder.bind(team);

        Log.d("MonsterTeamAdapter", " end time = " + team.getEndDatetime() + " img url = " + team.getImageUrl());

        // The tag must be set on every bind, since a recycled root would otherwise report the team
        // it showed before.
        viewHolder.binding.getRoot().setTag(team);

        // The photo view carries the same URL that is passed to createTagVisibilityListener,
        // keeping the two in step for the current team.
        viewHolder.photoView.setTag(team.getImageUrl());
        FrescoImageLoader.getInstance().loadImage(viewHolder.photoView, team.getImageUrl(), false, ImageListeners.createTagVisibilityListener("MonsterTeamAdapter", viewHolder.photoView, team.getImageUrl()));
    }

    @Override
    public int getItemCount() {
        return (teams == null)?0: teams.size();
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener has been set; otherwise the listener receives the
        // tapped root view and its tagged team.
        if (itemClickListener != null)
            itemClickListener.onTeamClick(v, (MonsterTeamActor)v.getTag());
    }
}
