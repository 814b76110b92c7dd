/*
 * Holds the views of an intro dialog without binding any data: a top image, title, separator,
 * description, skip and next/start buttons, and four page marker images. The constructor maps
 * every view and then calls invalidateAll, which sets bit 0x1 and requests a rebind.
 * executeBindings only clears the flags, so a pass changes no view. hasPendingBindings reports
 * true from each invalidateAll until the next pass runs.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;

public class MonsterIntroDialogBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every child view has an id entry (slots 1 to 10), so only the root in slot 0 needs a
        // layout tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.monster_intro_top_img, 1);
        sViewsWithIds.put(R.id.monster_intro_title, 2);
        sViewsWithIds.put(R.id.monster_intro_title_separate, 3);
        sViewsWithIds.put(R.id.monster_intro_description, 4);
        sViewsWithIds.put(R.id.monster_intro_skip, 5);
        sViewsWithIds.put(R.id.monster_intro_page_doc_1, 6);
        sViewsWithIds.put(R.id.monster_intro_page_doc_2, 7);
        sViewsWithIds.put(R.id.monster_intro_page_doc_3, 8);
        sViewsWithIds.put(R.id.monster_intro_page_doc_4, 9);
        sViewsWithIds.put(R.id.monster_intro_next_start, 10);
    }
    // bits of bindings waiting to be refreshed; -1 marks all of them
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout rootLayout;
    public final TextView description;
    public final TextView nextStartButton;
    public final ImageView pageDoc1;
    public final ImageView pageDoc2;
    public final ImageView pageDoc3;
    public final ImageView pageDoc4;
    public final TextView skipButton;
    public final TextView title;
    public final View separator;
    public final ImageView topImage;

    public MonsterIntroDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 11 slots: the root plus the ten id views.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root carries the only binding tag, which is cleared here before setRootTag links the
        // root to this binding.
        this.rootLayout.setTag(null);
        this.description = (TextView) bindings[4];
        this.nextStartButton = (TextView) bindings[10];
        this.pageDoc1 = (ImageView) bindings[6];
        this.pageDoc2 = (ImageView) bindings[7];
        this.pageDoc3 = (ImageView) bindings[8];
        this.pageDoc4 = (ImageView) bindings[9];
        this.skipButton = (TextView) bindings[5];
        this.title = (TextView) bindings[2];
        this.separator = (View) bindings[3];
        this.topImage = (ImageView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag bit is enough because no binding variable is declared.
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
            // Nothing follows the reset; the pass only clears the pending state that
            // hasPendingBindings reports.
            mDirtyFlags = 0;
        }
    }
    public static MonsterIntroDialogBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view whose tag differs from this layout's marker, null included, raises a
        // RuntimeException.
        if (!"layout/monster_intro_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new MonsterIntroDialogBinding(bindingComponent, view);
    }
}
