/*
 * Holds the views of an owned-monsters page: a top frame with a back button and title, a loading
 * image, a list, and an empty-state group with its image and text. No data variable is declared,
 * so the binding supplies only view references. invalidateAll sets 0x1 and requests a rebind, and
 * executeBindings clears the bit without touching a view. hasPendingBindings turns false once that
 * empty pass has run.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;

public class MonsterMyownPageBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 8 follow the order of this listing, and only the root in slot 0 is found by
        // tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_img, 1);
        sViewsWithIds.put(R.id.infohub_monster_myown_top_frame, 2);
        sViewsWithIds.put(R.id.infohub_monster_myown_view_back_button, 3);
        sViewsWithIds.put(R.id.monster_own_top_title, 4);
        sViewsWithIds.put(R.id.infohub_monster_myown_recylerview, 5);
        sViewsWithIds.put(R.id.infohub_monster_myown_empty_group, 6);
        sViewsWithIds.put(R.id.infohub_monster_myown_empty_img, 7);
        sViewsWithIds.put(R.id.infohub_monster_myown_empty_text, 8);
    }
    // bits of bindings waiting to be refreshed; -1 marks all of them
    private long mDirtyFlags = -1L;
    // views
    public final Group emptyGroup;
    public final ImageView emptyImage;
    public final TextView emptyText;
    public final RecyclerView recyclerView;
    public final FrameLayout topFrame;
    public final ImageButton backButton;
    public final ImageView loadingImage;
    private final ConstraintLayout rootLayout;
    public final TextView title;

    public MonsterMyownPageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 9 slots: the root plus eight id views.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.emptyGroup = (Group) bindings[6];
        this.emptyImage = (ImageView) bindings[7];
        this.emptyText = (TextView) bindings[8];
        this.recyclerView = (RecyclerView) bindings[5];
        this.topFrame = (FrameLayout) bindings[2];
        this.backButton = (ImageButton) bindings[3];
        this.loadingImage = (ImageView) bindings[1];
        // The order of these assignments does not matter because every field is read from the same
        // finished array.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Pending state lives in bit 0x1 alone, since there is no variable bit.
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
            // The pass only clears the flags; no view is written.
            mDirtyFlags = 0;
        }
    }
    public static MonsterMyownPageBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The expected tag names the layout this class binds, which carries an infohub prefix
        // unlike the class name; any other tag throws.
        if (!"layout/infohub_monster_myown_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new MonsterMyownPageBinding(bindingComponent, view);
    }
}
