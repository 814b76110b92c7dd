/*
 * Lists bookmarked news as news or video rows, each with a delete button and no like or comment
 * buttons. The list is passed in by the BookmarkPage, and the adapter changes it in place, calling
 * the page's refreshList after each change. Once register has been called, onMessageEvent receives
 * NewsCardConfig events on the main thread until unregister is called. A REPORT event removes the
 * matching entry. A BOOKMARK event removes the entry when isExpanded is false and restores the
 * last removed entry when it is true. Images are requested at a size derived from the news item
 * height dimension.
 */
package com.jalvetra.infohub.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.analytics.NewsCardConfig;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.helper.UserEventRecorder;
import com.jalvetra.infohub.app.holder.BaseNewsHolder;
import com.jalvetra.infohub.app.holder.NewsItemHolder;
import com.jalvetra.infohub.app.holder.VideoHolder;
import com.jalvetra.infohub.app.pages.BookmarkPage;
import com.jalvetra.infohub.app.util.CdnUtils;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFavorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<InternalNewsActor> newsDataList;
    /**
     * Read once from R.dimen.infohub_news_height and passed to CdnUtils.resizeUrl to size cover
     * image requests.
     */
    private int itemHeight;
    private BookmarkPage callback;
    /**
     * Holds only the most recently removed bookmark. A second removal replaces it, so only the
     * latest can be restored by a re-bookmark event.
     */
    private InternalNewsActor lastRemovedActor;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        BaseNewsHolder vh;
        // getItemViewType returns 0 for news and 2 for videos. Any non-zero type gets the video
        // layout.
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

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsItemHolder || holder instanceof VideoHolder) {
            InternalNewsActor item = newsDataList.get(position);
            BaseNewsHolder vh;

            if (holder instanceof NewsItemHolder) {
                NewsItemHolder newsHolder = (NewsItemHolder) holder;
                vh = newsHolder;

                newsHolder.titleText.setText(item.getTitle());

                String imageUrl = item.getThumbnailUrl();

                // While the page reports itself active, news rows hide their cover no matter what
                // URL they have. Video rows below always load theirs.
                if (callback.isActive()){
                    newsHolder.coverImage.setVisibility(View.GONE);
                }else if (!TextUtils.isEmpty(imageUrl)){
                    loadImage(newsHolder.coverImage, imageUrl, 0);
                    newsHolder.coverImage.setVisibility(View.VISIBLE);
                } else {
                    newsHolder.coverImage.setVisibility(View.GONE);
                }

            } else {
                VideoHolder videoHolder = (VideoHolder) holder;
                vh = videoHolder;
                videoHolder.titleText.setText(item.getTitle());
                // The length goes through formatDuration, so for example 125 is shown as "02:05".
                videoHolder.lengthText.setText(formatDuration(item.getVideoLength()));
                // Type 2 is passed so the CDN resize is for a video cover. News covers use 0.
                loadImage(videoHolder.coverImage, item.getThumbnailUrl(), 2);
            }
            vh.likeButton.setVisibility(View.GONE);
            vh.commentButton.setVisibility(View.GONE);
            // Only this adapter shows the delete button. The like and comment buttons are hidden
            // on every row.
            vh.deleteButton.setVisibility(View.VISIBLE);
            // Deleting first removes the bookmark through the page, then passes a BOOKMARK
            // NewsCardConfig for this item to EventBus.getDefault().post.
            vh.deleteButton.setOnClickListener(
                    view -> {
                        // The page removes the bookmark before the event is posted, and any
                        // registered subscriber, this adapter included, may react to that event.
                        callback.removeBookmark(item);
                        NewsCardConfig newsCardConfig = new NewsCardConfig(item.getId(),
                                UserEventRecorder.toContentType(item.getType()),
                                false,
                                false,
                                UserEventRecorder.Action.BOOKMARK,
                                UserEventRecorder.Source.BOOKMARK);
                        EventBus.getDefault().post(newsCardConfig);

                    });

            // The same entry as item is read again by position and shown as the source line.
            final String sourceName = newsDataList.get(position).getSourceName();
            vh.timesourceText.setText(sourceName);

            if (clickListener != null) {
                // The position is read at click time, not captured at bind, so it stays right after
                // rows are removed. Only rows bound after setClickListener get a listener.
                holder.itemView.setOnClickListener(view -> clickListener.onItemClick(holder.itemView,holder.getAdapterPosition()));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof BaseNewsHolder){
            BaseNewsHolder vh = (BaseNewsHolder) holder;
            // Every BaseNewsHolder starts its source text scrolling each time it comes back on
            // screen.
            vh.startTimesourceScroll();
        }
    }

    public NewsFavorAdapter(List<InternalNewsActor> data, BookmarkPage newsFavorFragment, Activity activity) {
        newsDataList = data;
        callback = newsFavorFragment;
        // The activity is used only to read the item height. The adapter does not keep it.
        itemHeight = (int) activity.getResources().getDimension(R.dimen.infohub_news_height);

    }

    public void setClickListener(NewsAdapter.OnNewsItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        InternalNewsActor newsActor = newsDataList.get(position);
        return newsActor.getType() == InternalNewsActor.ActorType.videos ? 2 : 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return newsDataList == null ? 0 : newsDataList.size();
    }

    public Object getItem(int position) {
        return newsDataList.get(position);
    }


    /**
     * The view is tagged with the original URL, not the resized one.
     */
    private void loadImage(SimpleDraweeView imageView, String url, int type) {
        // An empty URL clears whatever image the recycled view last showed.
        if (TextUtils.isEmpty(url)){
            imageView.setTag(null);
            imageView.setImageURI((String) null);
            return;
        }
        imageView.setTag(url);
        // CdnUtils decides whether the URL can be resized. The aspect ratio listener is given the
        // original URL and this adapter's name.
        FrescoImageLoader.getInstance()
                .loadImage(imageView, CdnUtils.resizeUrl(url, itemHeight, type), CdnUtils.isResizableUrl(url),
                        ImageListeners.createAspectRatioListener("NewsFavorAdapter", imageView, url));
    }

    /**
     * Seconds are split into hours, minutes and seconds. For example, 3725 gives "01:02:05" and
     * 125 gives "02:05". Locale.ENGLISH keeps the digits ASCII in any device locale.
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

    /**
     * Must be called before any event reaches onMessageEvent, and paired with unregister.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewsCardConfig config) {
        if (config != null) {
            UserEventRecorder.Action action = config.getAction();
            switch (action) {
                case REPORT:
                    // For REPORT, the config's name carries the news id.
                    String newsId = config.getName();
                    // The first entry whose id matches is removed, and the loop stops there as
                    // the list has changed. Null entries and null ids are skipped.
                    for (InternalNewsActor actor : newsDataList) {
                        if (actor != null) {
                            if (actor.getId() != null) {
                                if (actor.getId().equals(newsId)) {
                                    newsDataList.remove(actor);
                                    callback.refreshList();
                                    break;
                                }
                            }
                        }
                    }
                    break;

                case BOOKMARK:
                    String id = config.getName();
                    // isExpanded is read as the new bookmark state: true means bookmarked again,
                    // false means removed.
                    boolean isBookMark = config.isExpanded();
                    Log.d("NewsFavorAdapter", "isBookMark + " + String.valueOf(isBookMark));
                    if (isBookMark) {
                        // re-bookmarking restores the entry removed last
                        if (lastRemovedActor != null && id != null && id.equals(lastRemovedActor.getId())) {
                            lastRemovedActor.setBookmarked(true);
                            newsDataList.add(lastRemovedActor);
                            lastRemovedActor = null;
                            callback.refreshList();
                        }
                    } else {
                        // Same search as REPORT, but the removed entry is remembered so that a
                        // later re-bookmark can restore it.
                        for (InternalNewsActor actor : newsDataList) {
                            if (actor != null) {
                                if (actor.getId() != null) {
                                    if (actor.getId().equals(id)) {
                                        lastRemovedActor = actor;
                                        newsDataList.remove(actor);
                                        callback.refreshList();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }
}
