/*
 * Lists monster candidates with their icon, an ownership count text and a check or arrow icon, and
 * forwards row taps to an optional OnCandidateClickListener. setData supplies both the candidates
 * and the monsters already owned; it does not notify the RecyclerView. The adapter is the click
 * listener of each row root and recovers the tapped candidate from the root's tag set during
 * binding. The Context given at construction is used only to resolve the count strings.
 */
package com.jalvetra.infohub.app.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.actor.MonsterCandidateActor;
import com.jalvetra.infohub.app.binding.MonsterCandidateItemListBinding;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;

import java.util.ArrayList;

public class MonsterCandidateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener{

    private OnCandidateClickListener itemClickListener;
    private Context context;

    public interface OnCandidateClickListener{
        void onCandidateClick(View view, MonsterCandidateActor candidate);
    }

    public void setOnCandidateClickListener(OnCandidateClickListener listener){
        itemClickListener = listener;
    }


    public MonsterCandidateAdapter(Context context) {
        this.context = context;
    }

    private static class CandidateViewHolder extends RecyclerView.ViewHolder{

        private MonsterCandidateItemListBinding binding;
        private SimpleDraweeView photoView;
        private ImageView checkIcon;
        private TextView countText;

        public CandidateViewHolder(MonsterCandidateItemListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            photoView = binding.image;
            checkIcon = binding.arrow;
            countText = binding.count;
        }

        public void bind(MonsterCandidateActor candidate){
            binding.setActor(candidate);
        }
    }

    private ArrayList<MonsterCandidateActor> candidates;
    private ArrayList<MonsterActor> ownedMonsters;
    /**
     * Both lists are stored by reference. ownedMonsters may be null, in which case the check icon
     * keeps whatever image it already had.
     */
    public void setData(ArrayList<MonsterCandidateActor> candidates, ArrayList<MonsterActor> ownedMonsters){
        this.candidates = candidates;
        this.ownedMonsters = ownedMonsters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MonsterCandidateItemListBinding binding = DataBindingUtil.inflate
                (LayoutInflater.from(parent.getContext()), R.layout.monster_candidate_item_list, parent, false);
        binding.getRoot().setOnClickListener(this);
        return new CandidateViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CandidateViewHolder viewHolder = (CandidateViewHolder)holder;
        MonsterCandidateActor candidate = candidates.get(position);
        if (candidate != null) {
            Log.d("MonsterCandidateAdapter", " position = " + position + " candidate = " + candidate.getName());

        }
        viewHolder.bind(candidate);

        viewHolder.binding.getRoot().setTag(candidate);

        String countString;
        // A positive count fills the monster_candidate_already_has_count template with the number,
        // for example 3. Zero or less uses the fixed none string.
        if (candidate.getCount() > 0) {
            countString = String.format(context.getString(R.string.monster_candidate_already_has_count).toString(), candidate.getCount());
        } else {
            countString = context.getResources().getString(R.string.monster_candidate_already_has_none);
        }
        viewHolder.countText.setText(countString);

        viewHolder.photoView.setTag(candidate.getIconUrl());

        // First pass: the icon is shown only when the candidate's count is above zero; the
        // owned-monster check below may still show it.
        viewHolder.checkIcon.setVisibility((candidate.getCount() > 0) ? View.VISIBLE : View.GONE);

        if (ownedMonsters != null) {
            boolean isChecked = false;
            // A candidate counts as checked when any owned monster has the same code; the loop
            // runs to the end even after a match.
            for (MonsterActor monster : ownedMonsters) {
                isChecked = isChecked || (monster.getCode() == candidate.getCode());
            }

            // This only turns the icon on, never off, so an owned candidate with count 0 still
            // shows it. Example: count 2 and not owned gives a visible arrow, while count 0 and
            // owned gives a visible checkbox.
            if (isChecked)
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.checkIcon.setImageResource(isChecked ? R.drawable.ic_checkbox_on : R.drawable.arrow);
        }
        // Loads the icon through Fresco whatever the URL is, unlike MonsterAdapter, which hides
        // the photo when its URL is empty.
        FrescoImageLoader.getInstance().loadImage(viewHolder.photoView, candidate.getIconUrl(), false, ImageListeners.createTagVisibilityListener("MonsterCandidateAdapter", viewHolder.photoView, candidate.getIconUrl()));
    }

    @Override
    public int getItemCount() {
        return (candidates == null)? 0: candidates.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null)
            itemClickListener.onCandidateClick(v, (MonsterCandidateActor)v.getTag());
    }
}
