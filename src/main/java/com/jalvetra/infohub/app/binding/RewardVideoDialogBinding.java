/*
 * Holds the views of a reward video dialog: a title, image, description, and confirm and cancel
 * buttons. No data is bound. invalidateAll sets 0x1 and requests a rebind, and executeBindings
 * only clears the flag, so any content reaches these views from outside this class through the
 * public fields.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetra.infohub.R;

public class RewardVideoDialogBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 follow the order of this listing, and slot 0 is the root.
        sViewsWithIds.put(R.id.reward_video_dialog_title, 1);
        sViewsWithIds.put(R.id.reward_video_dialog_img, 2);
        sViewsWithIds.put(R.id.reward_video_dialog_description, 3);
        sViewsWithIds.put(R.id.reward_video_dialog_btn, 4);
        sViewsWithIds.put(R.id.reward_video_dialog_cancel_btn, 5);
    }
    // bits of bindings waiting to be refreshed; -1 marks all of them
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout rootLayout;
    public final TextView confirmButton;
    public final TextView cancelButton;
    public final TextView description;
    public final ImageView image;
    public final TextView title;

    public RewardVideoDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root plus five id views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root carries the only binding tag, which is cleared before setRootTag links the root
        // to this binding.
        this.rootLayout.setTag(null);
        this.confirmButton = (TextView) bindings[4];
        this.cancelButton = (TextView) bindings[5];
        this.description = (TextView) bindings[3];
        this.image = (ImageView) bindings[2];
        this.title = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks the pending pass because no variable is declared.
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
            // Resetting the flags is all the pass does, so hasPendingBindings reads false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
    public static RewardVideoDialogBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The expected tag names the layout with an infohub prefix unlike the class name; any
        // other tag, null included, throws.
        if (!"layout/infohub_reward_video_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new RewardVideoDialogBinding(bindingComponent, view);
    }
}
