/*
 * Lays out a drawer list of category keys in two groups, subscribed and unsubscribed, each under
 * its own header row. getItemCount, getItemViewType and toCategoryIndex share one position scheme.
 * With subscribed keys present, position 0 is the header, 1 to n are the subscribed keys, n+1 is
 * the remain header and the rest are unsubscribed keys. With none subscribed, position 0 is the
 * remain header and the rest are unsubscribed keys. Tapping a bound row reports a checked change
 * for its key to the TagFilterPresenter.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.helper.TagFilterPresenter;
import com.jalvetra.infohub.app.holder.CategoryHolder;
import com.jalvetra.infohub.app.holder.EmptyHolder;
import com.jalvetra.infohub.app.holder.ItemHolder;
import com.jalvetra.infohub.app.util.NewsCache;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on; the two
     * header types bind no data.
     */
    private static class ViewType {
        static final int HEADER = 0;
        static final int SUBSCRIBED = 1;
        static final int UNSUBSCRIBED = 2;
        static final int REMAIN_HEADER = 3;
    }

    /**
     * Both lists are the caller's references and are read on every count, type and bind call, so
     * neither may be null.
     */
    private List<String> subscribed;

    private List<String> unsubscribed;

    private TagFilterPresenter listener;


    public CategoryAdapter(List<String> subscribed, List<String> unsubscribed, TagFilterPresenter listener) {
        this.subscribed = subscribed;
        this.unsubscribed = unsubscribed;
        this.listener = listener;
    }


    /**
     * Only swaps the two list references and makes no notify call, so rows change on screen only
     * after the caller notifies this adapter.
     */
    public void updateData(List<String> subscribed, List<String> unsubscribed) {
        this.subscribed = subscribed;
        this.unsubscribed = unsubscribed;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ViewType.HEADER:
                View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.drawer_category_header, parent, false);
                holder = new EmptyHolder(headerView);
                break;

            case ViewType.REMAIN_HEADER:
                View remainHeaderView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.drawer_remain_header, parent, false);
                holder = new EmptyHolder(remainHeaderView);
                break;

            case ViewType.SUBSCRIBED:
                View subscribedItemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.category_subscribe_item, parent, false);
                holder = new ItemHolder(subscribedItemView);
                break;

            case ViewType.UNSUBSCRIBED:
                View unsubscribedItemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.category_unsubscribe_item, parent, false);
                holder = new CategoryHolder(unsubscribedItemView);
                break;

            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ViewType.SUBSCRIBED) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Subscribed rows start right after the header, so position 1 shows subscribed.get(0).
            // A key with no cached category name is shown as '#' followed by the key, e.g.
            // "#travel".
            String key = subscribed.get(position - 1);
            String name =  NewsCache.getCategoryName(key);
            if (null == name) {
                name = '#' + key;
            }
            itemHolder.nameText.setText(name);

            // Tapping the picture asks the presenter to uncheck the key captured at this bind,
            // while the action button on unsubscribed rows asks it to check theirs.
            itemHolder.picture.setOnClickListener(view -> listener.setChecked(key, false));

        } else if (holder.getItemViewType() == ViewType.UNSUBSCRIBED) {
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            String key = unsubscribed.get(toCategoryIndex(position));
            categoryHolder.text.setText(NewsCache.getCategoryName(key));
            categoryHolder.image.setImageResource(NewsCache.getCategoryIcon(key));
            categoryHolder.image.setContentDescription(key);
            categoryHolder.actionButton.setOnClickListener(view -> listener.setChecked(key, true));
        }
    }

    /**
     * Converts a position in the unsubscribed section to an index into unsubscribed. With 3
     * subscribed keys, positions 0 to 3 hold the header and subscribed rows and 4 is the remain
     * header, so position 5 gives 5 - 3 - 2 = 0. With none subscribed, position 1 gives 0.
     */
    private int toCategoryIndex(int position) {
        if (subscribed.size() == 0) {
            // [Remain Header] [category]
            return position - 1;
        } else {
            // [Header] [subscribed category] [Remain Header] [unsubscribed category]
            return position - subscribed.size() - 2;
        }
    }



    @Override
    public int getItemCount() {
        int count = 0;
        // The remain header is added only when unsubscribed keys exist beside subscribed ones.
        // With no subscribed keys it is always present, so two empty lists still give a count of
        // 1. Example: 3 subscribed and 4 unsubscribed give 3 + 4 + 2 = 9.
        if (subscribed.size() > 0) {
            if (unsubscribed.size() > 0) {
                // [Header] [subscribed category] [Remain Header] [unsubscribed category]
                count =  subscribed.size() + unsubscribed.size() + 2;
            } else {
                // [Header] [subscribed category]
                count = subscribed.size() + 1;
            }
        } else {
            // [remain Header] [unsubscribed cate]
            count = unsubscribed.size() + 1;

        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = ViewType.HEADER;
        if (subscribed.size() > 0) {
            if (position == 0) viewType = ViewType.HEADER;
            else if (position <= subscribed.size()) {
                viewType = ViewType.SUBSCRIBED;
            } else if(position == subscribed.size() + 1) {
                viewType = ViewType.REMAIN_HEADER;
            } else {
                viewType = ViewType.UNSUBSCRIBED;
            }
        } else {
            if (position == 0) viewType = ViewType.REMAIN_HEADER;
            else viewType = ViewType.UNSUBSCRIBED;

        }
        return viewType;
    }


}
