/*
 * Shows a RecyclerView of color swatches in colorKeys order, looking each key up in colorMap and
 * tinting the swatch with that entry's color. Selection is adapter state shared by binding and
 * clicks, held in selectedKey and selectedHolder. The chosen ColorItem is reported to the
 * DictDetailPage through bindEntry. onCreateViewHolder and onBindViewHolder just forward to
 * createHolder and bindHolder.
 */
package com.jalvetra.infohub.app.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.comment.ColorItem;
import com.jalvetra.infohub.app.pages.DictDetailPage;

import java.util.List;
import java.util.Map;

public class ColorAdapter extends RecyclerView.Adapter {
    private List<String> colorKeys;
    /**
     * The holder currently drawn highlighted, or null when none is; a click clears its background
     * before highlighting the clicked one.
     */
    private ColorHolder selectedHolder;
    /**
     * Key of the chosen color; it stays set across binds, so a swatch scrolled back into view is
     * highlighted again.
     */
    private String selectedKey;
    private Map<String, ColorItem> colorMap;
    private DictDetailPage listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class ColorHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public ImageView colorBlock;
        public boolean selected;

        public ColorHolder(View itemView) {
            super(itemView);
            container = (ConstraintLayout) itemView.findViewById(R.id.color_container);
            colorBlock = (ImageView) itemView.findViewById(R.id.color_block);
            selected = false;
        }
    }

    public ColorAdapter(List<String> colorKeys, Map<String, ColorItem> colorMap, DictDetailPage listener) {
        this.colorKeys = colorKeys;
        this.colorMap = colorMap;
        this.listener = listener;
    }

    /**
     * Drops every reference. Afterwards getItemCount and bindHolder would dereference null, so
     * this belongs after the adapter is no longer attached.
     */
    public void release() {
        colorKeys = null;
        colorMap = null;
        listener = null;
        selectedHolder = null;
    }

    public ColorHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dict_colot_item, parent, false);
        return new ColorHolder(view);
    }

    private void notifyColorSelected(ColorItem item) {
        listener.bindEntry(item);
    }

    public void bindHolder(final ColorHolder holder, final int position) {
        String colorKey = colorKeys.get(position);
        final ColorItem entry = colorMap.get(colorKey);

        if (entry != null) {
            // The entry's color string is multiplied onto the block's background drawable;
            // Color.parseColor throws IllegalArgumentException for a string it can't parse. Image
            // resource 0 removes an unknown-color icon left on a recycled holder.
            holder.colorBlock.getBackground().setColorFilter(Color.parseColor(entry.getColor()), PorterDuff.Mode.MULTIPLY);
            holder.colorBlock.setImageResource(0);
            holder.colorBlock.setContentDescription(colorKey);

            // The first entry bound while nothing is selected becomes the selection and is
            // reported to the listener. Later binds are highlighted only when they show the selected key.
            if (selectedKey == null) {
                selectedKey = colorKey;
                notifyColorSelected(entry);
            }
            if (colorKey.equals(selectedKey)) {
                holder.container.setBackgroundResource(R.drawable.app_white_2radius_fill_rectangle);
                selectedHolder = holder;
                holder.selected = true;
            } else {
                clearHighlight(holder);
            }
        } else {
            // Keys missing from colorMap show the unknown icon and never become the selection, and
            // the click listener below ignores them.
            holder.colorBlock.setImageResource(R.drawable.ic_color_unknown);
            holder.colorBlock.setContentDescription("Unknown");
            clearHighlight(holder);
        }

        // A click moves the highlight from the previous holder to this one, records the key and
        // notifies the listener, even when this color is already selected.
        holder.colorBlock.setOnClickListener(v -> {
            if (entry != null) {
                if (selectedHolder != null) {
                    selectedHolder.container.setBackgroundResource(0);
                    selectedHolder.selected = false;
                }
                selectedHolder = holder;
                selectedKey = colorKey;
                holder.selected = true;
                holder.container.setBackgroundResource(R.drawable.app_white_2radius_fill_rectangle);
                notifyColorSelected(entry);
            }
        });

    }

    /** A reused holder that no longer shows the selected key loses its highlight. */
    private void clearHighlight(ColorHolder holder) {
        holder.container.setBackgroundResource(0);
        if (selectedHolder == holder) {
            selectedHolder = null;
        }
        holder.selected = false;
    }

    @Override
    public int getItemCount() {
        return colorKeys.size();
    }
}
