/*
 * Frame layout that takes over an activity's content, so a horizontal swipe from the left drags
 * the whole screen right and, if dragged far enough, finishes the activity. attachToActivity must
 * run first: it reparents the content, makes the window background transparent and reads the
 * action bar height. onInterceptTouchEvent decides when to take a gesture and onTouchEvent scrolls
 * the content with the finger. On release a Scroller animates either back to 0 or off screen, and
 * computeScroll drives that animation and calls finish once the content is fully off.
 */
package com.jalvetra.infohub.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.jalvetra.infohub.R;

public class SlidingLayout extends FrameLayout {

    private Activity activity;
    private Scroller scroller;
    //attribute for intercept sliding event
    private int interceptLastX;
    private int interceptLastY;
    private int interceptDownX;
    //attribute for touch sliding event
    private int touchLastX;
    private int touchLastY;
    private int touchDownX;
    private boolean dragging = false;
    /**
     * Intercepted gestures must have their last y below this value; it stays 0 without a support
     * action bar.
     */
    private int actionBarHeight = 0;
    /**
     * Lets the transparent and white window drawables be set only when the state actually changes.
     */
    private boolean backgroundTransparent = false;
    private Drawable shadowDrawable;
    private int shadowWidth;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.left_shadow);
        // The product is truncated after multiplying: 2.75 gives 44 px.
        shadowWidth = (int) (getResources().getDisplayMetrics().density * 16);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The decor's first child is moved inside this layout and this layout takes its place, so
        // scrolling this view moves all the window content.
        ViewGroup group = (ViewGroup) this.activity.getWindow().getDecorView();
        View child = group.getChildAt(0);
        group.removeView(child);
        addView(child);
        group.addView(this);
        setTransparentBackground();

        if (this.activity instanceof AppCompatActivity)
            if (((AppCompatActivity) this.activity).getSupportActionBar() != null) {
                TypedValue tv = new TypedValue();
                if (this.activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("onInterceptTouchEvent", "SlidingLayout");
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean recognized = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = x;
                interceptLastX = interceptDownX;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - interceptLastX;
                int dy = y - interceptLastY;
                // Takes the gesture when it began in the left half, moved more across than down,
                // and the last y is below the action bar; on a 1080 px wide view a down at x=400
                // qualifies and one at x=600 does not. The point is copied to the touch fields so
                // onTouchEvent's deltas continue from here.
                recognized = interceptDownX < getWidth() / 2 && Math.abs(dx) > Math.abs(dy) && interceptLastY > actionBarHeight;
                if (recognized) {
                    touchLastX = x;
                    touchLastY = y;
                }
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                interceptLastY = 0;
                interceptLastX = 0;
                interceptDownX = 0;
        }
        return recognized;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchLastX = touchDownX;
                touchLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - touchLastX;
                int dy = y - touchLastY;
                // touchDownX is reset to 0 on each release, so a gesture that arrived by
                // interception rather than by a DOWN here passes the one-tenth-width test.
                if (!dragging && touchDownX < getWidth() / 10
                        && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                }
                if (dragging) {
                    // A rightward finger move gives a negative delta, pushing scrollX below 0 and
                    // the content right; any result at or above 0 is clamped to 0, so the content
                    // never slides left.
                    int deltaX = touchLastX - (int) event.getX();
                    if (getScrollX() + deltaX >= 0) {
                        scrollTo(0, 0);
                    } else {
                        setTransparentBackground();
                        scrollBy(deltaX, 0);
                    }
                }

                touchLastX = x;
                touchLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                touchLastY = 0;
                touchLastX = 0;
                touchDownX = 0;
                // For example, width 1080 gives a 432 px threshold: content slid 300 px snaps
                // back, while content slid 500 px animates off screen and the activity finishes.
                if (-getScrollX() < getWidth() / 2.5) {
                    openPanel();
                } else {
                    closePanel();
                }
                break;
        }
        return true;
    }

    private void setTransparentBackground() {
        if (!backgroundTransparent) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Log.d("SlidingLayout", "setBackgroundTransparent");
            setBackgroundTransparentFlag(true);
        }
    }

    private void restoreBackground() {
        if (backgroundTransparent) {
            Log.d("SlidingLayout", "resetBackgroundColor");
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            setBackgroundTransparentFlag(false);
        }
    }

    private void openPanel() {
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 300);
        invalidate();
        // Restores the white background 5 ms after the 300 ms return animation, once the content
        // again covers the window.
        new Handler().postDelayed(() -> restoreBackground(), 305);
    }

    private void closePanel() {
        // Scrolls from the current offset to -width, for example from -500 on a 1080 px view by
        // -580 to -1080, which computeScroll then treats as finished.
        scroller.startScroll(getScrollX(), 0, -getScrollX() - getWidth(), 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (-getScrollX() >= getWidth()) {
            activity.finish();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    private void drawShadow(Canvas canvas) {
        shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
        canvas.save();
        // Places the shadow in the strip just left of the content's left edge, which becomes
        // visible only as the content slides right.
        canvas.translate(-shadowWidth, 0);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    public void setBackgroundTransparentFlag(boolean isTransparent) {
        backgroundTransparent = isTransparent;
    }
}
