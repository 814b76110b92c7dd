/*
 * Holds the views of an attack result dialog: a top image, coin text, separator, description and
 * confirm button. No variable is declared, so binding passes change nothing. invalidateAll sets
 * bit 0x1, executeBindings clears it, and hasPendingBindings reports whether that bit is still
 * set.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;

public class MonsterTeamAttackResultDialogBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 follow the order of this listing, and slot 0 is the root.
        sViewsWithIds.put(R.id.team_attack_result_top_img, 1);
        sViewsWithIds.put(R.id.team_attack_result_coins, 2);
        sViewsWithIds.put(R.id.team_attack_result_separate, 3);
        sViewsWithIds.put(R.id.team_attack_result_description, 4);
        sViewsWithIds.put(R.id.team_attack_result_confirm_btn, 5);
    }
    // bits of bindings waiting to be refreshed; -1 marks all of them
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout rootLayout;
    public final TextView coins;
    public final TextView confirmButton;
    public final TextView description;
    /**
     * The cast is to View, so any widget type at this slot in the layout is accepted.
     */
    public final View separator;
    public final ImageView topImage;

    public MonsterTeamAttackResultDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root plus five id views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.coins = (TextView) bindings[2];
        this.confirmButton = (TextView) bindings[5];
        this.description = (TextView) bindings[4];
        this.separator = (View) bindings[3];
        this.topImage = (ImageView) bindings[1];
        setRootTag(root);
        // invalidateAll leaves one pending bit, which the first empty pass clears.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // The pass only resets the flags; no view is written.
            mDirtyFlags = 0;
        }
    }
    public static MonsterTeamAttackResultDialogBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's tag is bound; any other tag, null included, throws.
        if (!"layout/monster_team_attack_result_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new MonsterTeamAttackResultDialogBinding(bindingComponent, view);
    }
}
