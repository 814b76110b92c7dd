/*
 * RecyclerView that passes a reduced fling velocity to the base class, so each fling starts at a
 * fraction of the measured speed.
 */
package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SlowRecycleView extends RecyclerView {
    /**
     * At 0.5 a 3001 px/s fling becomes 1500 px/s, since the cast truncates 1500.5.
     */
    private double scrollFactor = 0.5;

    public SlowRecycleView(Context context) {
        super(context);
    }

    public SlowRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Velocities are scaled by scrollFactor before they go to RecyclerView, so flings run slower.
        return super.fling((int) (velocityX * scrollFactor), (int) (velocityY * scrollFactor));
    }
}
