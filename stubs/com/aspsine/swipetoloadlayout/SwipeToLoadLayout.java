// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeToLoadLayout): pull-to-refresh around a content view.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds a refresh header above its content (the child with id swipe_target, else the first other
 * child). While refreshing, the content is pushed down by the header's height. A refresh starts
 * through setRefreshing(true) or by pulling the content down past the header's height while the
 * content is at its top; either way the header is told (f.a, f.a(y,..), f.b, then e.p_) and the
 * listener's onRefresh() runs at once. setRefreshing(false) ends it (f.c, f.d).
 * Load-more has no footer here, so its flag is only stored.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    private View mHeaderView;
    private View mTargetView;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mDragOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeaderView(View view) {
        if (mHeaderView == view) {
            return;
        }
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * true starts a refresh only when refresh is enabled, a header that can show a refresh is set
     * and none is running; false ends a running refresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!mRefreshEnabled || !(mHeaderView instanceof e) || mRefreshing) {
                return;
            }
            if (mHeaderView instanceof f) {
                f trigger = (f) mHeaderView;
                trigger.a();
                trigger.a(mHeaderView.getMeasuredHeight(), false, true);
                trigger.b();
            }
            startRefresh();
        } else if (mRefreshing) {
            mRefreshing = false;
            if (mHeaderView instanceof f) {
                ((f) mHeaderView).c();
                ((f) mHeaderView).d();
            }
            requestLayout();
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        requestLayout();
        ((e) mHeaderView).p_();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private View getTarget() {
        if (mTargetView != null && mTargetView.getParent() == this) {
            return mTargetView;
        }
        mTargetView = null;
        int targetId = getResources().getIdentifier("swipe_target", "id",
                getContext().getPackageName());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && (targetId == 0 || child.getId() == targetId)) {
                mTargetView = child;
                break;
            }
        }
        if (mTargetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mTargetView = getChildAt(i);
                    break;
                }
            }
        }
        return mTargetView;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == target) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = width - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
                int h = height - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST), 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int headerHeight = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        // The content and header move to their new offset at once on the next layout; the real
        // SwipeToLoadLayout instead scrolls them there with an animation over a configurable
        // duration.
        int offset = mRefreshing ? headerHeight : mDragOffset;
        View target = getTarget();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop;
            if (child == mHeaderView) {
                childTop = top + offset - headerHeight - lp.bottomMargin;
            } else if (child == target) {
                childTop = top + offset + lp.topMargin;
            } else {
                childTop = top + lp.topMargin;
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }
    }

    // ---- pull gesture ----

    private boolean canPull() {
        View target = getTarget();
        return isEnabled() && mRefreshEnabled && mHeaderView instanceof e && !mRefreshing
                && target != null && !target.canScrollVertically(-1);
    }

    /** Starts a drag once the finger moved down by more than the touch slop. */
    private void startDragIfPulled(float y) {
        if (!mDragging && y - mDownY > mTouchSlop && canPull()) {
            mDragging = true;
            mDownY += mTouchSlop;
            if (mHeaderView instanceof f) {
                ((f) mHeaderView).a();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (mDragging) {
                    mDragOffset = Math.max(0, (int) ((ev.getY() - mDownY) * DRAG_RATE));
                    if (mHeaderView instanceof f) {
                        ((f) mHeaderView).a(mDragOffset, false, false);
                    }
                    requestLayout();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                int pulled = mDragOffset;
                mDragOffset = 0;
                if (mHeaderView instanceof f) {
                    ((f) mHeaderView).b();
                }
                // A release short of the header's height puts the content straight back at the top
                // with no return animation, unlike the library, which scrolls it back to its
                // default position.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && pulled >= mHeaderView.getMeasuredHeight()) {
                    startRefresh();
                } else {
                    if (mHeaderView instanceof f) {
                        ((f) mHeaderView).d();
                    }
                    requestLayout();
                }
                return true;
            default:
                return mDragging;
        }
    }

    // ---- layout params ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
