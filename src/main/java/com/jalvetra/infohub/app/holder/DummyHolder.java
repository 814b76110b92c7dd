/*
 * A view holder with no fields, for list rows that need no view lookups.
 */
package com.jalvetra.infohub.app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DummyHolder extends RecyclerView.ViewHolder {
    public DummyHolder(View itemView) {
        super(itemView);
    }
}
