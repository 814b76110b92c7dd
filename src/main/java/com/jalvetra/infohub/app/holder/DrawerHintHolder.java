/*
 * Keeps a drawer hint row's text view and its root view, the whole row, so callers can change the
 * text or act on the row itself.
 */
package com.jalvetra.infohub.app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvetra.infohub.R;

public class DrawerHintHolder extends RecyclerView.ViewHolder {

    public TextView hintText;
    public View root;

    public DrawerHintHolder(View itemView) {
        super(itemView);
        root = itemView;
        hintText = (TextView) itemView.findViewById(R.id.drawer_hint_text);
    }
}
