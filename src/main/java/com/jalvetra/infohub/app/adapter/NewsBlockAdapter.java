/*
 * Shows a vertical list of tag blocks, each with a "#tag" title, an image and its own horizontal
 * news list, followed by one footer row. Binding a block starts a background load of that tag's
 * cached news into the holder's list. The holder then shows the result on the UI thread and drops
 * the tag from the shared items list if nothing came back. Every finished load is also reported to
 * the optional LoadCallback. While a block is attached to the window, its inner NewsAdapter is
 * registered on the event bus, and it is unregistered on detach.
 */
package com.jalvetra.infohub.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.NewsWebViewActivity;
import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.adstate.NativeAdManager;
import com.jalvetra.infohub.app.comment.NamedValue;
import com.jalvetra.infohub.app.download.NewsDataDownloader;
import com.jalvetra.infohub.app.helper.BackgroundExecutor;
import com.jalvetra.infohub.app.helper.GravitySnapHelper;
import com.jalvetra.infohub.app.holder.PlaceholderHolder;
import com.jalvetra.infohub.app.news.NewsFragment;
import com.jalvetra.infohub.app.ui.PreCachingLayoutManager;
import com.jalvetra.infohub.app.user.DeviceIdLoader;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsBlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NewsBlockAdapter";

    /**
     * The two view types. Every position below items.size() is a block, and the single extra
     * position after them is the footer.
     */
    private static final int TYPE_NEWS_BLOCK = 0;
    private static final int TYPE_FOOTER = 1;

    private NewsFragment host;
    private String locale;

    /**
     * scale, versionCode, locale and snapEnd are only passed on to each new block holder.
     */
    private int scale;
    private String versionCode;
    private List<NamedValue> items = new ArrayList<>();
    private Boolean snapEnd;
    /**
     * Called from every tag load's completion listener, whether it succeeded or not.
     */
    private LoadCallback listener;

    public interface LoadCallback {
        /**
         * Receives the success flag that the downloader passed to its own listener.
         */
        void onLoaded(boolean success);
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;

    }

    /**
     * Keeps the caller's list itself, not a copy, so a tag dropped in loadTagNews also leaves that
     * list. Nothing is notified here, so the caller has to refresh the adapter.
     */
    public void setItems(List<NamedValue> items) {
        this.items = items;
    }

    public NewsBlockAdapter(NewsFragment host, String locale, String versionCode, int scale, boolean snapEnd) {
        this.host = host;
        this.locale = locale;
        this.versionCode = versionCode;
        this.scale = scale;
        this.snapEnd = snapEnd;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_NEWS_BLOCK) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_news_block_item, parent, false);
            // Each block holder builds its own horizontal RecyclerView and NewsAdapter once, and
            // that holder is reused for later binds.
            vh = new NewsBlockViewHolder(v, host, locale, versionCode, scale, snapEnd);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.infohub_category_footer, parent, false);
            // Any view type other than TYPE_NEWS_BLOCK gets the footer layout, which binds
            // nothing.
            vh = new PlaceholderHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsBlockViewHolder) {
            NewsBlockViewHolder vh = (NewsBlockViewHolder) holder;
            NamedValue item = items.get(position);
            // The tag key is shown with a leading hash, so key "sports" is shown as "#sports". The
            // item's value is used as the image URI.
            String text = "#" + item.key;
            vh.titleView.setText(text);
            vh.imageView.setImageURI(Uri.parse(item.value));
            // Passing the position lets loadTagNews look up the same NamedValue and remember it by
            // identity.
            vh.loadTagNews(item.key, position);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer. For 3 tags the count is 4: positions 0
        // to 2 are blocks and position 3 is the footer.
        return items.size() > 0 ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_NEWS_BLOCK : TYPE_FOOTER;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof NewsBlockViewHolder){
            NewsBlockViewHolder vh = (NewsBlockViewHolder) holder;
            Log.d(TAG,"onViewAttachedToWindow tag = "+vh.titleView.getText());
            // Pairs with unregisterEventBus in onViewDetachedFromWindow, so only blocks on screen
            // take part in the event bus.
            vh.adapter.registerEventBus();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof NewsBlockViewHolder){
            NewsBlockViewHolder vh = (NewsBlockViewHolder) holder;
            Log.d(TAG,"onViewDetachedFromWindow tag = "+vh.titleView.getText());
            vh.adapter.unregisterEventBus();
        }
    }

    public class NewsBlockViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private NewsAdapter adapter;
        private TextView titleView;
        private SimpleDraweeView imageView;
        private NewsFragment host;
        private NewsDataDownloader newsLoader;
        private List<InternalNewsActor> newsList = new ArrayList<>();
        private String versionCode;
        private int scale;
        private String locale;

        /**
         * gravity comes from the adapter's snapEnd and sets which edge the GravitySnapHelper snaps
         * the horizontal list to.
         */
        NewsBlockViewHolder(View itemView, NewsFragment fragment, String locale, String versionCode, int scale, boolean gravity) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.infohub_news_block_item_recyclerView);
            titleView = itemView.findViewById(R.id.infohub_news_block_item_text);
            imageView = itemView.findViewById(R.id.infohub_news_block_item_iv);

            host = fragment;
            this.locale = locale;
            this.versionCode = versionCode;
            this.scale = scale;

            // The inner list scrolls sideways, so each block pages through its news horizontally.
            PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(host.getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);

            new GravitySnapHelper(gravity).attachToRecyclerView(recyclerView);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // versionCode must be a decimal integer string, or creating the holder throws
            // NumberFormatException. newsList gets what each load brought, so refreshData only
            // has to redraw it.
            adapter = new NewsAdapter(host, newsList, "", this.scale, this.locale,true,Integer.valueOf(this.versionCode));

            recyclerView.setAdapter(adapter);

            // The click listener is set once per holder. It reads the clicked item from the inner
            // adapter at click time, so it stays correct across rebinds.
            setupClickListener();
        }

        private void loadTagNews(String tag, int position) {
            // An empty or null tag starts no load, and the holder keeps showing whatever it last
            // held.
            if(!TextUtils.isEmpty(tag)){
                // A later bind cancels the load in flight, which then tells nobody. The list is
                // cleared first so the new tag's news is not appended to the old tag's.
                if(newsLoader != null){
                    newsLoader.cancel();
                    newsLoader.setListener(null);
                }
                newsList.clear();
                // Each load fills a list of its own, shown when it is done.
                final List<InternalNewsActor> loaded = new ArrayList<>();
                // The NamedValue is kept as an object rather than a position, so the completion
                // code can find it again after other tags have been removed.
                final NamedValue item = items.get(position);

                NewsDataDownloader.Listener listener = (success, loadType) -> {
                    // task finished
                    Activity activity = host.getActivity();
                    // If the fragment is no longer attached to an activity, the list is not
                    // updated and the tag is not removed, but the LoadCallback below is still
                    // told.
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // Only here, on the UI thread, does the loaded data reach the list the
                            // inner adapter shows.
                            newsList.addAll(loaded);
                            Log.d(TAG, " load tag news success = " + success + " tag = " + tag);
                            Log.d(TAG, "news list size = " + newsList.size());
                            adapter.refreshData();
                            // The title is only ever made visible here, never hidden.
                            if(newsList.size() > 0 && titleView.getVisibility() == View.GONE){
                                titleView.setVisibility(View.VISIBLE);
                            }
                            // a tag without any news is dropped from the block list
                            int current = items.indexOf(item);
                            if(newsList.size() <= 0 && current >= 0){
                                items.remove(current);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    // This call runs outside runOnUiThread, on whichever thread runs the
                    // downloader's listener.
                    if(NewsBlockAdapter.this.listener != null){
                        NewsBlockAdapter.this.listener.onLoaded(success);
                    }
                };

                // Each bind has its own downloader with this bind's listener.
                final NewsDataDownloader loader = new NewsDataDownloader(host, tag,loaded, versionCode, locale,false);
                loader.setListener(listener);
                newsLoader = loader;

                // The loader reads the tag cache on the shared background executor and fills its
                // own "loaded" list before calling the listener.
                BackgroundExecutor.instance.executor.execute(() -> loader.loadData(NewsDataDownloader.LoadType.LOAD_TAG_CACHE));
            }

        }
        private void setupClickListener() {
            adapter.setItemClickListener(new NewsAdapter.OnNewsItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The position comes from the inner NewsAdapter, so the item is one of this
                    // block's news entries.
                    InternalNewsActor item = (InternalNewsActor) adapter.getItem(position);
                    Log.d("cacheUtil","click title: "+item.getTitle()+", link: "+item.getLink());
                    Intent intent = InternalNewsActor.createIntent(host.getContext(), NewsWebViewActivity.class, item);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("is_from_keyword", false);
                    intent.putExtra("big_ads_id", NativeAdManager.browserAdId);
                    intent.putExtra("banner_ads_id", NativeAdManager.webBannerAdId);
                    // The host's activity must be a MainActivity, or this cast throws
                    // ClassCastException. The device id extra is only added when the activity is
                    // present.
                    MainActivity activity = (MainActivity) host.getActivity();
                    if (activity != null) {
                        intent.putExtra("user_gaid", DeviceIdLoader.instance.getDeviceId());
                    }
                    intent.putExtra("preference_locale", locale);
                    host.startActivity(intent);

                    // In a right-to-left layout the page slides in from the left. Otherwise it
                    // slides in from the right.
                    if(ViewUtils.isRightToLeft(host.getContext())){
                        host.getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                    }else{
                        host.getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                }

                @Override
                public void onHeaderClick() {
                }
            });
        }
    }

}
