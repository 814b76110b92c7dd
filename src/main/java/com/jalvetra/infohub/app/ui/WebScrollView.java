package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The article screen's outer scroller around its web views, related news and comments.
 * While scrolling is off (collapsed page under the read-more bar) it neither drags, flings nor
 * takes nested scrolls, though the screen may still scrollTo it. While an expanded page or video
 * is shown (instant web view), touches go to the web view, which moves this view through nested
 * scrolling and flings.
 */
public class WebScrollView extends NestedScrollView {
    private boolean scrollEnabled = true;
    private boolean instantWebView = false;

    public WebScrollView(Context context) {
        super(context);
    }

    public WebScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setIsInstantWebView(boolean instantWebView) {
        this.instantWebView = instantWebView;
    }

    /**
     * Scrolls the content on by offset pixels, e.g. to bring newly added comments into view.
     */
    public void scrollToOffset(int offset) {
        smoothScrollBy(0, offset);
    }

    /**
     * A finger on a child web view stops a fling still running here.
     */
    public void onChildTouchDown() {
        smoothScrollBy(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled || instantWebView) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return scrollEnabled && super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public void fling(int velocityY) {
        if (scrollEnabled) {
            super.fling(velocityY);
        }
    }
}
