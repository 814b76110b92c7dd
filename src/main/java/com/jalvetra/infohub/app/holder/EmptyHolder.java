/*
 * A bare view holder that wraps a row view without looking up any of its children.
 */
package com.jalvetra.infohub.app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
