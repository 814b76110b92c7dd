// Stand-in for Flexbox's FlexboxLayoutManager (com.google.android.flexbox), with the obfuscated setters d/e/f.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out left to right in rows, starting a new row when the next item does not fit
 * (unless wrapping is off). Every item is laid out; the list does not scroll.
 * Values: flex wrap 0 no wrap, 1 wrap; justify content 0 start, 1 end, 2 centre, 3 space between,
 * 4 space around; align items 0 start, 1 end, 2 centre (others start).
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int mFlexWrap = 1;
    private int mJustifyContent = 0;
    /**
     * The library's FlexboxLayoutManager(Context) starts align items at stretch. This stub starts
     * at 0 (start) and has no stretch value, so items stay at their measured height within a row.
     */
    private int mAlignItems = 0;

    public FlexboxLayoutManager(Context context) {
        super();
    }

    /** setFlexWrap */
    public void d(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    /** setJustifyContent */
    public void e(int justifyContent) {
        mJustifyContent = justifyContent;
        requestLayout();
    }

    /** setAlignItems */
    public void f(int alignItems) {
        mAlignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // These are plain RecyclerView params, unlike the library's own LayoutParams with flex
        // grow, shrink and per-item alignment. No item here ever grows or shrinks to fill a row,
        // and only the row's free space is handed out by justify content.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        boolean unbounded = getWidthMode() == View.MeasureSpec.UNSPECIFIED;

        List<List<View>> rows = new ArrayList<>();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = itemWidth(child);
            if (mFlexWrap != 0 && !unbounded && !row.isEmpty() && rowWidth + w > available) {
                rows.add(row);
                row = new ArrayList<>();
                rowWidth = 0;
            }
            row.add(child);
            rowWidth += w;
        }
        rows.add(row);

        int top = getPaddingTop();
        for (List<View> line : rows) {
            int lineWidth = 0;
            int lineHeight = 0;
            for (View child : line) {
                lineWidth += itemWidth(child);
                lineHeight = Math.max(lineHeight, itemHeight(child));
            }
            int free = unbounded ? 0 : Math.max(0, available - lineWidth);
            int n = line.size();
            float x = getPaddingLeft();
            float gap = 0;
            switch (mJustifyContent) {
                case 1:
                    x += free;
                    break;
                case 2:
                    x += free / 2f;
                    break;
                case 3:
                    gap = n > 1 ? free / (float) (n - 1) : 0;
                    break;
                case 4:
                    gap = free / (float) n;
                    x += gap / 2;
                    break;
                default:
                    break;
            }
            for (View child : line) {
                int w = itemWidth(child);
                int h = itemHeight(child);
                int y = top;
                if (mAlignItems == 1) {
                    y += lineHeight - h;
                } else if (mAlignItems == 2) {
                    y += (lineHeight - h) / 2;
                }
                int left = Math.round(x);
                layoutDecoratedWithMargins(child, left, y, left + w, y + h);
                x += w + gap;
            }
            top += lineHeight;
        }
    }

    private int itemWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int itemHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }
}
