/*
 * Shows related news items, mixing in ads from the inherited placer when one is set. Each
 * position-based method first asks the placer whether a list position is an ad and otherwise
 * converts it to an index into news, so counts, view types, ids and binds agree. News rows get a
 * title, a CDN-resized thumbnail, comment and like counts and a source line. The like button posts
 * a NewsCardConfig on the default EventBus, and row taps reach the OnItemClickListener with the
 * news index.
 */
package com.jalvetra.infohub.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adzodiac.nativeads.AdZodiacAdRenderer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.analytics.FirebaseLogger;
import com.jalvetra.infohub.app.analytics.NewsCardConfig;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.helper.UserEventRecorder;
import com.jalvetra.infohub.app.holder.BaseNewsHolder;
import com.jalvetra.infohub.app.holder.NewsItemHolder;
import com.jalvetra.infohub.app.util.CdnUtils;
import com.jalvetra.infohub.app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class RelatedNewsAdapter extends AdPlacingAdapter {

    /**
     * The caller's list, kept by reference; refresh passes a changed size on to the placer and the
     * RecyclerView.
     */
    private List<InternalNewsActor> news;

    private FirebaseLogger analytics;
    private Context context;
    private OnItemClickListener listener;
    private String locale;
    private int imageHeight;
    public RelatedNewsAdapter(Context context, List<InternalNewsActor> news, String locale) {
        super();
        this.news = news;
        this.context = context;
        this.analytics = new FirebaseLogger(this.context);
        this.locale = locale;
        // Converts the news image height dimension to dp and snaps it to one of three request
        // heights: above 300 gives 450, above 225 gives 300, anything else 225. For example, 250
        // dp becomes 300 and exactly 300 dp also becomes 300.
        imageHeight = (int) ViewUtils.pxToDp(context,
            context.getResources().getDimension(R.dimen.infohub_news_height));
        if (imageHeight > 300) {
            imageHeight = 450;
        } else if (imageHeight > 225){
            imageHeight = 300;
        } else {
            imageHeight = 225;
        }

    }



    /**
     * Ad view types are the placer's type plus this offset, which keeps them apart from the news
     * row type, the default 0 from RecyclerView.Adapter. A placer type of 1 becomes 57.
     */
    private static final int AD_VIEW_TYPE_BASE = 56;

    // key under which the click handlers are cached on the item view
    private static final int CLICK_TAG_KEY = 555889479;

    @Override
    public int getItemViewType(int position) {
        if (placer != null) {
            // A placer type of 0 marks a position that is not an ad.
            int adViewType = placer.getAdViewType(position);
            if (adViewType != 0) {
                return AD_VIEW_TYPE_BASE + adViewType;
            }
            position = placer.getOriginalPosition(position);
        }
        return super.getItemViewType(position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class AdHolder extends RecyclerView.ViewHolder {
        public AdHolder(View view) {
            super(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;

        // Types from 56 up to 56 plus the placer's type count go to the matching ad renderer, and
        // a missing renderer is logged and yields null. Any other type inflates a news item
        // holder.
        if (placer != null && type >= AD_VIEW_TYPE_BASE &&type <= AD_VIEW_TYPE_BASE + placer.getAdViewTypeCount()) {
            AdZodiacAdRenderer adRenderer = placer.getAdRendererForViewType(type - AD_VIEW_TYPE_BASE);
            if (adRenderer == null) {
                Log.e("RelatedAdapter", "No view binder was registered for ads in AdZodiacRecyclerAdapter.");
                return viewHolder;
            }
            View adView = adRenderer.createAdView(parent.getContext(), parent);
            return new AdHolder(adView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.infohub_news_list_item, parent, false);
            return new NewsItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int originalPosition) {
        int position = originalPosition;
        if (placer != null) {
            // Ads are placed over the whole news range on every bind before the position is
            // tested. An ad position is rendered by the placer into the recycled item view and
            // nothing else is bound.
            placer.placeAdsInRange(0, news.size() - 1);
            if (placer.isAd(position)) {
                Log.d("RelatedAdapter", "originalPlacerPosition = " + originalPosition + "streamplacer is AD ");
                placer.getAdView(position, holder.itemView, null);
                return;
            }
            // From here on, position is an index into news, not a list position.
            position = placer.getOriginalPosition(position);
        }

        if (holder instanceof NewsItemHolder) {
            InternalNewsActor news = this.news.get(position);
            NewsItemHolder thumbnailHolder = (NewsItemHolder) holder;

            Log.d("RelatedAdapter", "originalPosition = " + position + " is news = " + news.getTitle());
            thumbnailHolder.titleText.setText(news.getTitle());

            String thumbnailUrl = news.getThumbnailUrl();
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                loadImage(thumbnailHolder.coverImage, thumbnailUrl);
                thumbnailHolder.coverImage.setVisibility(View.VISIBLE);
            } else {
                thumbnailHolder.coverImage.setVisibility(View.GONE);
            }
            thumbnailHolder.itemRoot.setBackgroundColor(Color.WHITE);
            // One ClickTag is cached per item view, and the like listener is attached only when it
            // is created. Later binds repoint its weak references, so the listener acts on the
            // news item and holder bound last.
            ClickTag clickTag = (ClickTag) holder.itemView.getTag(CLICK_TAG_KEY);
            if (clickTag == null) {
                clickTag = new ClickTag();
                holder.itemView.setTag(CLICK_TAG_KEY, clickTag);
                thumbnailHolder.likeButton.setOnClickListener(clickTag.likeListener);
            }

            clickTag.actorRef = new WeakReference<>(news);
            clickTag.holderRef = new WeakReference<>(thumbnailHolder);


            // The holder may lack a comment button; when it has one, the button shows only for a
            // count above zero.
            if (thumbnailHolder.commentButton != null){

                if (news.getCommentCount() > 0) {
                    thumbnailHolder.commentButton.setVisibility(View.VISIBLE);
                    thumbnailHolder.commentText.setText(String.valueOf(news.getCommentCount()));
                } else {
                    thumbnailHolder.commentButton.setVisibility(View.GONE);
                    thumbnailHolder.commentText.setText("");
                }

            }

            if (news.isLiked()) {
                thumbnailHolder.likeButton.setImageResource(R.drawable.ic_thumb_up_pink_24dp);
                // A liked item with a zero like count is changed in the model to 1 before the
                // count is shown.
                if (news.getLikeNumber() == 0) {
                    news.setLikeNumber(1);
                }
                // getColor with a theme argument exists from API 23, so older versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT > 22){
                    thumbnailHolder.likeCountText.setTextColor(context.getResources().getColor(R.color.app_style_pink, null));
                } else {
                    thumbnailHolder.likeCountText.setTextColor(context.getResources().getColor(R.color.app_style_pink));
                }
            } else {

                thumbnailHolder.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                if (Build.VERSION.SDK_INT > 22){
                    thumbnailHolder.likeCountText.setTextColor(context.getResources().getColor(R.color.source_gray, null));
                } else {
                    thumbnailHolder.likeCountText.setTextColor(context.getResources().getColor(R.color.source_gray));
                }
            }
            thumbnailHolder.likeCountText.setText(String.valueOf(news.getLikeNumber()));


            String mediaInfo = news.getSourceName();
            if (thumbnailHolder.timesourceText != null) {
                thumbnailHolder.timesourceText.setText(mediaInfo);
            }


            // Set only when a listener exists at bind time; it reports the news index captured
            // here, not the list position.
            if (listener != null) {
                final int clickPosition = position;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(clickPosition);
                    }
                });
            }

        }
    }



    @Override
    public int getItemCount() {
        int placerNum;
        if (placer != null) {
            // With a placer, the count includes the ad slots it adds for the news count; a null
            // list counts as 0 news items.
            placerNum = placer.getAdjustedCount(news != null ? news.size() : 0);
        } else {
            placerNum =  news != null ? news.size() : 0;
        }
        return placerNum;
    }

    @Override
    public long getItemId(int position) {
        if (placer != null) {
            // Ad rows take their id from the negated identity hash of their ad data; news rows use
            // their news index.
            Object adData = placer.getAdData(position);
            if (adData != null) {
                return -System.identityHashCode(adData);
            }
            position = placer.getOriginalPosition(position);
        }

        return position;
    }

    public void refresh() {
        Log.d("RelatedAdapter", "notifyDataChanged");
        if (placer != null) {
            // Ads are re-placed and the placer gets the new count before the RecyclerView is told
            // to rebind.
            placer.placeAdsInRange(0, news.size() - 1);
            placer.setItemCount(news.size());
        }
        notifyDataSetChanged();
    }



    /**
     * Holds the handlers for one item view and weak references to the news item and holder it last
     * showed. Each handler returns early once either reference is cleared.
     */
    private class ClickTag {
        public WeakReference<InternalNewsActor> actorRef;
        public WeakReference<BaseNewsHolder> holderRef;


        /**
         * Posts a NewsCardConfig asking for the opposite of the current liked state, with the
         * current unliked flag, as a LIKE action from the RELATED source. It changes neither the
         * item nor the views itself.
         */
        public View.OnClickListener likeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseNewsHolder contentHolder = holderRef.get();
                InternalNewsActor contentData = actorRef.get();
                if (contentHolder == null || contentData == null) {
                    return;
                }

                Log.d("RelatedAdapter", " like onclick");

                boolean isUnLiked = contentData.isUnliked();
                NewsCardConfig payload = new NewsCardConfig(
                    contentData.getId(),
                    UserEventRecorder.toContentType(contentData.getType()),
                    !contentData.isLiked(),
                    isUnLiked,
                    UserEventRecorder.Action.LIKE,
                    UserEventRecorder.Source.RELATED);

                EventBus.getDefault().post(payload);

            }
        };

        /**
         * Logs Bookmark_Click with "bookmark" or "disbookmark" and the locale, then posts a
         * NewsCardConfig asking for the opposite bookmark state.
         */
        public View.OnClickListener bookmarkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseNewsHolder contentHolder = holderRef.get();
                InternalNewsActor contentData = actorRef.get();
                if (contentHolder == null || contentData == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("bookmark", contentData.isBookmarked() ? "disbookmark" : "bookmark");
                bundle.putString("locale_info", locale);
                analytics.logEvent("Bookmark_Click", bundle);


                NewsCardConfig payload = new NewsCardConfig(
                    contentData.getId(),
                    UserEventRecorder.toContentType(contentData.getType()),
                    !contentData.isBookmarked(),
                    false,
                    UserEventRecorder.Action.BOOKMARK,
                    UserEventRecorder.Source.RELATED);

                EventBus.getDefault().post(payload);

                Log.d("Test", contentData.getTitle());
            }
        };


        /**
         * Logs Share_News with the locale, then starts an ACTION_SEND intent carrying the news
         * link as plain text through the stored context.
         */
        public View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseNewsHolder contentHolder = holderRef.get();
                InternalNewsActor contentData = actorRef.get();
                if (contentHolder == null || contentData == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("locale_info", locale);
                analytics.logEvent("Share_News", bundle);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, contentData.getLink());
                shareIntent.setType("text/plain");
                context.startActivity(shareIntent);
            }
        };
    }


    /**
     * Tags the view with the original URL and loads the CdnUtils-resized URL at the bucketed
     * imageHeight. It passes whether the URL is resizable and an aspect-ratio listener for this
     * view.
     */
    private void loadImage(final SimpleDraweeView imageView,final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setTag(imageUrl);
            FrescoImageLoader.getInstance().loadImage(
                imageView,
                CdnUtils.resizeUrl(imageUrl, imageHeight,3),
                CdnUtils.isResizableUrl(imageUrl),
                ImageListeners.createAspectRatioListener("RelatedAdapter", imageView, imageUrl)
            );
        }
    }

}
