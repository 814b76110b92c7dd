/*
 * Binds a dialog layout to a MonsterActor and a GetMonsterEggDialog.EventHandler, showing the
 * actor's name and sending clicks on the confirm view to the handler. Each setter sets one dirty
 * bit under the lock. b() takes a snapshot of the bits, clears them, and updates only the view
 * tied to each changed input. Unlike the egg status binding, the handler owns bit 0x1 here and the
 * actor owns bit 0x2, and the constructor's i() call makes the first pass update both views.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.task.ui.GetMonsterEggDialog;

public class GetMonsterDialogBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The views in slots 3 and 4 are located by id and exposed as fields, but b() never writes
        // to them.
        sViewsWithIds.put(R.id.infohub_getmonster_imge, 3);
        sViewsWithIds.put(R.id.infohub_getmonster_description, 4);
    }

    private final TextView confirmText;
    private final RelativeLayout mboundView0;
    public final com.facebook.drawee.view.SimpleDraweeView monsterImage;
    public final TextView nameText;
    public final TextView titleText;
    private MonsterActor mActor;
    private GetMonsterEggDialog.EventHandler mEventHandler;
    private GetMonsterConfirmClickListener mEventHandlerOnClickConfirmAndroidViewViewOnClickListener;

    public GetMonsterDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots are filled: 0 is the root, 1 and 2 are the name view and the confirm view
        // that b() writes, and 3 and 4 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.confirmText = (TextView) bindings[2];
        this.confirmText.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.monsterImage = (com.facebook.drawee.view.SimpleDraweeView) bindings[3];
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.titleText = (TextView) bindings[4];
        a(root);
        i();
    }

    /**
     * Resets the flags to 0x4, which falls inside both the 0x5 handler mask and the 0x6 actor
     * mask, so the next pass refreshes both views.
     */
    public void i() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
     * Sets bit 0x1, which only the confirm listener depends on. The bit is set under the same lock
     * that b() uses, so a pass running at the same time cannot lose it.
     */
    public void setEventHandler(GetMonsterEggDialog.EventHandler EventHandler) {
        this.mEventHandler = EventHandler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        a(3);
        super.f();
    }

    /**
     * Sets bit 0x2, which only the name text depends on; a null actor leads to a null name on the
     * next pass.
     */
    public void setActor(MonsterActor Actor) {
        this.mActor = Actor;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        a(4);
        super.f();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and the reset happen together, so setter calls made during this pass
            // set bits for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String actorName = null;
        GetMonsterEggDialog.EventHandler eventHandler = mEventHandler;
        GetMonsterConfirmClickListener eventHandlerOnClickConfirmAndroidViewViewOnClickListener = null;
        MonsterActor actor = mActor;

        // With a null handler the listener local stays null, and the confirm view's listener is
        // cleared below. A non-null handler reuses the single listener created on first use and
        // swaps in the new handler.
        if ((dirtyFlags & 0x5L) != 0) {

                if (eventHandler != null) {
                    // read eventHandler.onClickConfirm
                    eventHandlerOnClickConfirmAndroidViewViewOnClickListener = (mEventHandlerOnClickConfirmAndroidViewViewOnClickListener == null) ? (mEventHandlerOnClickConfirmAndroidViewViewOnClickListener = new GetMonsterConfirmClickListener()) : mEventHandlerOnClickConfirmAndroidViewViewOnClickListener;
                    eventHandlerOnClickConfirmAndroidViewViewOnClickListener = eventHandlerOnClickConfirmAndroidViewViewOnClickListener.setHandler(eventHandler);
                }
        }
        // actorName stays null when the actor is null.
        if ((dirtyFlags & 0x6L) != 0) {

                if (actor != null) {
                    // read actor.name
                    actorName = actor.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.a.d.a(this.nameText, actorName);
        }
        // Only a handler change or the first pass touches the listener, so a change to the actor
        // alone keeps the listener already installed.
        if ((dirtyFlags & 0x5L) != 0) {

            this.confirmText.setOnClickListener(eventHandlerOnClickConfirmAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class GetMonsterConfirmClickListener implements android.view.View.OnClickListener{
        /**
         * Handler that receives the forwarded clicks; setHandler replaces it.
         */
        private GetMonsterEggDialog.EventHandler value;
        /**
         * Returns null for a null handler, so one assignment can either install or clear the
         * view's listener.
         */
        public GetMonsterConfirmClickListener setHandler(GetMonsterEggDialog.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the handler's onClickConfirm.
            this.value.onClickConfirm(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): eventHandler
        flag 1 (0x2L): actor
        flag 2 (0x4L): null
    flag mapping end*/
    public static GetMonsterDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without exactly this tag, a null tag included, is rejected with a
        // RuntimeException before any binding is made.
        if (!"layout/infohub_getmonster_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GetMonsterDialogBinding(bindingComponent, view);
    }
}
