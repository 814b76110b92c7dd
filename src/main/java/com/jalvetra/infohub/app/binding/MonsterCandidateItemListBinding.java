/*
 * Holds the views of one candidate list row and copies the name of a MonsterCandidateActor into
 * its name text. setActor stores the actor and sets bit 0x1, invalidateAll sets bit 0x2, and both
 * request a rebind. executeBindings takes and clears the flags under the object lock and writes
 * the text when either bit is set. The static bind checks the root tag before constructing, and
 * the constructor ends with invalidateAll so the first pass writes the name.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterCandidateActor;

public class MonsterCandidateItemListBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array returned by mapBindings, with slot 0 as the root; slot 1
     * (name) has no entry, so it is reached through its layout tag instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.monster_candidate_img, 2);
        sViewsWithIds.put(R.id.monster_candidate_count, 3);
        sViewsWithIds.put(R.id.monster_candidate_arrow, 4);
    }
    // bits of bindings waiting to be refreshed; -1 marks all of them
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    public final ImageView arrow;
    public final TextView count;
    public final SimpleDraweeView image;
    public final TextView name;
    private MonsterCandidateActor actor;

    public MonsterCandidateItemListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 5 is the slot count: root, name, image, count and arrow.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The binding tags on root and name serve only the lookup and are cleared here, after
        // which setRootTag ties the root view to this binding.
        this.rootLayout.setTag(null);
        this.arrow = (ImageView) bindings[4];
        this.count = (TextView) bindings[3];
        this.image = (SimpleDraweeView) bindings[2];
        this.name = (TextView) bindings[1];
        this.name.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x2 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops a pending 0x1 bit, but 0x2 on its own still
                // passes the 0x3 test in executeBindings.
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
     * The actor is stored before the flag is marked, so a rebind that follows reads the new value;
     * a null actor is accepted and leaves the name text null.
     */
    public void setActor(MonsterCandidateActor Actor) {
        this.actor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and reset under the lock, so a setActor call made during this pass
            // sets 0x1 again and schedules another pass instead of being lost.
            mDirtyFlags = 0;
        }
        MonsterCandidateActor actor = this.actor;
        String actorName = null;
        // Example: after setActor the flags are 0x1, and 0x1 & 0x3 = 1, so the name is read; with
        // no actor the text stays null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (actor != null) {
                    // read actor.name
                    actorName = actor.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, actorName);
        }
    }
    /**
     * Only a view whose tag equals this layout marker is accepted; any other tag, including null,
     * ends in a RuntimeException that names the tag.
     */
    public static MonsterCandidateItemListBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/monster_candidate_item_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new MonsterCandidateItemListBinding(bindingComponent, view);
    }
}
