/*
 * Adds a breaking-news title view to the shared news row views that the base holder looks up.
 */
package com.jalvetra.infohub.app.holder;

import android.view.View;
import android.widget.TextView;

import com.jalvetra.infohub.R;

public class BreakingNewsHolder extends BaseNewsHolder {
    public TextView breakingTitle;

    public BreakingNewsHolder(View itemView) {
        super(itemView);
        breakingTitle = (TextView) itemView.findViewById(R.id.infohub_breaking_title_tv);
    }
}
