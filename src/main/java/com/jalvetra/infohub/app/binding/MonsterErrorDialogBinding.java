/*
 * Fills an error dialog's title, description and icon from a single Integer error type.
 * setErrorType stores the type and sets bit 0x1, invalidateAll sets bit 0x2, and executeBindings
 * takes and clears both under the lock. When either bit is set, it compares the unboxed type with
 * MonsterErrorDialog.TYPE_BACKEND. A match picks the backend title, backend description and the
 * img_error404 drawable; any other value picks the network title, the refresh-without-connection
 * description and img_disconected. The button view is exposed to callers and gets no bound value.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.task.ui.MonsterErrorDialog;

public class MonsterErrorDialogBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the button is found by id (slot 4); title, icon and description in slots 1 to 3 are
        // reached through their layout tags.
        sViewsWithIds.put(R.id.monster_error_dialog_btn, 4);
    }
    // bits of bindings waiting to be refreshed; -1 marks all of them
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;
    public final TextView button;
    public final TextView description;
    public final ImageView icon;
    public final TextView title;
    /**
     * Stays null until setErrorType is called, and a null value unboxes to 0 during binding.
     */
    private Integer errorType;

    public MonsterErrorDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 5 slots: root, title, icon, description and button.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.button = (TextView) bindings[4];
        this.description = (TextView) bindings[3];
        this.description.setTag(null);
        this.icon = (ImageView) bindings[2];
        this.icon.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        setRootTag(root);
        // Setting 0x2 makes the first pass fill all three views even when no error type has been
        // given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
     * Observers of this binding are told that property 8 changed before the rebind is requested.
     */
    public void setErrorType(Integer ErrorType) {
        this.errorType = ErrorType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot-and-reset under the lock keeps a concurrent setErrorType from being
            // lost, because it sets 0x1 again after this point.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer errorType = this.errorType;
        String descriptionAndroidStringMonsterErrorBackendDescriptionDa = null;
        boolean javaLangIntegerErrorTypeInt9 = false;
        String titleAndroidStringMonsterErrorBackendTitleDescriptionInfohubRefreshWithoutConnection = null;
        Drawable iconAndroidDrawableImgError404IconAndroidDrawableImgDisconected = null;
        if ((dirtyFlags & 0x3L) != 0) {

                // DynamicUtil.safeUnbox turns a null Integer into 0, so an unset type takes the
                // non-backend branch unless TYPE_BACKEND itself is 0.
                javaLangIntegerErrorTypeInt9 = (android.databinding.DynamicUtil.safeUnbox(errorType)) == (MonsterErrorDialog.TYPE_BACKEND);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            if (javaLangIntegerErrorTypeInt9) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                if (javaLangIntegerErrorTypeInt9) {
                    // Strings are read through the target view's own resources, so they follow
                    // that view's context.
                    descriptionAndroidStringMonsterErrorBackendDescriptionDa = description.getResources().getString(R.string.monster_error_backend_description);
                }else {
                    descriptionAndroidStringMonsterErrorBackendDescriptionDa = description.getResources().getString(R.string.infohub_refresh_without_connection);
                }
                if (javaLangIntegerErrorTypeInt9) {
                    titleAndroidStringMonsterErrorBackendTitleDescriptionInfohubRefreshWithoutConnection = title.getResources().getString(R.string.monster_error_backend_title);
                }else {
                    titleAndroidStringMonsterErrorBackendTitleDescriptionInfohubRefreshWithoutConnection = title.getResources().getString(R.string.monster_error_network_title);
                }
                if (javaLangIntegerErrorTypeInt9) {
                    // getDrawableFromResource loads the drawable through the icon view's context,
                    // and only one of the two drawables is loaded per pass.
                    iconAndroidDrawableImgError404IconAndroidDrawableImgDisconected = getDrawableFromResource(icon, R.drawable.img_error404);
                }else {
                    iconAndroidDrawableImgError404IconAndroidDrawableImgDisconected = getDrawableFromResource(icon, R.drawable.img_disconected);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All three setters run in the same pass from the same comparison, so title,
            // description and icon always describe the same error kind afterwards.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, descriptionAndroidStringMonsterErrorBackendDescriptionDa);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, iconAndroidDrawableImgError404IconAndroidDrawableImgDisconected);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleAndroidStringMonsterErrorBackendTitleDescriptionInfohubRefreshWithoutConnection);
        }
    }
    public static MonsterErrorDialogBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not tagged with this layout's marker, null tags included, with a
        // RuntimeException.
        if (!"layout/monster_error_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new MonsterErrorDialogBinding(bindingComponent, view);
    }
}
