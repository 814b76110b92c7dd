/*
 * Binds the search screen. The constructor captures the root, a back button, a CommentEditText and
 * a ListView, then creates two listener objects that hold this binding and the ids 1 and 2. On the
 * invalidate-all pass, executeBindings passes mCallback2 on with the edit text and sets mCallback1
 * as the back button's click listener. The two a methods read mSearchCallback at each call and
 * forward text changes or close to the presenter when one is set.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.jalvetra.infohub.R;

/**
 * Binds the search screen to a SearchPresenter. The two implemented interfaces receive the
 * callbacks of the listeners created in the constructor.
 */
public class SearchActivityBinding extends android.databinding.ViewDataBinding implements android.databinding.b.a.a_2.a_3, android.databinding.b.a.b_2.a_2  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.search_activity_top, 3);
        sViewsWithIds.put(R.id.hint_list, 4);
    }
    // views
    public final android.widget.ListView searchInput;
    public final android.widget.ImageButton backButton;
    public final android.widget.FrameLayout topFrame;
    // variables
    private com.jalvetra.infohub.app.presenter.SearchPresenter mSearchCallback;
    private final com.jalvetra.infohub.app.ui.CommentEditText searchTextView;
    // listeners
    private final android.databinding.a.d.c_2 mCallback2;
    private final android.view.View.OnClickListener mCallback1;

    public SearchActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 root, 1 back button, 2 edit text, 3 and 4 from sViewsWithIds; searchInput
        // is the ListView keyed by hint_list at slot 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.searchInput = (android.widget.ListView) bindings[4];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchTextView = (com.jalvetra.infohub.app.ui.CommentEditText) bindings[2];
        this.searchTextView.setTag(null);
        this.topFrame = (android.widget.FrameLayout) bindings[3];
        this.backButton = (android.widget.ImageButton) bindings[1];
        this.backButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.b.a.a_2(this, 1);
        mCallback2 = new android.databinding.b.a.b_2(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets bit 0x1, but executeBindings acts only on 0x2, so this call never reattaches listeners;
     * since the listener methods read mSearchCallback on every call, a new presenter still takes
     * effect, and property id 9 is sent to observers.
     */
    public void setSearchCallback(com.jalvetra.infohub.app.presenter.SearchPresenter SearchCallback) {
        this.mSearchCallback = SearchCallback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field searchCallback
        com.jalvetra.infohub.app.presenter.SearchPresenter searchCallback = mSearchCallback;
        // Runs only on invalidate-all, which the constructor triggers, so listeners are attached
        // once per invalidation.
        if ((dirtyFlags & 0x2L) != 0) {

            // Only mCallback2 is supplied here; the other three listener arguments are null.
            android.databinding.a.d.a(this.searchTextView, (android.databinding.a.d.b_2)null, this.mCallback2, (android.databinding.a.d.a_2)null, (android.databinding.g)null);
            this.backButton.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void a(int __taget, java.lang.CharSequence cs, int start, int before, int count) {
        // Copied to a local so the null check and the call see the same presenter even if the
        // setter runs in between.
        com.jalvetra.infohub.app.presenter.SearchPresenter searchCallback = mSearchCallback;
        boolean searchCallbackJavaLangObjectNull = false;

        searchCallbackJavaLangObjectNull = (searchCallback) != (null);
        if (searchCallbackJavaLangObjectNull) {



            // Only cs and count are forwarded; start and before are dropped.
            searchCallback.onTextChanged(cs, count);
        }
    }
    @Override
    public final void a(int __taget, android.view.View callbackArg_0) {
        // localize variables for thread safety
            // searchCallback
            com.jalvetra.infohub.app.presenter.SearchPresenter searchCallback = mSearchCallback;
            // searchCallback != null
            boolean searchCallbackJavaLangObjectNull = false;



        searchCallbackJavaLangObjectNull = (searchCallback) != (null);
        if (searchCallbackJavaLangObjectNull) {



            // With no presenter set, this method does nothing.
            searchCallback.close();
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchCallback
        flag 1 (0x2L): invalidate all
    flag mapping end*/
    public static SearchActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // split void bind - if root tag is not match
        if (!"layout/search_activity_0".equals(view.getTag())) {
            // A null or different tag fails the equals check and throws before any view is cast.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // split void bind - execute bind
        return new SearchActivityBinding(bindingComponent, view);
    }

    private final android.support.constraint.ConstraintLayout mboundView0;
}
