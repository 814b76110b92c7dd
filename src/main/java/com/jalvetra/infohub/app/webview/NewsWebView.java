/*
 * A WebView that takes part in nested scrolling: once a vertical drag passes the touch slop, it
 * offers part of the movement to a nested scrolling parent, scrolls its own page with what is left
 * and passes any remainder back up, then flings the nearest WebScrollView ancestor on release. It
 * also detects horizontal swipes that start at a horizontal edge and reports scroll position
 * changes through NewsWebViewListener. State written in onTouchEvent (touchReleased, fastFling,
 * ignoreSwipe) is read by onScrollChanged, so which scroll callbacks fire depends on the touch
 * events that came before. setPageLoadFinish(true) must be called before onReachBottom can fire,
 * and release() tears the view down.
 */
package com.jalvetra.infohub.app.webview;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.jalvetra.infohub.app.ui.WebScrollView;

@SuppressWarnings("deprecation")
public class NewsWebView extends WebView implements NestedScrollingChild {
    /**
     * Recomputed on every touch event from the horizontal scroll offset; an edge swipe is only
     * reported if the matching flag is true on ACTION_UP.
     */
    private boolean atLeftEdge = false;
    private boolean atRightEdge = false;
    /**
     * Set on ACTION_DOWN: true when the touch starts away from both horizontal edges, which blocks
     * swipe callbacks and also makes onScrollChanged skip every listener callback.
     */
    private boolean ignoreSwipe = false;
    private boolean pageLoadFinished = false;

    /**
     * True only after ACTION_UP and false again on down, move or cancel, so the bottom and
     * direction callbacks fire only for scrolling that happens after the finger lifts; onScrollUp
     * and onScrollDown also clear it, so each fires at most once per release.
     */
    private boolean touchReleased = false;
    private boolean reachedEnd = false;

    /**
     * When true, the grandparent is asked not to intercept touches from ACTION_DOWN until
     * ACTION_UP.
     */
    private boolean needInterceptTouchEvent = false;
    private boolean scrollEnabled = true;
    private float downY = 0;
    private float downScrollOffset = 0;
    /**
     * Set when a release is faster than a fifth of the maximum fling velocity; it suppresses
     * onReachBottom and is cleared only when the page scrolls back to the top.
     */
    private boolean fastFling = false;
    private boolean isDragging = false;
    /**
     * Last reported direction; it starts true, so the first downward scroll after a release
     * reports onScrollDown, and each direction reports again only after the other one has.
     */
    private boolean isScrollingUp = true;
    /**
     * Sum of the window shifts caused by nested parent scrolling during one gesture, added to
     * every event so y stays in a fixed frame while the view itself moves; reset on ACTION_DOWN.
     */
    private int nestedOffsetY;
    private int minimumFlingVelocity;
    private int maximumFlingVelocity;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float lastY;
    private float startX;
    /**
     * Reusable output arrays for the nested dispatch calls; index 1 holds the vertical value.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    public NewsWebView(Context context) {
        super(context);
        initialize();
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NewsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Read on both ACTION_DOWN and ACTION_UP, so the disallow request made on down is cleared on
     * up only if the flag is still true then.
     */
    public void setIsNeedInterceptTouchEvent(boolean needInterceptTouchEvent) {
        this.needInterceptTouchEvent = needInterceptTouchEvent;
    }

    /**
     * Until this is true, onReachBottom is never called.
     */
    public void setPageLoadFinish(boolean pageLoadFinish) {
        this.pageLoadFinished = pageLoadFinish;
    }

