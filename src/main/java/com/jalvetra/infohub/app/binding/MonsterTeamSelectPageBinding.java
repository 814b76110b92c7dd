/*
 * Binds the monster-team select page, which has no variables: the constructor captures the root
 * constraint layout, a top frame, a back button and a recycler view, and executeBindings only
 * clears the dirty bits. bind rejects any root view whose tag is not this layout's.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.jalvetra.infohub.R;

public class MonsterTeamSelectPageBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Three ids keyed to slots 1 to 3; the back button id is the same one
     * MonsterTeamMainPageBinding maps.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.infohub_monster_select_top_frame, 1);
        sViewsWithIds.put(R.id.infohub_monster_team_view_back_button, 2);
        sViewsWithIds.put(R.id.infohub_monster_select_recyclerview, 3);
    }
    // views
    public final android.widget.ImageButton backButton;
    public final android.support.v7.widget.RecyclerView selectRecyclerView;
    public final android.widget.FrameLayout topFrame;

    public MonsterTeamSelectPageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root and 1 to 3 follow sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.backButton = (android.widget.ImageButton) bindings[2];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.selectRecyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.topFrame = (android.widget.FrameLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because executeBindings tests no bits; it only has to
                // keep hasPendingBindings true until the next pass.
                mDirtyFlags = 0x1L;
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public static MonsterTeamSelectPageBinding bind(View view, DataBindingComponent bindingComponent) {
        // split void bind - if root tag is not match
        if (!"layout/monster_team_select_page_0".equals(view.getTag())) {
            // A null or different tag fails the equals check and throws before any view is cast.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // split void bind - execute bind
        return new MonsterTeamSelectPageBinding(bindingComponent, view);
    }

    /**
     * The root view at slot 0; its tag is cleared in the constructor.
     */
    private final android.support.constraint.ConstraintLayout mboundView0;
}
