/*
 * Binds a list of GiftActor entries to RecyclerView rows, showing the sender photo and name plus
 * one of two type labels. The accept button passes the gift and its bound position to
 * GiftInboxPage.receiveGift. removeGift deletes from the same list the adapter reads, refreshes
 * every row, and asks the page to show its empty state once the last gift is gone. After
 * clearListener, accept taps and the empty-state call are skipped.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.GiftActor;
import com.jalvetra.infohub.app.pages.GiftInboxPage;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
	private ArrayList<GiftActor> gifts;
	private GiftInboxPage listener;

	public GiftAdapter(ArrayList<GiftActor> gifts, GiftInboxPage listener) {
		this.gifts = gifts;
		this.listener = listener;
	}

	@Override
	public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item, parent, false);
		return new GiftViewHolder(view);
	}

	@Override
	public void onBindViewHolder(GiftViewHolder holder, final int pos) {
		GiftActor gift = gifts.get(pos);
		holder.photo.setImageURI(gift.info_photo);
		holder.name.setText(gift.info_name);
		// Only the exact string "monster" picks the monster icon and label; any other type value
		// shows the energy ones.
		if (gift.g_type.equals("monster")) {
			holder.typeIcon.setImageResource(R.drawable.ic_avatar_monster);
			holder.type.setText(R.string.gift_monster);
		} else {
			holder.typeIcon.setImageResource(R.drawable.ic_avatar_energy);
			holder.type.setText(R.string.gift_energy);
		}
		// The position captured here is the one from this bind; the full refresh in removeGift
		// rebinds rows so the captured positions follow the shortened list.
		holder.acceptButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.receiveGift(gift, pos);
            }
        });
	}

	@Override
	public int getItemCount() {
		// The count is read from the shared list, so removals made through removeGift are
		// reflected at once.
		return gifts.size();
	}

	public void clearListener(){
		listener = null;
	}
	public void removeGift(int index){
		gifts.remove(index);
		// A full data-set refresh rebinds every row rather than animating a single removal.
		notifyDataSetChanged();
		// The empty state is requested only when the list becomes empty and a page is still
		// attached.
		if (gifts.size() == 0 && listener != null) {
			listener.showEmptyState();
		}
	}

	/**
	 * Caches the views of one gift_item row so binding does not look them up again.
	 */
	class GiftViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView photo;
		TextView name;
		ImageView typeIcon;
		TextView type;
		Button acceptButton;

		GiftViewHolder(View itemView) {
			super(itemView);
			photo = (SimpleDraweeView) itemView.findViewById(R.id.gift_from_photo);
			typeIcon = (ImageView) itemView.findViewById(R.id.gift_type_pic);
			name = (TextView) itemView.findViewById(R.id.gift_from_name);
			type = (TextView) itemView.findViewById(R.id.gift_from_type);
			acceptButton = (Button) itemView.findViewById(R.id.gift_accept);
		}
	}
}
