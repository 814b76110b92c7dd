/*
 * RecyclerView adapter base that only stores two AdZodiacStreamAdPlacer references, through public
 * fields and setters. Its own onCreateViewHolder returns null, onBindViewHolder does nothing and
 * getItemCount returns 0. RelatedNewsAdapter extends it and reads placer to mix ads into its list.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.adzodiac.nativeads.AdZodiacStreamAdPlacer;

public  class AdPlacingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AdZodiacStreamAdPlacer placer;
    public AdZodiacStreamAdPlacer altPlacer;

    public void setPlacer(AdZodiacStreamAdPlacer placer) {
        this.placer = placer;

    }

    public void setAltPlacer(AdZodiacStreamAdPlacer altPlacer) {
        this.altPlacer = altPlacer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
