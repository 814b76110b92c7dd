/*
 * Holds the picture and name views of a simple item row, looked up once in the constructor so the
 * adapter can bind without repeated searches.
 */
package com.jalvetra.infohub.app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;

public class ItemHolder extends RecyclerView.ViewHolder {
    public ImageView picture;
    public TextView nameText;

    public ItemHolder(View itemView) {
        super(itemView);
        picture = (ImageView) itemView.findViewById(R.id.item_pic);
        nameText = (TextView) itemView.findViewById(R.id.item_name);
    }
}
