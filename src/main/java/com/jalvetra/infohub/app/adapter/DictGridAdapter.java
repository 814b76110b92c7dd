/*
 * Fills one page of a grid with 12 cells. Each cell shows a two-digit code and, when items has a
 * ChannelInfo for that cell, its icon and a complete mark. Cells map to 1-based keys that continue
 * across pages, so getView, getItem and getEntry all derive the same key from page and position.
 */
package com.jalvetra.infohub.app.adapter;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.comment.ChannelInfo;

import java.util.Locale;

public class DictGridAdapter extends BaseAdapter{

    private int page;
    private ArrayMap<Integer, ChannelInfo> items;

    @Override
    public Object getItem(int position){
        return getEntry(position);
    }

    DictGridAdapter(int page, ArrayMap<Integer, ChannelInfo> items) {
        this.page = page;
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Always 12 cells, whether or not items has an entry for each.
        return 12;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dict_item, parent, false);
        }
        TextView codeTextView = (TextView) view.findViewById(R.id.collection_code);
        // Page 2, position 3 gives 1 + 3 + 24 = 28, shown as "28"; page 0, position 0 shows "01"
        // because of the zero padding.
        codeTextView.setText(String.format(Locale.US, "%02d", (1 + position + page * 12)));

        ChannelInfo entry = getEntry(position);

        if (entry != null) {
            ImageView completeView = (ImageView) view.findViewById(R.id.collection_complete);
            // The complete mark shows when itemCache and colorKeys have the same size.
            if (entry.getItemCache().size() == entry.getColorKeys().size()) {
                completeView.setVisibility(View.VISIBLE);
            } else {
                completeView.setVisibility(View.GONE);
            }


            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.dict_pic);
            simpleDraweeView.setImageURI(Uri.parse(entry.getChannelIcon()));

        }

        return view;
    }

    public ChannelInfo getEntry(int position) {
        // Returns null when items has no entry for the key.
        int key = 1 + position + page * 12;
        return items.get(key);
    }
}
