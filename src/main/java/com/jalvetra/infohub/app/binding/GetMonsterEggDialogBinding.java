/*
 * Connects a dialog layout to a GetMonsterEggDialog.EventHandler, whose onClickConfirm receives
 * clicks on the confirm view. No data object is bound, so the title, image and description views
 * are only exposed. setEventHandler sets bit 0x1 and the constructor's i() call sets 0x2; b()
 * reinstalls the listener whenever either bit is in its snapshot.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.task.ui.GetMonsterEggDialog;

public class GetMonsterEggDialogBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 4 are located by id and exposed as fields; b() never writes to them.
        sViewsWithIds.put(R.id.infohub_create_egg_title, 2);
        sViewsWithIds.put(R.id.infohub_create_egg_img, 3);
        sViewsWithIds.put(R.id.infohub_create_egg_description, 4);
    }

    public final TextView confirmText;
    public final TextView descriptionText;
    public final ImageView eggImage;

    private final RelativeLayout mboundView0;
    public final TextView titleText;
    private GetMonsterEggDialog.EventHandler mEventHandler;
    private ConfirmClickListener mEventHandlerOnClickConfirmAndroidViewViewOnClickListener;

    public GetMonsterEggDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots are filled: 0 is the root, 1 is the confirm view, and 2 to 4 are the views
        // from sViewsWithIds. Only the root and the confirm view have their tags cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.confirmText = (TextView) bindings[1];
        this.confirmText.setTag(null);
        this.descriptionText = (TextView) bindings[4];
        this.eggImage = (ImageView) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText = (TextView) bindings[2];
        a(root);
        i();
    }

    /**
     * Sets exactly 0x2, which the 0x3 mask in b() covers, so the first pass installs whatever
     * listener the current handler yields, null included.
     */
    public void i() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        f();
    }

    @Override
    public boolean c() {
        // True while either bit is still set.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the handler and then sets 0x1 under the lock, so the change is kept for the next pass
     * even if b() is running.
     */
    public void setEventHandler(GetMonsterEggDialog.EventHandler EventHandler) {
        this.mEventHandler = EventHandler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        a(3);
        super.f();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and cleared together, so a setter call made after this point
            // starts a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GetMonsterEggDialog.EventHandler eventHandler = mEventHandler;
        ConfirmClickListener eventHandlerOnClickConfirmAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null handler leaves the local null, so the confirm view loses its listener.
                // Otherwise the single listener created on first use is reused with the new
                // handler.
                if (eventHandler != null) {
                    // read eventHandler.onClickConfirm
                    eventHandlerOnClickConfirmAndroidViewViewOnClickListener = (mEventHandlerOnClickConfirmAndroidViewViewOnClickListener == null) ? (mEventHandlerOnClickConfirmAndroidViewViewOnClickListener = new ConfirmClickListener()) : mEventHandlerOnClickConfirmAndroidViewViewOnClickListener;
                    eventHandlerOnClickConfirmAndroidViewViewOnClickListener = eventHandlerOnClickConfirmAndroidViewViewOnClickListener.setHandler(eventHandler);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.confirmText.setOnClickListener(eventHandlerOnClickConfirmAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class ConfirmClickListener implements android.view.View.OnClickListener{
        private GetMonsterEggDialog.EventHandler value;
        /**
         * Returns itself only for a non-null handler, so the caller's assignment also works as a
         * null check.
         */
        public ConfirmClickListener setHandler(GetMonsterEggDialog.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the stored handler's onClickConfirm.
            this.value.onClickConfirm(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): eventHandler
        flag 1 (0x2L): null
    flag mapping end*/
    public static GetMonsterEggDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged with this exact string is accepted. Anything else, or no tag, throws
        // a RuntimeException that names the tag found.
        if (!"layout/infohub_create_egg_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GetMonsterEggDialogBinding(bindingComponent, view);
    }
}
