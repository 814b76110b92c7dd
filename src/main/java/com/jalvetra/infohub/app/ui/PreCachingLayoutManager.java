/*
 * A linear layout manager that lays out items beyond the visible area so they exist before
 * scrolling reaches them, and whose smooth scroll ends with the target item aligned to the start
 * edge. The extra space comes from the constructor argument when it is positive, otherwise from a
 * fixed default.
 */
package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {

    /**
     * Pixels of off-screen layout used when no positive value was given.
     */
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 300;

    private Context context;

    /**
     * -1 marks "not set"; a zero or negative constructor argument also falls back to the default.
     */
    private int extraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public PreCachingLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       final int position) {

        // Uses its own scroller so the target always ends aligned with the start edge, whichever
        // direction the list scrolls.
        final RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class PositionSmoothScroller extends LinearSmoothScroller {

        public PositionSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // The direction to the target comes from the enclosing layout manager, which knows the
            // current positions and orientation.
            return PreCachingLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Only the vertical preference is overridden; horizontal layouts keep
            // LinearSmoothScroller's default.
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
