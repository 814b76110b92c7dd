/*
 * Holds the views of a monster detail screen and writes two strings from a MonsterActor into its
 * two text views. setActor stores the actor and sets bit 0x1, invalidateAll sets bit 0x2, and
 * executeBindings clears both under the lock. When either bit was set, it reads getDescription and
 * getName. The avatar image, backgrounds, separator and attribute list are exposed for callers;
 * none of them is bound here.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterActor;

public class MonsterInfoLayoutBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.monster_top_background, 3);
        sViewsWithIds.put(R.id.monster_info_image, 4);
        sViewsWithIds.put(R.id.monster_info_bottom_background, 5);
        sViewsWithIds.put(R.id.monster_separate, 6);
        // Five views are found by id in slots 3 to 7, while slots 1 and 2, the two text views, are
        // found by layout tag.
        sViewsWithIds.put(R.id.monster_attribute_recyclerView, 7);
    }
    // bits of bindings waiting to be refreshed; -1 marks all of them
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    public final RecyclerView recyclerView;
    public final TextView name;
    public final FrameLayout bottomBackground;
    public final SimpleDraweeView avatarImage;
    public final TextView description;
    public final FrameLayout separate;
    public final FrameLayout topBackground;
    private MonsterActor actor;

    public MonsterInfoLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 8 slots: the root, two text views and five id views.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[7];
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        this.bottomBackground = (FrameLayout) bindings[5];
        this.avatarImage = (SimpleDraweeView) bindings[4];
        this.description = (TextView) bindings[1];
        this.description.setTag(null);
        this.separate = (FrameLayout) bindings[6];
        this.topBackground = (FrameLayout) bindings[3];
        setRootTag(root);
        // invalidateAll here makes the first pass read the actor even before setActor is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 on its own satisfies the 0x3 test, so the next pass reads the actor; with a
                // null actor both texts are set to null.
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
    public void setActor(MonsterActor Actor) {
        this.actor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers hear that property 4 changed before the rebind is requested.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resetting under the lock means a setActor call during the pass raises 0x1 again and
            // triggers another pass.
            mDirtyFlags = 0;
        }
        MonsterActor actor = this.actor;
        String actorDescription = null;
        String actorName = null;
        if ((dirtyFlags & 0x3L) != 0) {

                // Both getters run only for a non-null actor; otherwise both strings stay null and
                // blank the two texts.
                if (actor != null) {
                    // read actor.description
                    actorDescription = actor.getDescription();
                    // read actor.name
                    actorName = actor.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, actorDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, actorName);
        }
    }
    public static MonsterInfoLayoutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's marker is accepted; any other tag throws a
        // RuntimeException naming it.
        if (!"layout/monster_info_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new MonsterInfoLayoutBinding(bindingComponent, view);
    }
}
