/*
 * Extends the shared news row views with a video row's root layout, title, cover image, playback
 * icon and length text, each looked up once.
 */
package com.jalvetra.infohub.app.holder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;

public class VideoHolder extends BaseNewsHolder {

    public TextView titleText;
    public ConstraintLayout root;
    public SimpleDraweeView coverImage;
    public ImageView playbackIcon;
    public TextView lengthText;

    public VideoHolder(View itemView) {
        super(itemView);
        // The cast requires that view to be a ConstraintLayout in the layout; any other type
        // throws ClassCastException here.
        root = (ConstraintLayout)itemView.findViewById(R.id.infohub_video_item_id);
        playbackIcon = (ImageView)itemView.findViewById(R.id.infohub_news_video_palyback_iv);
        titleText = (TextView)itemView.findViewById(R.id.infohub_video_title_tv);
        coverImage = (SimpleDraweeView)itemView.findViewById(R.id.infohub_video_image_iv);
        lengthText = (TextView)itemView.findViewById(R.id.infohub_video_length_tv);
    }
}
