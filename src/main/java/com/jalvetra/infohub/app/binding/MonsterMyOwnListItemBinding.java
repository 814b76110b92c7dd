/*
 * Fills a list row with a MonsterActor's name and formatted creation time. setActor sets bit 0x1
 * and the constructor's i() call sets 0x2. b() recomputes and applies both texts whenever either
 * bit is in its snapshot, so each setActor call with a new actor refreshes both texts on the next
 * pass.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.util.ViewUtils;

public class MonsterMyOwnListItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 5 are located by id and exposed as fields; b() leaves the image, the status
        // icon and the button untouched.
        sViewsWithIds.put(R.id.infohub_monster_myown_item_img, 3);
        sViewsWithIds.put(R.id.infohub_monster_myown_item_status_img, 4);
        sViewsWithIds.put(R.id.infohub_monster_myown_item_btn, 5);
    }

    public final ImageView actionButton;
    public final com.facebook.drawee.view.SimpleDraweeView itemImage;
    private final ConstraintLayout mboundView0;
    public final TextView subtitleText;
    public final ImageView statusImage;
    public final TextView titleText;
    private MonsterActor mActor;

    public MonsterMyOwnListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots are filled: 0 is the root, 1 is the title, 2 is the subtitle, and 3 to 5 come
        // from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionButton = (ImageView) bindings[5];
        this.itemImage = (com.facebook.drawee.view.SimpleDraweeView) bindings[3];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.statusImage = (ImageView) bindings[4];
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        a(root);
        i();
    }

    public void i() {
        synchronized (this) {
            // Sets exactly 0x2, which lies inside the 0x3 mask, so the first pass writes both
            // texts even without an actor.
            mDirtyFlags = 0x2L;
        }
        f();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets bit 0x1 under the lock; a null actor is allowed, and both texts are then derived from
     * null values.
     */
    public void setActor(MonsterActor Actor) {
        this.mActor = Actor;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        a(4);
        super.f();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and the clear happen together, so a setter call made during this pass
            // schedules a new one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String actorCreationTsMdHha = null;
        java.lang.String actorName = null;
        java.lang.String actorCreationTs = null;
        MonsterActor actor = mActor;

        // With a null actor the name stays null, and the timestamp formatter is still called, with
        // null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (actor != null) {
                    // read actor.creationTs
                    actorCreationTs = actor.getCreationTs();
                    // read actor.name
                    actorName = actor.getName();
                }
                // read ViewUtils.formatTimestamp(actor.creationTs)
                actorCreationTsMdHha = ViewUtils.formatTimestamp(actorCreationTs);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The actor's name goes to titleText and the formatted creation time goes to
            // subtitleText.
            android.databinding.a.d.a(this.titleText, actorName);
            android.databinding.a.d.a(this.subtitleText, actorCreationTsMdHha);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actor
        flag 1 (0x2L): null
    flag mapping end*/
    public static MonsterMyOwnListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root with any other tag, or with no tag, is rejected with a RuntimeException that
        // names the tag found.
        if (!"layout/infohub_monster_myown_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MonsterMyOwnListItemBinding(bindingComponent, view);
    }
}
