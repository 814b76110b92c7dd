/*
 * A relative layout that never intercepts touch events, so every touch is passed on to its
 * children.
 */
package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InstantView extends RelativeLayout {
    public InstantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
