/*
 * Holds a category row's image, label and action button, found once when the holder is made so
 * binding can reuse them.
 */
package com.jalvetra.infohub.app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;

public class CategoryHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView text;
    public Button actionButton;

    public CategoryHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.category_image);
        text = (TextView) itemView.findViewById(R.id.category_text);
        // No listener is attached here; this holder only keeps the reference.
        actionButton = (Button) itemView.findViewById(R.id.category_button);
    }
}