    public void setOnNewsWebViewListener(NewsWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * When false, onTouchEvent bypasses WebView entirely and reports only MOVE events as handled.
     */
    public void setEnableScroll(boolean enable) {
        this.scrollEnabled = enable;
    }

    /**
     * The listener is dropped before destroy(), so scroll changes during teardown reach no
     * callback, since onScrollChanged checks for null.
     */
    public void release() {
        if (null != listener) {
            this.listener = null;
        }

        destroy();
    }

    private NestedScrollingChildHelper nestedScrollHelper;
    private NewsWebViewListener listener;

    /**
     * The helper starts with nested scrolling disabled, so below Lollipop the nested dispatch
     * calls return false and drags only scroll the page itself.
     */
    private void initialize() {
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        velocityTracker = VelocityTracker.obtain();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        getSettings().setJavaScriptEnabled(true);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Hardware layer on KitKat and later, software layer before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        Log.d("NewsWebView", "mMinimumVelocity = " + minimumFlingVelocity + " mMaximumVelocity = " + maximumFlingVelocity);
    }

    /**
     * Walks up the ancestors to the first ScrollView or NestedScrollView; returns null when there
     * is none.
     */
    private View findScrollParent() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof ScrollView ||
                parent instanceof NestedScrollView)) {
            parent = parent.getParent();
        }
        return (View) parent;
    }

    private int getParentScrollY() {
        View scrollParent = findScrollParent();
        if (scrollParent == null) return 0;
        if (scrollParent instanceof ScrollView)
            return ((ScrollView) scrollParent).getScrollY();
        if (scrollParent instanceof NestedScrollView)
            return ((NestedScrollView) scrollParent).getScrollY();
        return 0;
    }

    /**
     * Content height minus the visible height inside the padding, for example 3000 - (1000 - 0 -
     * 0) = 2000; it is negative when the content is shorter than the view, which is why the move
     * code clamps it at 0.
     */
    public int getScrollRange() {
        return computeVerticalScrollRange()
                - (getHeight() - getPaddingBottom() - getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A copy is shifted and fed to the tracker so the caller's event is left untouched; it is
        // recycled in both branches.
        MotionEvent vtev = MotionEvent.obtain(ev);
        boolean rtn = false;

        if (!scrollEnabled) {
            rtn = vtev.getAction() == MotionEvent.ACTION_MOVE;
            vtev.recycle();
        } else {

        // The view must have a parent when touched, since getParent() is dereferenced on every
        // event while scrolling is enabled.
        ViewParent grandParent = getParent().getParent();
        int webViewWidth = computeHorizontalScrollExtent();
        int webViewContentWidth = computeHorizontalScrollRange();
        int contentX = computeHorizontalScrollOffset();
        // Right edge of the visible region in content coordinates: offset 200 plus width 1080
        // gives 1280, which counts as the right edge when the content width is 1280.
        int MAX_X = contentX + webViewWidth - 0;
        // Minimum horizontal travel for an edge swipe: 40% of the visible width
        int offset = (int) (webViewWidth * 0.4);

        if (contentX == 0) {
            atLeftEdge = true;
        } else {
            atLeftEdge = false;
        }

        if (MAX_X >= webViewContentWidth) {
            atRightEdge = true;
        } else {
            atRightEdge = false;
        }
        final int action = MotionEventCompat.getActionMasked(vtev);
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        vtev.offsetLocation(0, nestedOffsetY);
        final int y = (int) vtev.getY();
        // Positive when the finger moves up, rounded to the nearest pixel: lastY 500 and y 480
        // give 20.
        int deltaY = (int) (lastY - y + 0.5f);
        switch (vtev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchReleased = false;
                downY = vtev.getY();
                downScrollOffset = computeVerticalScrollOffset();
                if (atLeftEdge || atRightEdge) {
                    ignoreSwipe = false;
                } else {
                    ignoreSwipe = true;
                }
                startX = vtev.getX();
                if (needInterceptTouchEvent) {
                    grandParent.requestDisallowInterceptTouchEvent(true);
                }
                lastY = y;
                // The tracker is recycled on a dragging ACTION_UP, so this recreates it if needed.
                resetVelocityTracker();
                WebScrollView scrollView = getParentScrollView();
                if (null != scrollView) {
                    scrollView.onChildTouchDown();
                }
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                isDragging = false;
                rtn = super.onTouchEvent(vtev);
                break;
            case MotionEvent.ACTION_MOVE:
                touchReleased = false;
                // Until the drag starts, lastY stays at the down position, so deltaY is the total
                // travel since ACTION_DOWN; once it passes the slop, WebView gets a CANCEL so its
                // own gesture handling stops and this method does the scrolling.
                if (Math.abs(deltaY) > touchSlop && !isDragging) {
                    isDragging = true;
                    MotionEvent cancelEvent = MotionEvent.obtain(vtev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (!isDragging) {
                    rtn = super.onTouchEvent(vtev);
                    break;
                }
                // Distance between this view's top and the parent's scroll position, which limits
                // how much is offered to the parent first. With top 600 and parent scrollY 200,
                // range is 400: deltaY 50 offers 50, while deltaY -50 offers min(0, max(400, -50))
                // = 0.
                int range = getTop() - getParentScrollY();
                int minimumScrollY = deltaY < 0 ?
                        Math.min(0, Math.max(range, deltaY)) : Math.max(0, Math.min(range, deltaY));

                // What the parent consumed is taken off deltaY and becomes the consumed amount
                // reported later in dispatchNestedScroll.
                if (minimumScrollY != 0 && dispatchNestedPreScroll(0, minimumScrollY,
                        scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    minimumScrollY = scrollConsumed[1];
                    vtev.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                // Clamps the page's own scroll to its content: with scrollY 1900, scroll range
                // 2000 and deltaY 150, only 100 is scrolled here.
                int webViewScrollY = deltaY < 0 ?
                        Math.max(-getScrollY(), deltaY) : Math.min(Math.max(0, getScrollRange()) - getScrollY(), deltaY);

                if (webViewScrollY != 0) {
                    scrollTo(getScrollX(), getScrollY() + webViewScrollY);
                }

                // The leftover, 50 in that example, is passed back to the parent as unconsumed.
                int scrollYRemaining = deltaY - webViewScrollY;

                if (scrollYRemaining != 0) {
                    dispatchNestedScroll(0, minimumScrollY + webViewScrollY, 0,
                            scrollYRemaining, scrollOffset);
                    vtev.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                lastY = y;
                rtn = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!ignoreSwipe) {
                    // The X travel must exceed 40% of the width: with width 1000 the offset is
                    // 400, so a swipe from 100 to 550 while at the left edge calls
                    // onSwipePrevious.
                    if (vtev.getX() > startX + offset && atLeftEdge && listener != null) {
                        listener.onSwipePrevious();
                    }
                    if (vtev.getX() + offset < startX && atRightEdge && listener != null) {
                        listener.onSwipeNext();
                    }
                }
                if (needInterceptTouchEvent) {
                    grandParent.requestDisallowInterceptTouchEvent(false);
                }

                touchReleased = true;
                // A gesture that never passed the slop goes to WebView as usual, so taps still
                // work.
                if (!isDragging) {
                    rtn = super.onTouchEvent(vtev);
                } else {
                    MotionEvent cancelEvent = MotionEvent.obtain(vtev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    rtn = super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();

                    // Velocity in pixels per second, capped at the maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity();
                    int velocity = Math.abs(initialVelocity);

                    Log.d("NewsWebView", "velocity = " + velocity);
                    if (velocity > maximumFlingVelocity / 5) {
                        fastFling = true;
                    }
                    if (velocity > minimumFlingVelocity) {
                        WebScrollView parentScrollView = getParentScrollView();
                        if (parentScrollView != null) {
                            // Negated because the finger's velocity points opposite to the scroll
                            // direction.
                            parentScrollView.fling(-initialVelocity);
                        }
                    }
                    recycleVelocityTracker();
                }
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                touchReleased = false;
                rtn = super.onTouchEvent(vtev);
                break;
            default:
                rtn = super.onTouchEvent(vtev);
                break;
        }
        // The tracker is null right after a dragging release, so the UP event is not added.
        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        }
        return rtn;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (listener != null) {
            // getContentHeight() is in CSS pixels and is scaled by density to view pixels: 1000 at
            // density 3 gives 3000.
            int content = (int) Math.floor(getResources().getDisplayMetrics().density * getContentHeight());
            int webViewHeight = getMeasuredHeight();
            if (ignoreSwipe) {
                super.onScrollChanged(l, t, oldl, oldt);
                return;
            } else {

                // The bottom counts once the visible bottom passes 95% of the content: with
                // content 3000 and height 1000, scrollY must reach 1850.
                if ((getScrollY() + webViewHeight >= content * 0.95) && pageLoadFinished && (content > webViewHeight)) {
                    reachedEnd = true;
                    if (touchReleased && !fastFling) {
                        Log.i("NewsWebView", "reached end + content height =  " + content + " webviewHeight = " + webViewHeight);
                        listener.onReachBottom();
                    }
                } else {
                    // Reaching 0 from above reports the top and lets a later fast fling report the
                    // bottom again.
                    if (t == 0 && oldt > t) {
                        fastFling = false;
                        listener.onReachTop();
                        reachedEnd = false;
                    } else if (t != 0 && t > oldt && isScrollingUp && touchReleased) {
                        Log.d("NewsWebView", " down oldTop = " + oldt + " top = " + t);
                        reachedEnd = false;
                        isScrollingUp = false;
                        touchReleased = false;
                        listener.onScrollDown();
                    } else if ((oldt > t) && !isScrollingUp && touchReleased) {
                        Log.d("NewsWebView", " up oldTop = " + oldt + " top = " + t);
                        reachedEnd = false;
                        isScrollingUp = true;
                        touchReleased = false;
                        listener.onScrollUp();
                    }
                }
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Clears page state, loads a blank page and detaches the view from its parent before WebView's
     * own destroy; the parent is cast to ViewGroup.
     */
    @Override
    public void destroy() {
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearCache(false);
        clearFormData();
        clearMatches();
        clearSslPreferences();
        clearDisappearingChildren();
        clearHistory();
        clearAnimation();
        loadUrl("about:blank");
        setTag(null);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        super.destroy();
    }

    public int getContentWidth() {
        return computeHorizontalScrollRange();
    }

    /**
     * Nearest WebScrollView ancestor, or null when there is none.
     */
    private WebScrollView getParentScrollView() {
        WebScrollView scrollView = null;
        ViewParent vp = getParent();
        while (vp != null) {
            if (vp instanceof WebScrollView) {
                scrollView = (WebScrollView) vp;
                break;
            }
            vp = vp.getParent();
        }
        return scrollView;
    }

    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The nested scrolling methods all delegate to the helper created in initialize().
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        Log.d("NewsWebView", "hasNestedScrollingParent");
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * Callbacks arrive from onTouchEvent (swipes) and onScrollChanged (top, bottom and direction
     * changes).
     */
    public interface NewsWebViewListener {
        void onSwipeNext();

        void onSwipePrevious();

        void onReachBottom();

        void onReachTop();

        void onScrollUp();

        void onScrollDown();
    }

}
