/*
 * A single-line text view that scrolls text too wide for it back and forth, one pixel every 35 ms.
 * startMarquee measures the text against the width recorded in onSizeChanged and either starts run
 * or resets to the start. run moves the scroll offset, flips direction at either end, and reposts
 * itself until scrolling stops or the view is detached.
 */
package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Scroll text view item.
 */
public class ScrollTextView extends AppCompatTextView implements Runnable {

    private boolean scrolling = false;
    private boolean scrollingBack = false;
    private float textWidth = 0;
    /**
     * Zero until onSizeChanged runs.
     */
    private int viewWidth = 0;
    private int scrollOffset = 0;

    public ScrollTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
    }

    public void startMarquee() {
        textWidth = getPaint().measureText(getText().toString());
        if (textWidth > viewWidth) {
            // Removing any pending run first keeps a single callback chain; two chains would each
            // repost and double the speed.
            removeCallbacks(this);
            scrolling = true;
            scrollOffset = 0;
            scrollingBack = false;
            scrollTo(0, 0);
            // Runs the first step right away; later steps come from postDelayed.
            run();
        } else {
            removeCallbacks(this);
            scrolling = false;
            scrollTo(0, 0);
        }
    }

    @Override
    public void onSizeChanged(int xnew, int ynew, int xold, int yold) {
        super.onSizeChanged(xnew, ynew, xold, yold);
        viewWidth = getWidth();

        if (viewWidth == 0 || getHeight() == 0)
            return;

        startMarquee();
    }

    @Override
    public void run() {
        if (!scrolling) {
            removeCallbacks(this);
            return;
        }

        if (scrollingBack) {
            scrollOffset--;
            if (scrollOffset < 0) {
                scrollingBack = !scrollingBack;
            }
        } else {
            scrollOffset++;
            // Example: text 250 px wide in a 200 px view scrolls forward until offset 52 (252 >
            // 251), back until offset -1, then forward again.
            if (scrollOffset + viewWidth > textWidth + 1) {
                scrollingBack = !scrollingBack;
            }
        }
        scrollTo(scrollOffset, 0);

        // About 28 steps a second, so the text moves roughly 28 px per second.
        postDelayed(this, 35);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repost chain so no callbacks run for a detached view.
        removeCallbacks(this);
    }
}
