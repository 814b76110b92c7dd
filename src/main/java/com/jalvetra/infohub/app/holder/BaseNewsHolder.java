/*
 * Holds the views shared by news list rows so subclasses only add their own: the action buttons,
 * the like and comment text, the time-and-source marquee and the read-status view.
 */
package com.jalvetra.infohub.app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.ui.ScrollTextView;

public class BaseNewsHolder extends RecyclerView.ViewHolder {
    public ImageButton likeButton;
    public TextView likeCountText;
    public ImageButton commentButton;
    public ImageButton optionButton;
    public ImageButton deleteButton;
    public TextView commentText;
    public ScrollTextView timesourceText;
    public View readStatusLayout;

    /**
     * Package-private, so rows are built through the subclasses in this package. Each lookup runs
     * once here so binding code can reuse the references.
     */
    BaseNewsHolder(View v) {
        super(v);
        timesourceText = (ScrollTextView) v.findViewById(R.id.infohub_news_timesource_tv);
        likeButton = (ImageButton)v.findViewById(R.id.infohub_like_ib);
        likeCountText = (TextView)v.findViewById(R.id.infohub_like_number_tv);
        commentText = (TextView)v.findViewById(R.id.infohub_comment_tv);
        commentButton = (ImageButton)v.findViewById(R.id.infohub_comment_ib);
        deleteButton = (ImageButton)v.findViewById(R.id.infohub_delete_button);
        optionButton = (ImageButton)v.findViewById(R.id.infohub_option_button);
        readStatusLayout = v.findViewById(R.id.infohub_news_item_has_read_layout);
    }

    /**
     * The null check lets layouts without the time-and-source view use this holder; when the view
     * is present, its marquee is started.
     */
    public void startTimesourceScroll() {
        if (timesourceText != null) {
            timesourceText.startMarquee();
        }
    }
}
