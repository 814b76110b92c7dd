/*
 * Lists monsters in a RecyclerView using data-bound rows and reports row taps to an optional
 * OnItemClickListener. The adapter itself is the click listener of every row root.
 * onBindViewHolder tags each root with its MonsterActor so onClick can hand the tapped monster on.
 * Rows show the icon loaded through FrescoImageLoader, a favorite mark for marked monsters, and an
 * action button depending on the viewType fixed at construction.
 */
package com.jalvetra.infohub.app.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.binding.MonsterMyOwnListItemBinding;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;

import java.util.ArrayList;

public class MonsterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener {

    private OnItemClickListener itemClickListener;
    private ArrayList<MonsterActor> monsters;

    // viewType = 1 : show action button
    private int viewType = 0;

    public interface OnItemClickListener{
        void onItemClick(View view, MonsterActor monster);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    public MonsterAdapter(int viewType) {
        // Applied to every holder regardless of the view type RecyclerView passes to
        // onCreateViewHolder, so all rows of one adapter look alike.
        this.viewType = viewType;
    }

    private static class MonsterViewHolder extends RecyclerView.ViewHolder{

        private MonsterMyOwnListItemBinding binding;
        private SimpleDraweeView photoView;
        private ImageView favoriteIcon;

        public MonsterViewHolder(MonsterMyOwnListItemBinding binding, int viewType) {
            super(binding.getRoot());
            this.binding = binding;
            photoView = binding.itemImage;
            favoriteIcon = binding.statusImage;


            // Any value other than 1, including the default 0, hides the action button.
            if (viewType == 1)
                binding.actionButton.setVisibility(View.VISIBLE);
            else
                binding.actionButton.setVisibility(View.GONE);
        }

        public void bind(MonsterActor monsterActor){
            binding.setActor(monsterActor);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        MonsterMyOwnListItemBinding monsterMyOwnListItemBinding =
                DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.infohub_monster_myown_list_item, parent, false);
        monsterMyOwnListItemBinding.getRoot().setOnClickListener(this);

        return new MonsterViewHolder(monsterMyOwnListItemBinding, viewType);
    }

    public void setMonsters(ArrayList<MonsterActor> monsters){
        // Does not notify the RecyclerView, so the caller must trigger a refresh after replacing
        // the list; a null list yields zero rows.
        this.monsters = monsters;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null){
            // The tag is the MonsterActor stored on the root by the latest onBindViewHolder, so a
            // recycled row reports the monster it currently shows.
            itemClickListener.onItemClick(v, (MonsterActor)v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        MonsterViewHolder holder = (MonsterViewHolder)rawHolder;
        MonsterActor monsterActor = monsters.get(position);
        holder.bind(monsterActor);

        holder.binding.getRoot().setTag(monsterActor);

        String imgURL = monsterActor.getIconUrl();
        // Tagged with the same URL that is handed to createTagVisibilityListener below.
        holder.photoView.setTag(imgURL);
        holder.photoView.setVisibility(View.VISIBLE);

        if (monsterActor.isMarked()) {
            holder.favoriteIcon.setVisibility(View.VISIBLE);
            holder.favoriteIcon.setImageResource(R.drawable.ic_favmonster);
        } else {
            holder.favoriteIcon.setVisibility(View.GONE);
        }

        // An empty or null URL skips loading and hides the photo with INVISIBLE, which keeps its
        // space in the layout.
        if (!TextUtils.isEmpty(imgURL))
            FrescoImageLoader.getInstance().loadImage(holder.photoView, monsterActor.getIconUrl(), false, ImageListeners.createTagVisibilityListener("MonsterAdapter", holder.photoView, monsterActor.getIconUrl()));
        else
            holder.photoView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return (monsters == null) ? 0 : monsters.size();
    }
}
