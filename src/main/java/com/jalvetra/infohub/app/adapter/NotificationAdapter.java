/*
 * Shows a list of news entries as rows with a title, a cover image and a source line, with the
 * like and comment buttons hidden. The list is passed in and read as it is, with no copying or
 * filtering. A click hands the row's current adapter position to the listener set with
 * setClickListener, and getItem returns the entry at that position. Images are loaded at their
 * given URL without CDN resizing.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.holder.BaseNewsHolder;
import com.jalvetra.infohub.app.holder.NewsItemHolder;
import com.jalvetra.infohub.app.holder.VideoHolder;

import java.util.ArrayList;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<InternalNewsActor> actors;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        BaseNewsHolder vh;
        // Type 0 gets the news list layout. Any other type gets the video layout.
        if (type == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_news_list_item, parent, false);
            vh = new NewsItemHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_video_item, parent, false);
            vh = new VideoHolder(v);
        }
        return vh;
    }

    private NewsAdapter.OnNewsItemClickListener clickListener;

    public void setClickListener(NewsAdapter.OnNewsItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsItemHolder || holder instanceof VideoHolder) {
            BaseNewsHolder vh;
            InternalNewsActor item = actors.get(position);
            if (holder instanceof NewsItemHolder) {
                NewsItemHolder newsHolder = (NewsItemHolder) holder;
                vh = newsHolder;
                newsHolder.titleText.setText(item.getTitle());
                String imageUrl = item.getThumbnailUrl();
                // For news rows, loadImage hides nothing: an empty URL only clears the image and
                // leaves the view visible.
                loadImage(newsHolder.coverImage, imageUrl);
            } else {
                VideoHolder videoHolder = (VideoHolder) holder;
                vh = videoHolder;
                videoHolder.titleText.setText(item.getTitle());
                // For example, a length of 3725 is shown as "01:02:05".
                videoHolder.lengthText.setText(formatDuration(item.getVideoLength()));
                loadImage(videoHolder.coverImage, item.getThumbnailUrl());
            }

            vh.likeButton.setVisibility(View.GONE);
            vh.commentButton.setVisibility(View.GONE);

            // The source name is read by position from the same list as item.
            final String sourceName = actors.get(position).getSourceName();
            vh.timesourceText.setText(sourceName);

            if (clickListener != null) {
                // The position is read when the row is clicked, so removals made since binding do
                // not shift it. Rows bound before setClickListener keep no listener.
                holder.itemView.setOnClickListener(view -> clickListener.onItemClick(holder.itemView,holder.getAdapterPosition()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return actors.size();
    }

    public NotificationAdapter(ArrayList<InternalNewsActor> list) {
        actors = list;
    }

    public Object getItem(int position) {
        return actors.get(position);
    }


    private void loadImage(SimpleDraweeView imageView, String imageUrl) {
        // An empty URL clears the recycled view's previous image and returns early.
        if (TextUtils.isEmpty(imageUrl)){
            imageView.setTag(null);
            imageView.setImageURI((String) null);
            return;
        }
        imageView.setTag(imageUrl);
        // false is passed as the resizable flag, and the URL is used unchanged.
        FrescoImageLoader.getInstance()
                .loadImage(imageView, imageUrl, false,
                        ImageListeners.createAspectRatioListener("NotificationAdapter", imageView, imageUrl));
    }

    /**
     * Seconds are split into hours, minutes and seconds, each printed with two digits. A length
     * under 3600 drops the hours, so 125 gives "02:05". Locale.ENGLISH keeps the digits ASCII.
     */
    private String formatDuration(int videoLength) {
        int length = videoLength % 60;
        int minLength = videoLength / 60 % 60;
        int hourLength = videoLength / 3600;
        StringBuilder builder = new StringBuilder();
        if (hourLength == 0) {
            builder.append(String.format(Locale.ENGLISH, "%02d", minLength))
                    .append(":")
                    .append(String.format(Locale.ENGLISH, "%02d", length));

            return builder.toString();
        }

        builder.append(String.format(Locale.ENGLISH, "%02d", hourLength))
                .append(":")
                .append(String.format(Locale.ENGLISH, "%02d", minLength))
                .append(":")
                .append(String.format(Locale.ENGLISH, "%02d", length));
        return builder.toString();
    }

}
