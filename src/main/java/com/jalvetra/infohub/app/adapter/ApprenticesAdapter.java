/*
 * Shows a list of apprentices in a RecyclerView, one row each with photo, name, a type label and
 * two action buttons. The host page passed as actionHandler supplies the gift state and labels,
 * and it receives both button actions. onCreateViewHolder and onBindViewHolder only delegate to
 * createApprenticeViewHolder and bindViewHolder. Per-row state lives in ApprenticesViewHolder: the
 * bound apprentice id and whether energy was already given.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.ApprenticesActor;
import com.jalvetra.infohub.app.pages.ApprenticesPage;

import java.util.List;

public class ApprenticesAdapter extends RecyclerView.Adapter {

    private List<ApprenticesActor> apprentices;
    /**
     * Source of row state and target of button clicks. It is cleared by release, after which no
     * row may be bound or clicked, because both paths dereference it.
     */
    private ApprenticesPage actionHandler;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ApprenticesViewHolder)holder, position);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createApprenticeViewHolder(parent,type);
    }

    public ApprenticesAdapter(List<ApprenticesActor> apprentices, ApprenticesPage actionHandler) {
        this.apprentices = apprentices;
        this.actionHandler = actionHandler;
    }

    public class ApprenticesViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView photoView;
        TextView nameView;
        TextView countView;
        ImageButton giveEnergyButton;
        ImageButton giveMonsterButton;
        String apprenticeId;
        /**
         * Mirrors actionHandler.hasSentGift at bind time and is set by markEnergyGiven; while it
         * is true the energy button's click does nothing.
         */
        boolean energyGiven;

        ApprenticesViewHolder(View v){
            super(v);
            photoView = (SimpleDraweeView) v.findViewById(R.id.apprentice_photo);
            nameView = (TextView) v.findViewById(R.id.apprentice_name);
            countView = (TextView) v.findViewById(R.id.apprentice_count);
            giveEnergyButton = (ImageButton) v.findViewById(R.id.give_energy);
            giveMonsterButton = (ImageButton) v.findViewById(R.id.give_monster);
        }

        public String getApprenticeId(){
            return apprenticeId;
        }

        /**
         * Flips a row to the done state without rebinding it: the flag blocks further energy
         * clicks and the button shows the done image.
         */
        public void markEnergyGiven(){
            energyGiven = true;
            giveEnergyButton.setImageResource(R.drawable.btn_give_energy_done);
        }
    }

    public ApprenticesViewHolder createApprenticeViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.apprentices_item, parent, false);
        return new ApprenticesViewHolder(v);
    }
    public void bindViewHolder(ApprenticesViewHolder holder, int position){
        ApprenticesActor actor = apprentices.get(position);
        holder.photoView.setImageURI(actor.info_photo);
        holder.nameView.setText(actor.info_name);
        // Reset on every bind because holders are recycled; a value left over from another
        // apprentice would block or allow the energy click for the wrong person.
        holder.energyGiven = actionHandler.hasSentGift(actor.info_id);
        holder.apprenticeId = actor.info_id;
        if(holder.energyGiven) {
            holder.giveEnergyButton.setImageResource(R.drawable.btn_give_energy_done);
        }
        else {
            holder.giveEnergyButton.setImageResource(R.drawable.btn_give_energy);
        }
        holder.giveMonsterButton.setOnClickListener(v -> actionHandler.openMonsterSelect(actor.info_id));
        // The holder itself is passed to sendEnergy; calling markEnergyGiven on it stops further
        // clicks through the energyGiven check in this listener.
        holder.giveEnergyButton.setOnClickListener(v -> { if (!holder.energyGiven) actionHandler.sendEnergy(actor.info_id, holder);});
        holder.countView.setText(actionHandler.getTypeLabel(actor.f_type));
    }

    @Override
    public int getItemCount(){
        return apprentices.size();
    }

    public void release(){
        actionHandler = null;
    }
}
