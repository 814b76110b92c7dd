/*
 * Makes a search box row open the search screen when tapped. It passes the locale along and slides
 * the new screen in from the side that matches the layout direction.
 */
package com.jalvetra.infohub.app.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.SearchActivity;
import com.jalvetra.infohub.app.util.ViewUtils;

public class SearchBoxHolder extends RecyclerView.ViewHolder {

    public SearchBoxHolder(View itemView, Activity activity, String locale) {
        super(itemView);

        itemView.findViewById(R.id.search_box).setOnClickListener(v -> {
            // A null activity makes the tap do nothing.
            if (activity != null) {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("locale", locale);
                activity.startActivity(intent);
                // Right-to-left layouts mirror the slide direction; overridePendingTransition must
                // follow startActivity to affect that transition.
                if (ViewUtils.isRtl(activity)) {
                    activity.overridePendingTransition(
                            R.anim.anim_slide_in_left,
                            R.anim.anim_slide_out_right);
                } else {
                    activity.overridePendingTransition(
                            R.anim.anim_slide_in_right,
                            R.anim.anim_slide_out_left);
                }
            }
        });
    }
}
