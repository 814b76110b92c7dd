/*
 * Feeds a RecyclerView with news cards and mixes in ads from two placers inherited from
 * AdPlacingAdapter, with a search box row on top in normal-news mode. Every adapter position is
 * mapped back through the outer placer (altPlacer), then the inner placer (placer), then the
 * header offset, to reach an index in newsActors. getItemCount, getItemViewType, getItemId and
 * onBindViewHolder each walk that same chain. Binding fills the card views, loads thumbnails
 * through Fresco and attaches per-view click handlers that post like, bookmark and report events
 * on the EventBus. Once registerEventBus has been called, the main-thread subscribers take those
 * events and comment events, change the shared newsActors list, save the changed entry and call
 * refreshData, which re-places ads and redraws the list.
 */
package com.jalvetra.infohub.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adzodiac.nativeads.AdZodiacAdRenderer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.analytics.CommentPostedEvent;
import com.jalvetra.infohub.app.analytics.FirebaseLogger;
import com.jalvetra.infohub.app.analytics.MissionRule;
import com.jalvetra.infohub.app.analytics.NewsCardConfig;
import com.jalvetra.infohub.app.analytics.RuleHolder;
import com.jalvetra.infohub.app.news.ListFragmentFactory;
import com.jalvetra.infohub.app.news.NewsFragment;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.FrescoImageLoader;
import com.jalvetra.infohub.app.helper.ImageListeners;
import com.jalvetra.infohub.app.helper.UserEventRecorder;
import com.jalvetra.infohub.app.comment.ArticleData;
import com.jalvetra.infohub.app.task.MissionManager;
import com.jalvetra.infohub.app.ui.ReportDialog;
import com.jalvetra.infohub.app.util.CdnUtils;
import com.jalvetra.infohub.app.util.NewsCache;
import com.jalvetra.infohub.app.util.ViewUtils;
import com.jalvetra.infohub.app.video.VideoItem;
import com.jalvetra.infohub.app.holder.BaseNewsHolder;
import com.jalvetra.infohub.app.holder.BreakingNewsHolder;
import com.jalvetra.infohub.app.holder.DummyHolder;
import com.jalvetra.infohub.app.holder.ExoPlayerHolder;
import com.jalvetra.infohub.app.holder.NewsItemHolder;
import com.jalvetra.infohub.app.holder.SearchBoxHolder;
import com.jalvetra.infohub.app.holder.VideoHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsAdapter extends AdPlacingAdapter {

    private static final String TAG = "NewsAdapter";
    /**
     * Separate log tag for the ad-position mapping traces in getItemCount and onBindViewHolder, so
     * they can be filtered apart from the TAG output.
     */
    private static final String TESTAD = "TestAD";

    /**
     * Content view types from getItemViewType, alongside the literals 1, 2 and 5 used there. Ad
     * rows are encoded as 26 plus a type for altPlacer and 56 plus a type for placer, so content
     * types need to stay clear of those ranges or onCreateViewHolder would build an ad holder for
     * a news row.
     */
    private static final int APPS_NEWS = 6;
    private static final int BREAKING_NEWS = 7;
    private static final int SEARCH_BOX = 8;

    /**
     * NORMAL_TYPE thumbnails load at smallImageWidth in loadThumbnail. SMALL_IMAGE_TYPE inflates
     * the big item layout, loads at imageWidth, and is picked when the category config has
     * hasVideo set.
     */
    private static final int NORMAL_TYPE = 3;
    private static final int SMALL_IMAGE_TYPE = 4;

    /**
     * Multiplier for the heights restored when text-only mode is turned off: 150 for video rows
     * and 48 for the player bottom block. With scale 3 these become 450 and 144, set straight into
     * LayoutParams, which take pixels.
     */
    private int scale;
    /**
     * Content index (header and ads removed) whose read-status strip is shown; -1 means none,
     * because content indices start at 0.
     */
    private int highlightedPosition = -1;
    private OnNewsItemClickListener itemClickListener;

    private NewsFragment newsHost;
    /**
     * The caller's list itself, not a copy: this adapter removes entries and edits counts in
     * place, and it reads the list on every mapping call. Any change has to be followed by
     * refreshData so the placers' item counts match the list size again.
     */
    private List<InternalNewsActor>  newsActors;

    private Activity activity;

    private String category;
    private String localeInfo;
    /**
     * Per-category layout config read from NewsCache; it may be null, which getItemViewType checks
     * before reading hasVideo.
     */
    private ArticleData layoutConfig;

    /**
     * Fixed request width passed to CdnUtils.resizeUrl for every thumbnail that is not
     * NORMAL_TYPE, and for player cover images.
     */
    private int imageWidth;
    private int smallImageWidth;

    private FirebaseLogger analytics;

    private int maxCacheSize = 300000;
    private int minCacheSize = 250000;

    private final int bufferSize = 65536;

    private final int pageSize = 256;

    private int adHeightDp = 150;

    /**
     * Passed on to ReportDialog when the user reports an item.
     */
    private int versionCode;

    private boolean breakNewsEnabled = false;

    /**
     * Casts the fragment to NewsFragment, so any other Fragment type fails here with
     * ClassCastException. The fragment must already be attached, because the result of getActivity
     * is used at once for resources and the analytics context.
     */
    public NewsAdapter(Fragment fragment, List<InternalNewsActor> newsItemList,
                       String category, int scale, String localeInfo, boolean enableBreakNews, int versionCode) {
        super();
        this.newsHost = (NewsFragment) fragment;
        this.newsActors = newsItemList;
        this.activity = fragment.getActivity();
        this.imageWidth = 450;
        // Reads the small-news width dimension and converts it with ViewUtils.dpToPx; this width
        // is used only for NORMAL_TYPE thumbnails.
        this.smallImageWidth = ViewUtils.dpToPx(activity, activity.getResources().getDimension(R.dimen.infohub_small_news_width));
        this.category = category;
        this.layoutConfig = NewsCache.getCategoryConfig(category);
        this.scale = scale;
        this.versionCode = versionCode;
        this.localeInfo = localeInfo;

        // Built from the application context rather than the activity.
        analytics = new FirebaseLogger(activity.getApplicationContext());

        this.breakNewsEnabled = enableBreakNews;
    }

    public void setItemClickListener(OnNewsItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * With both placers null, every mapping method skips its ad branches and positions pass
     * through only the header offset. Counts change at once, so rows already laid out keep their
     * old ad slots until the next refreshData or notify call.
     */
    public void clearAdPlacers() {
        placer = null;
        altPlacer = null;
    }

    /**
     * Positions at or past getItemCount minus the header row turn the highlight off. Example:
     * normal mode, 20 items and no placers gives a count of 21 and a bound of 20, so pos 19 is
     * kept and pos 20 becomes -1. The count includes ad rows, so with placers the bound is larger
     * than the content size.
     */
    public void setHighlightedPosition(int pos) {
        int itemCount = getItemCount();
        int originalPos = removeHeaderOffset(itemCount);
        if (pos >= originalPos) {
            this.highlightedPosition = -1;
        } else {
            this.highlightedPosition = pos;
        }
    }

    /**
     * The search box is checked before the ad ranges because its type, 8, is fixed. Ad types
     * arrive from getItemViewType as 26 plus a type or 56 plus a type and are decoded here by
     * taking off the base. A placer with no renderer for the decoded type makes this method log
     * and return a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == SEARCH_BOX) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
            return new SearchBoxHolder(headerView, newsHost.getActivity(), newsHost.getLocale());
        }

        if (placer != null) {
            // Example: viewType 28 gives cardType 2, and altPlacer is asked for its renderer for
            // type 2. The upper bound is inclusive, so the range covers 26 through 26 plus the
            // placer's type count.
            if (altPlacer != null && viewType >= 26 && viewType <= 26 + altPlacer.getAdViewTypeCount()) {
                int cardType = viewType - 26;
                AdZodiacAdRenderer adRenderer = altPlacer.getAdRendererForViewType(cardType);
                if (adRenderer == null) {
                    Log.e("NewsAdapter", "No view binder was registered for ads in AdZodiacRecyclerAdapter.");
                    return holder;
                }

                View adView = adRenderer.createAdView(parent.getContext(), parent);
                return new AdViewHolder(adView);
            }

            // Same decoding for the inner placer: viewType 57 gives cardType 1 for placer.
            if (viewType >= 56 && viewType <= 56 + placer.getAdViewTypeCount()) {
                int cardType = viewType - 56;
                AdZodiacAdRenderer adRenderer = placer.getAdRendererForViewType(cardType);
                if (adRenderer == null) {
                    Log.e("NewsAdapter", "No view binder was registered for ads in AdZodiacRecyclerAdapter.");
                    return holder;
                }

                View adView = adRenderer.createAdView(parent.getContext(), parent);
                return new AdViewHolder(adView);
            }
        }

        Log.d(TAG, "category = "  + category + "viewType = " + viewType);

        // Content rows: 3 is the plain list card, 1 is the loading row with an animated header
        // image, 4 is the big card layout, 5 is the player card, 6 is the final-batch layout with
        // DummyHolder, and 7 is the breaking-news card.
        if (viewType == NORMAL_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_news_list_item, parent, false);
            holder = new NewsItemHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_recyclerview_header_footer, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == SMALL_IMAGE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_news_list_big_item, parent, false);
            holder = new NewsItemHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exoplayer_test_item, parent, false);
            holder = new ExoPlayerHolder(view);
        } else if (viewType == APPS_NEWS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_news_list_item_final, parent, false);
            holder = new DummyHolder(view);
        } else if (viewType == BREAKING_NEWS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.break_news_item, parent, false);
            holder = new BreakingNewsHolder(view);
        } else {
            // Fallback for every other type, including 2, which getItemViewType returns for video
            // items.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_video_item, parent, false);
            holder = new VideoHolder(view);
        }

        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Only normal-news mode has the search box row at position 0, so this test gates every header
     * offset in the adapter.
     */
    private boolean isNormalNewsMode() {
        return newsHost.getNewsType() == types.NewsType.NormalNews;
    }

    /**
     * Adds the search box row only when the list has items, so an empty list shows nothing at all.
     * Example: 10 items gives 11 and 0 items gives 0. With placers, getItemCount passes the
     * ad-adjusted count here, while the emptiness test still looks at newsActors.
     */
    private int addHeaderOffset(int pos) {
        if (isNormalNewsMode()) {
            int size = newsActors.size();
            return size == 0 ? 0 : pos + 1;
        }

        return pos;
    }

    /**
     * Takes the search box row back off in normal mode. Position 0 would map to -1, which is why
     * getItemViewType, getItemId and onBindViewHolder handle position 0 before they call this.
     */
    private int removeHeaderOffset(int pos) {
        if (isNormalNewsMode()) {
            return pos - 1;
        }

        return pos;

    }

    /**
     * Counts nest from the inside out: content size, then placer rows, then altPlacer rows, then
     * the header row. Example: 30 items, placer adds 2 ads for 32, altPlacer adds 1 for 33, and
     * the search box makes 34.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (placer != null) {
            if (altPlacer != null) {
                itemCount = altPlacer.getAdjustedCount(placer.getAdjustedCount(newsActors != null ? newsActors.size() : 0));
            } else {
                Log.d(TESTAD, " newsActorsList size = " + newsActors.size() + category);
                itemCount = placer.getAdjustedCount(newsActors != null ? newsActors.size() : 0);
                Log.d(TESTAD, "getItemCount = " + itemCount);
            }

            itemCount = addHeaderOffset(itemCount);
        } else {
            if (newsActors != null) {
                itemCount = addHeaderOffset(newsActors.size());
            }
        }

        return itemCount;
    }

    /**
     * Removes only the header offset, not any ad rows, so the position given must already be a
     * content-level position without ads.
     */
    public Object getItem(int position) {
        return newsActors.get(removeHeaderOffset(position));
    }

    /**
     * Ads are placed only in the window covering the last 11 content items. Example: 40 items
     * gives a range of 29 to 40. altPlacer works in placer-adjusted positions, so if placer added
     * 3 ads, its range is 32 to 43 over 43 rows. Each placer is then given its new item count
     * before notifyDataSetChanged redraws every row.
     */
    public void refreshData() {
        Log.d(TAG, "notifyDataChanged");
        if (placer != null) {
            placer.placeAdsInRange(newsActors.size() - 11, newsActors.size());
            placer.setItemCount(newsActors.size());
            if (altPlacer != null) {
                int placerSize = placer.getAdjustedCount(newsActors.size());
                altPlacer.placeAdsInRange(placerSize - 11, placerSize);
                altPlacer.setItemCount(placerSize);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The steps run in this order: search box, altPlacer ad check, map to placer positions, placer
     * ad check, map to content positions, then header removal. Each step has to see the position
     * in the coordinates of its own layer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && isNormalNewsMode()) {
            return SEARCH_BOX;
        }

        if (placer != null) {
            if (altPlacer != null) {
                int adViewType = altPlacer.getAdViewType(position);
                if (adViewType != 0) {
                    // An ad row from the outer placer is encoded as 26 plus its ad type, so ad
                    // type 2 becomes 28, which onCreateViewHolder decodes.
                    return 26 + adViewType;
                }

                position = altPlacer.getOriginalPosition(position);
            }

            int adViewType = placer.getAdViewType(position);
            if (adViewType != 0) {
                // An ad row from the inner placer is encoded as 56 plus its ad type, so ad type 1
                // becomes 57.
                return 56 + adViewType;
            }

            position = placer.getOriginalPosition(position);
        }

        int originalPos = isNormalNewsMode() ? removeHeaderOffset(position) : position;
        // Item kinds with their own layouts return here. Every other kind falls through to the
        // category and breaking-news choice below.
        switch (newsActors.get(originalPos).getType()) {
            case LoadingView:
                return 1;
            case videos:
                return 2;
            case FinalBatch:
                return APPS_NEWS;
            case images:
                return 5;
        }

        // A category config with hasVideo wins over the breaking-news flag. Only when neither
        // applies does the row get the plain NORMAL_TYPE card.
        if (layoutConfig != null && layoutConfig.hasVideo) {
            return SMALL_IMAGE_TYPE;
        } else if (breakNewsEnabled) {
            return BREAKING_NEWS;
        } else {
            return NORMAL_TYPE;
        }
    }

    /**
     * Gives id 0 to the search box. Ad rows get the negated identity hash of their ad data object,
     * so the id follows that object rather than its row. Content rows get their content index once
     * ads and the header are removed.
     */
    @Override
    public long getItemId(int position) {
        if (position == 0 && isNormalNewsMode()) {
            return 0;
        }

        if (placer != null) {
            if (altPlacer != null) {
                Object adItem = altPlacer.getAdData(position);
                if (adItem != null) {
                    return -System.identityHashCode(adItem);
                }

                position = altPlacer.getOriginalPosition(position);
            }

            Object adItem = placer.getAdData(position);
            if (adItem != null) {
                return -System.identityHashCode(adItem);
            }

            position = placer.getOriginalPosition(position);
        }

        return isNormalNewsMode() ? removeHeaderOffset(position) : position;
    }

    /**
     * Before each lookup, each placer is asked to place ads within 11 rows on both sides of the
     * position in its own coordinates. Example: position 20 asks altPlacer for 9 to 31. An ad row
     * is filled by that placer's getAdView into the existing item view, and the method returns
     * there, so ad rows skip all card binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0 && isNormalNewsMode()) {
            return;
        }

        int originalPlacerPosition = position;
        int originalPosition = position;

        if (placer != null) {
            if (altPlacer != null) {
                altPlacer.placeAdsInRange(position - 11, position + 11);
                if (altPlacer.isAd(position)) {
                    Log.d(TESTAD, "position = " + position + "streamplacer2 is AD ");
                    altPlacer.getAdView(position, viewHolder.itemView, null);
                    return;
                }

                originalPlacerPosition = altPlacer.getOriginalPosition(position);
                Log.d(TESTAD, "position = " + position + "streamplacer2 not AD  originalPlacerPosition = " + originalPlacerPosition);
            }

            placer.placeAdsInRange(originalPlacerPosition - 11, originalPlacerPosition + 11);
            if (placer.isAd(originalPlacerPosition)) {
                Log.d(TESTAD, "originalPlacerPosition = " + originalPlacerPosition + "streamplacer1 is AD ");
                placer.getAdView(originalPlacerPosition, viewHolder.itemView, null);
                return;
            }

            originalPosition = placer.getOriginalPosition(originalPlacerPosition);
            Log.d(TESTAD, "originalPlacerPosition = " + originalPlacerPosition + "streamplacer1 not AD  originalPosition = "
                    + originalPosition);
        }

        // These four holder types share the card binding below; the loading row is handled in the
        // last branch.
        BaseNewsHolder holder = null;
        if (viewHolder instanceof NewsItemHolder || viewHolder instanceof VideoHolder
                || viewHolder instanceof ExoPlayerHolder || viewHolder instanceof BreakingNewsHolder) {
            // originalPos is the index into newsActors and is used for the data and the highlight
            // check. originalPosition still counts the search box row in normal mode, and that is
            // the value the item click callback gets.
            int originalPos = isNormalNewsMode() ? removeHeaderOffset(originalPosition)
                    : originalPosition;
            InternalNewsActor itemData = newsActors.get(originalPos);
            String sourceName = itemData.getSourceName();

            if (viewHolder instanceof NewsItemHolder) {
                NewsItemHolder newsHolder = (NewsItemHolder) viewHolder;
                holder = newsHolder;

                newsHolder.titleText.setText(itemData.getTitle());

                final String imageUrl = itemData.getThumbnailUrl();

                // The URL tag is set before the text-only check, so cards in text-only mode still
                // carry their image URL.
                newsHolder.coverImage.setTag(imageUrl);

                Log.d(TAG, "title = " + itemData.getTitle() + " image url = " + itemData.getThumbnailUrl()
                        + " originalPosition = " + originalPosition + " originalPlacerPosition = "
                        + originalPlacerPosition + " position = " + position);

                // A visible image allows three title lines. Text-only mode or a missing URL hides
                // the image and allows two.
                if (newsHost.isTextOnlyMode()) {
                    newsHolder.coverImage.setVisibility(View.GONE);
                    newsHolder.titleText.setMaxLines(2);
                } else {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadThumbnail(newsHolder.coverImage, imageUrl, newsHolder.getItemViewType());
                        newsHolder.coverImage.setVisibility(View.VISIBLE);
                        newsHolder.titleText.setMaxLines(3);
                    }
                    else {
                        newsHolder.coverImage.setVisibility(View.GONE);
                        newsHolder.titleText.setMaxLines(2);
                    }
                }
            } else if (viewHolder instanceof VideoHolder) {
                VideoHolder videoHolder = (VideoHolder) viewHolder;
                holder = videoHolder;
                videoHolder.titleText.setText(itemData.getTitle());

                // In text-only mode a video row with nonzero height is shrunk to 0 and the method
                // returns, skipping comments, likes and click handlers. A row already at 0 carries
                // on binding. Leaving text-only mode brings the height back to scale*150.
                ViewGroup.LayoutParams params = videoHolder.itemView.getLayoutParams();
                if (newsHost.isTextOnlyMode()) {
                    if (params.height != 0) {
                        params.height = 0;
                        videoHolder.itemView.setLayoutParams(params);
                        return;
                    }
                } else {
                    if (params.height == 0) {
                        params.height = scale * 150;
                        videoHolder.itemView.setLayoutParams(params);
                    }
                }

                // Video length is shown as mm:ss, or hh:mm:ss once it reaches an hour; see
                // formatDuration.
                videoHolder.lengthText.setText(formatDuration(itemData.getVideoLength()));

                if (!TextUtils.isEmpty(itemData.getThumbnailUrl())) {
                    loadThumbnail(videoHolder.coverImage, itemData.getThumbnailUrl(), videoHolder.getItemViewType());
                } else {
                    // Clears the tag and image so a recycled view does not keep showing the
                    // thumbnail of the item it last held.
                    videoHolder.coverImage.setTag(null);
                    videoHolder.coverImage.setImageURI((String) null);
                }
            } else if (viewHolder instanceof BreakingNewsHolder) {
                BreakingNewsHolder breakingHolder = (BreakingNewsHolder) viewHolder;
                holder = breakingHolder;

                breakingHolder.breakingTitle.setText(itemData.getTitle());
            } else {
                ExoPlayerHolder exoPlayerHolder = (ExoPlayerHolder) viewHolder;
                holder = exoPlayerHolder;

                // Controls and cover are hidden on every bind. In text-only mode the bottom block
                // is shrunk to 0 and the method returns early, in the same way as video rows;
                // otherwise it comes back at scale*48.
                ViewGroup.LayoutParams params = exoPlayerHolder.bottomBlock.getLayoutParams();

                exoPlayerHolder.setControlsVisible(false);
                exoPlayerHolder.setCoverVisible(false);

                if (newsHost.isTextOnlyMode()) {
                    if (params.height != 0) {
                        exoPlayerHolder.playButton.setVisibility(View.GONE);
                        exoPlayerHolder.coverImage.setVisibility(View.GONE);

                        params.height = 0;
                        exoPlayerHolder.bottomBlock.setLayoutParams(params);
                        return;
                    }
                } else {
                    if (params.height == 0) {
                        params.height = scale * 48;
                        exoPlayerHolder.bottomBlock.setLayoutParams(params);

                        exoPlayerHolder.playButton.setVisibility(View.VISIBLE);
                        exoPlayerHolder.coverImage.setVisibility(View.VISIBLE);
                    }

                    exoPlayerHolder.setUrl(itemData.getLink());

                    // The badge is made visible first so a recycled view that hid it earlier shows
                    // it again. compareTo equal to 0 is an exact, case-sensitive match on four
                    // known source names; any other source hides the badge.
                    exoPlayerHolder.gifSourceView.setVisibility(View.VISIBLE);
                    if (sourceName.compareTo("9GAG") == 0) {
                        exoPlayerHolder.gifSourceView.setImageResource(R.drawable.ic_gif_9gag);
                    } else if (sourceName.compareTo("Giphy") == 0) {
                        exoPlayerHolder.gifSourceView.setImageResource(R.drawable.ic_gif_giphy);
                    } else if (sourceName.compareTo("Tenor") == 0) {
                        exoPlayerHolder.gifSourceView.setImageResource(R.drawable.ic_gif_tenor);
                    } else if (sourceName.compareTo("Makeagif") == 0) {
                        exoPlayerHolder.gifSourceView.setImageResource(R.drawable.ic_gif_makeagif);
                    } else {
                        exoPlayerHolder.gifSourceView.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(itemData.getThumbnailUrl())) {
                        // The holder is passed as a VideoItem so the aspect-ratio listener can act
                        // on the player card once the image has loaded.
                        loadImageWithListener(exoPlayerHolder.coverImage, itemData.getThumbnailUrl(), exoPlayerHolder);
                    } else {
                        exoPlayerHolder.coverImage.setTag(null);
                        exoPlayerHolder.coverImage.setImageURI((String) null);
                    }
                }
            }

            // Holders without a comment button skip this. With a count of zero the button is
            // hidden and its text cleared, so a recycled view drops the old number.
            if (holder.commentButton != null) {
                if (itemData.getCommentCount() > 0) {
                    holder.commentButton.setVisibility(View.VISIBLE);
                    holder.commentText.setText(String.valueOf(itemData.getCommentCount()));
                } else {
                    holder.commentButton.setVisibility(View.GONE);
                    holder.commentText.setText("");
                }
            }

            // set like state
            if (itemData.isLiked()) {
                // A liked item never shows zero likes. This writes 1 into the actor itself, so
                // later binds and saves see the changed count.
                if (itemData.getLikeNumber() == 0) {
                    itemData.setLikeNumber(1);
                }

                // Player cards use their own like drawables and a fixed RGB colour. Other cards
                // read app_style_pink, using the theme-aware getColor overload from API 23 and the
                // older one below it.
                if (holder instanceof ExoPlayerHolder) {
                    holder.likeButton.setImageResource(R.drawable.ic_like_m_on);
                    holder.likeCountText.setTextColor(Color.rgb(255, 90, 90));
                } else {
                    holder.likeButton.setImageResource(R.drawable.ic_thumb_up_pink_24dp);
                    if (Build.VERSION.SDK_INT > 22) {
                        holder.likeCountText.setTextColor(activity.getResources().getColor(R.color.app_style_pink, null));
                    } else {
                        holder.likeCountText.setTextColor(activity.getResources().getColor(R.color.app_style_pink));
                    }
                }
            } else {
                if (holder instanceof ExoPlayerHolder) {
                    holder.likeButton.setImageResource(R.drawable.ic_like_m);
                    holder.likeCountText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                    if (Build.VERSION.SDK_INT > 22) {
                        holder.likeCountText.setTextColor(activity.getResources().getColor(R.color.source_gray, null));
                    } else {
                        holder.likeCountText.setTextColor(activity.getResources().getColor(R.color.source_gray));
                    }
                }
            }

            if (holder.optionButton != null) {
                holder.optionButton.setVisibility(View.VISIBLE);
            }

            // One handler set is cached per item view in a view tag. Listeners are attached only
            // on the first bind of that view, and later binds reuse them.
            ItemClickHandlers clickHandlers =
                    (ItemClickHandlers) viewHolder.itemView.getTag(R.id.recycler_view_click_handlers_view_tag_id);

            if (clickHandlers == null) {
                clickHandlers = new ItemClickHandlers();

                viewHolder.itemView.setTag(R.id.recycler_view_click_handlers_view_tag_id, clickHandlers);
                holder.likeButton.setOnClickListener(clickHandlers.likeListener);

                if (holder.optionButton != null) {
                    holder.optionButton.setOnClickListener(clickHandlers.hideListener);
                }

                if (holder instanceof ExoPlayerHolder) {
                    ExoPlayerHolder exoHolder = (ExoPlayerHolder) holder;
                    exoHolder.shareButton.setOnClickListener(clickHandlers.shareListener);
                }
            }

            // Rebound on every bind so a recycled view's listeners act on the item it now shows.
            // If either reference has been cleared, the like and share listeners do nothing.
            clickHandlers.actorRef = new WeakReference<InternalNewsActor>(itemData);
            clickHandlers.viewHolderRef = new WeakReference<BaseNewsHolder>(holder);


            // Cards that have a time/source field show the source name taken above.
            if (holder.timesourceText != null) {
                holder.timesourceText.setText(sourceName);
            }

            // Only the highlighted content row shows the read-status strip and sends its click to
            // onHeaderClick. All other rows hide the strip and drop its listener, so a recycled
            // view cannot carry it along.
            if (holder.readStatusLayout != null) {
                if (originalPos == highlightedPosition) {
                    holder.readStatusLayout.setVisibility(View.VISIBLE);
                    holder.readStatusLayout.setOnClickListener(v -> {
                        if (itemClickListener != null) {
                            itemClickListener.onHeaderClick();
                        }
                    });
                } else {
                    holder.readStatusLayout.setVisibility(View.GONE);
                    holder.readStatusLayout.setOnClickListener(null);
                }
            }

            // Set again on every bind so the callback gets this row's position. Without a listener
            // the old one is cleared, so a recycled view does not report a stale position.
            if (itemClickListener != null) {
                final int originalPositionFinal = originalPosition;
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(viewHolder.itemView, originalPositionFinal);
                    }
                });
            } else {
                viewHolder.itemView.setOnClickListener(null);
            }

            // set like count
            holder.likeCountText.setVisibility(View.VISIBLE);
            // Shows the like count, which may just have been raised to 1 by the liked-state step
            // above.
            holder.likeCountText.setText(String.valueOf(itemData.getLikeNumber()));
        } else if (viewHolder instanceof HeaderViewHolder) {
            // The loading row's background must be an AnimationDrawable, or this cast fails. It is
            // started here and stopped in onViewDetachedFromWindow.
            HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
            ((AnimationDrawable) headerHolder.headerImage.getBackground()).start();
        }
    }

    /**
     * Always requests the resized CDN URL at imageWidth, together with the original URL, and gives
     * the listener the player card so its layout can follow the image's aspect ratio. An empty URL
     * leaves the view untouched.
     */
    private void loadImageWithListener(final SimpleDraweeView imageView, String url, final VideoItem videoItem) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setTag(url);
            FrescoImageLoader.getInstance().loadImageWithThumbnail(imageView,
                    CdnUtils.resizeUrl(url, imageWidth, 5),
                    CdnUtils.getOriginalUrl(url),
                    ImageListeners.createAspectRatioLayoutListener("TestCarson", imageView, url, videoItem));
        }
    }

    /**
     * NORMAL_TYPE rows request smallImageWidth; every other view type requests imageWidth. The
     * view type is also passed on to CdnUtils.resizeUrl. An empty URL loads nothing and leaves the
     * tag as it was.
     */
    private void loadThumbnail(final SimpleDraweeView thumbnailView, String url, int viewType) {
        if (!TextUtils.isEmpty(url)) {
            thumbnailView.setTag(url);

            if (viewType == NORMAL_TYPE) {
                FrescoImageLoader.getInstance().loadImageWithThumbnail(thumbnailView,
                        CdnUtils.resizeUrl(url, smallImageWidth, viewType),
                        CdnUtils.getOriginalUrl(url),
                        ImageListeners.createAspectRatioListener("TestCarson", thumbnailView, url));
            } else {
                FrescoImageLoader.getInstance().loadImageWithThumbnail(thumbnailView,
                        CdnUtils.resizeUrl(url, imageWidth, viewType),
                        CdnUtils.getOriginalUrl(url),
                        ImageListeners.createAspectRatioListener("TestCarson", thumbnailView, url));
            }
        }
    }

    /**
     * Card holders start their time/source scrolling each time they come on screen.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof BaseNewsHolder) {
            BaseNewsHolder baseHolder = (BaseNewsHolder) holder;
            baseHolder.startTimesourceScroll();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof VideoItem) {
            VideoItem vHolder = (VideoItem) holder;
            vHolder.onStart();
        }

        super.onViewDetachedFromWindow(holder);

        // Stops the loading animation started in onBindViewHolder, so it does not run while the
        // row is off screen.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            ((AnimationDrawable) headerHolder.headerImage.getBackground()).stop();
        }
    }

    /**
     * Plain holder for ad rows; the placer's getAdView fills its view during onBindViewHolder.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View v) { super(v); }
    }

    /**
     * Holder for the loading row, whose header_img background is animated while the row is
     * attached.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView headerImage;
        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerImage = (ImageView) itemView.findViewById(R.id.header_img);
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, each zero-padded to two digits. Example: 125
     * gives "02:05" and 3725 gives "01:02:05". Hours are left unwrapped, so 90000 gives
     * "25:00:00".
     */
    private String formatDuration(int dur) {
        int second = dur % 60;
        int minute = (dur / 60) % 60;
        int hour = dur / 3600;

        String formatText = "";
        if (hour == 0) {
            formatText += String.format("%02d", minute) + ":" +
                    String.format("%02d", second);
        } else {
            formatText += String.format("%02d", hour) + ":" +
                    String.format("%02d", minute) + ":" +
                    String.format("%02d", second);
        }
        return formatText;
    }

    /**
     * One instance per item view, kept in a view tag. Its listeners read the weak references only
     * when clicked, so they act on whichever item was bound last.
     */
    private class ItemClickHandlers {

        public WeakReference<InternalNewsActor> actorRef;
        public WeakReference<BaseNewsHolder> viewHolderRef;

        /**
         * Logs the click with a label based on the current bookmark state. It then posts a
         * BOOKMARK event carrying the opposite state and leaves the actor unchanged, so the change
         * lands only when the subscriber calls updateBookmarkUI.
         */
        public View.OnClickListener bookmarkListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final BaseNewsHolder currentHolder = viewHolderRef.get();
                final InternalNewsActor actor = actorRef.get();

                if (currentHolder != null && actor != null) {
                    Bundle params = new Bundle();
                    params.putString("bookmark", actor.isBookmarked() ? "disbookmark" : "bookmark");
                    params.putString("locale_info", localeInfo);
                    analytics.logEvent("Bookmark_Click", params);

                    NewsCardConfig cardConfig =
                            new NewsCardConfig(actor.getId(), UserEventRecorder.toContentType(actor.getType()), !actor.isBookmarked(),
                                    false, UserEventRecorder.Action.BOOKMARK, UserEventRecorder.Source.LIST);

                    EventBus.getDefault().post(cardConfig);
                }
            }
        };

        /**
         * The liked state is read before anything is posted, and the button image is switched at
         * once to the new state. The like count itself changes only when the LIKE event comes back
         * through onMessageEvent into updateLikeUI.
         */
        public View.OnClickListener likeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final BaseNewsHolder currentHolder = viewHolderRef.get();
                final InternalNewsActor actor = actorRef.get();

                if (currentHolder != null && actor != null) {

                    Log.d(TAG, " like onclick");

                    boolean liked = actor.isLiked();
                    actor.isUnliked();

                    if (!liked) {
                        if (currentHolder instanceof ExoPlayerHolder) {
                            currentHolder.likeButton.setImageResource(R.drawable.ic_like_m_on);
                        } else {
                            currentHolder.likeButton.setImageResource(R.drawable.ic_thumb_up_pink_24dp);
                        }

                        // Update mission
                        MissionRule rule = new MissionRule(actor.getId(),
                                MissionManager.MissionRuleType.app_usage, MissionManager.AppUsageRule.click_like);

                        // The mission rule for a like click is posted only when liking, never when
                        // unliking.
                        RuleHolder ruleHolder = new RuleHolder(rule);
                        EventBus.getDefault().post(ruleHolder);

                        // Update news actor
                        NewsCardConfig cardConfig =
                                new NewsCardConfig(actor.getId(), UserEventRecorder.toContentType(actor.getType()), true,
                                        false, UserEventRecorder.Action.LIKE, UserEventRecorder.Source.LIST);
                        EventBus.getDefault().post(cardConfig);

                    } else {
                        if (currentHolder instanceof ExoPlayerHolder) {
                            currentHolder.likeButton.setImageResource(R.drawable.ic_like_m);
                        } else {
                            currentHolder.likeButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                        }

                        NewsCardConfig cardConfig =
                                new NewsCardConfig(actor.getId(), UserEventRecorder.toContentType(actor.getType()), false,
                                        false, UserEventRecorder.Action.LIKE, UserEventRecorder.Source.LIST);
                        EventBus.getDefault().post(cardConfig);
                    }

                    // Saves the actor on the shared background executor, off the click thread.
                    BackgroundExecutor.instance.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            NewsCache.saveNewsEntry(activity, actor, localeInfo);
                        }
                    });

                }
            }
        };

        /**
         * Logs the share with the locale, then sends the page link as plain text through the
         * system share chooser, or the item link when the page link is empty.
         */
        public View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final BaseNewsHolder currentHolder = viewHolderRef.get();
                final InternalNewsActor actor = actorRef.get();

                if (currentHolder != null && actor != null) {

                    Bundle params = new Bundle();
                    params.putString("locale_info", localeInfo);
                    analytics.logEvent("Share_News", params);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    if (!TextUtils.isEmpty(actor.getPageLink())) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, actor.getPageLink());
                    }
                    else {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, actor.getLink());
                    }

                    shareIntent.setType("text/plain");
                    activity.startActivity(shareIntent);
                }
            }
        };

        /**
         * Opens the hide/report option dialog for the item bound last to this view.
         */
        public View.OnClickListener hideListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BaseNewsHolder currentHolder = viewHolderRef.get();
                final InternalNewsActor actor = actorRef.get();

                showOptionDialog(actor);
            }
        };
    }

    /**
     * onItemClick gets the position with ads removed, which still counts the search box row in
     * normal mode. onHeaderClick fires from the read-status strip of the highlighted row.
     */
    public interface OnNewsItemClickListener {
        void onItemClick(View view, int position);
        void onHeaderClick();
    }

    /**
     * Updates the like state and like count of the matching news and refreshes the list
     * @param newsId News id
     * @param liked Liked status after updating
     */
    public void updateLikeUI(String newsId, boolean liked) {
        // Only the first match is changed, by one like up or down. refreshData runs even when no
        // item matches, as long as the list is not null.
        if (newsActors != null) {
            for (InternalNewsActor actor : newsActors) {
                if (actor != null && actor.getId() != null && actor.getId().equals(newsId)) {
                    Log.d(TAG, "updateNewsActorLikeUI, found new id ");
                    if (liked) {
                        actor.setLiked(true);
                        actor.setLikeNumber(actor.getLikeNumber() + 1);
                    } else {
                        actor.setLiked(false);
                        actor.setLikeNumber(actor.getLikeNumber() - 1);
                    }

                    BackgroundExecutor.instance.executor
                            .execute(() -> NewsCache.saveNewsEntry(activity, actor, localeInfo));
                    break;
                }
            }

            refreshData();
        }
    }

    /**
     * Updates the bookmark state of the matching news and refreshes the list
     * @param newsId News id
     * @param bookmarked Bookmarked status after updating
     */
    public void updateBookmarkUI(String newsId, boolean bookmarked) {
        // An empty or null list skips both the search and the refresh. Only the first match is
        // changed.
        if (newsActors != null && newsActors.size() > 0) {
            for (InternalNewsActor actor : newsActors) {
                if (actor != null && actor.getId() != null && actor.getId().equals(newsId)) {
                    Log.d(TAG, "updateNewsActorBookMarkUI, found new id ");
                    actor.setBookmarked(bookmarked);
                    BackgroundExecutor.instance.executor
                            .execute(() -> NewsCache.saveNewsEntry(activity, actor, localeInfo));
                    break;
                }
            }
            refreshData();
        }
    }

    /**
     * Marks the item reported and saves it on the calling thread, then takes it out of the list.
     * The break right after remove stops the for-each loop before its iterator can throw
     * ConcurrentModificationException.
     */
    public void removeReportedNews(String newsId) {
        if (newsActors != null && newsActors.size() > 0) {
            for (InternalNewsActor actor: newsActors) {
                if (newsId.equals(actor.getId())) {
                    Log.d(TAG, "internalNewsActor title = " + actor.getTitle());
                    actor.setReported(true);
                    NewsCache.saveNewsEntry(activity, actor, localeInfo);
                    newsActors.remove(actor);
                    refreshData();
                    break;
                }
            }
        }
    }

    /**
     * Every item with a matching id gets one more comment, because the loop does not stop at the
     * first match. Only newsId is used from the arguments.
     */
    public void updateCommentCount(String newsId, String commentId, String content, String userName, String avatarUrl) {
        if (newsActors != null && newsActors.size() > 0) {
            for (InternalNewsActor actor: newsActors) {
                if (actor.getId().equals(newsId)) {
                    Log.d(TAG, "found comment news internalNewsActor ");
                    actor.setCommentCount(actor.getCommentCount() + 1);
                }
            }
            refreshData();
        }
    }

    /**
     * Hide posts a REPORT event with the item's id, which onMessageEvent turns into
     * removeReportedNews. Report opens a ReportDialog, and its listener closes this option dialog.
     */
    private void showOptionDialog(InternalNewsActor actor) {
        final Dialog dialog = new Dialog(activity, R.style.RoundCornerDialog);
        dialog.setContentView(R.layout.infohub_news_option_dialog);

        TextView hide = (TextView) dialog.findViewById(R.id.infohub_news_option_hide);
        TextView report = (TextView) dialog.findViewById(R.id.infohub_news_option_report);

        hide.setOnClickListener(view -> {
            NewsCardConfig cardConfig =
                    new NewsCardConfig(actor.getId(), UserEventRecorder.toContentType(actor.getType()), true,
                            false, UserEventRecorder.Action.REPORT, UserEventRecorder.Source.LIST);
            EventBus.getDefault().post(cardConfig);
            dialog.dismiss();
        });

        report.setOnClickListener(view -> {
            ReportDialog reportDialog = new ReportDialog(activity,
                    actor.getId(), actor.getType(), versionCode, UserEventRecorder.Source.LIST);

            reportDialog.setReportListener(() -> dialog.dismiss());

            reportDialog.show();
        });

        dialog.show();
    }

    /**
     * The subscribers below receive events only after this call. greenrobot EventBus throws if the
     * same object is registered twice, so each register needs a matching unregisterEventBus.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so list changes and notifyDataSetChanged happen on the UI thread.
     * getName carries the news id and isExpanded the new state. Actions other than LIKE, BOOKMARK
     * and REPORT are ignored. The listeners in this class post these same events, so a click makes
     * a full trip through the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewsCardConfig event) {
        if (event != null) {
            UserEventRecorder.Action setting = event.getAction();
            switch (setting) {
                case LIKE:
                    String id = event.getName();
                    boolean liked = event.isExpanded();
                    updateLikeUI(id, liked);
                    break;
                case BOOKMARK:
                    id = event.getName();
                    boolean bookmarked = event.isExpanded();
                    updateBookmarkUI(id, bookmarked);
                    Log.d(TAG, "onMessageEvent like isBookMark = " + bookmarked);
                    break;
                case REPORT:
                    removeReportedNews(event.getName());
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentPostedEvent event) {
        if (event != null) {
            updateCommentCount(event.getNewsId(), event.getCommentId(),
                    event.getContent(), event.getUserName(), event.getAvatarUrl());
        }
    }
}
