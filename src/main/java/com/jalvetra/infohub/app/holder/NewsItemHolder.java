/*
 * Extends the shared news row views with the row root, title and cover image; the cover is a
 * Fresco drawee, so it loads images by URI.
 */
package com.jalvetra.infohub.app.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;

public class NewsItemHolder extends BaseNewsHolder {
    public View itemRoot;
    public SimpleDraweeView coverImage;
    public TextView titleText;

    public NewsItemHolder(View v) {
        super(v);
        itemRoot = v.findViewById(R.id.infohub_news_item_id);
        titleText = (TextView)v.findViewById(R.id.infohub_news_title_tv);
        coverImage = (SimpleDraweeView)v.findViewById(R.id.infohub_news_image_iv);
    }
}
