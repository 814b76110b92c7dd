/*
 * Displays a list of attribute strings, one TextView row each, with the list fixed at
 * construction.
 */
package com.jalvetra.infohub.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetra.infohub.R;

import java.util.List;

public class MonsterAttributeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> attributes;

    public MonsterAttributeAdapter(List<String> att){
        // The list is kept by reference. A null list is allowed and makes getItemCount return 0.
        // Later changes to the list appear only after the RecyclerView is notified.
        attributes = att;
    }

    private static class AttributeViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;

        public AttributeViewHolder(View itemView){
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.attribute_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.monster_attribute_list_item, parent, false);
        return new AttributeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttributeViewHolder viewHolder = (AttributeViewHolder)holder;
        // The position indexes straight into the list, so row 0 shows the first attribute.
        viewHolder.textView.setText(attributes.get(position));
    }

    @Override
    public int getItemCount() {
        return (attributes == null)? 0: attributes.size();
    }
}
