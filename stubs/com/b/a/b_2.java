// Stand-in for the Skeleton library's RecyclerViewSkeletonScreen (obfuscated as com.b.a.b_2) and its Builder.
package com.b.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * While shown, the list shows a placeholder adapter that repeats the skeleton layout; hiding puts
 * the real adapter back. No shimmer is animated, so the colour is only kept.
 */
public class b_2 {

    private static final int ITEM_COUNT = 10;

    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter mActualAdapter;
    private final RecyclerView.Adapter mSkeletonAdapter;

    private b_2(a_2 builder) {
        mRecyclerView = builder.mRecyclerView;
        mActualAdapter = builder.mActualAdapter;
        mSkeletonAdapter = new SkeletonAdapter(builder.mItemLayout, ITEM_COUNT);
    }

    private void show() {
        mRecyclerView.setAdapter(mSkeletonAdapter);
    }

    /** hide */
    public void b() {
        mRecyclerView.setAdapter(mActualAdapter);
    }

    /** Builder */
    public static class a_2 {
        private final RecyclerView mRecyclerView;
        private RecyclerView.Adapter mActualAdapter;
        private int mItemLayout;
        private int mColor;

        a_2(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        /** adapter: the real adapter, put back by hide. */
        public a_2 a(RecyclerView.Adapter adapter) {
            mActualAdapter = adapter;
            return this;
        }

        /** color: the shimmer colour resource. */
        public a_2 a(int colorRes) {
            mColor = colorRes;
            return this;
        }

        /** load: the skeleton item layout. */
        public a_2 b(int layoutRes) {
            mItemLayout = layoutRes;
            return this;
        }

        /** show */
        public b_2 a() {
            b_2 screen = new b_2(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mLayout;
        private final int mCount;

        SkeletonAdapter(int layout, int count) {
            mLayout = layout;
            mCount = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }
}
