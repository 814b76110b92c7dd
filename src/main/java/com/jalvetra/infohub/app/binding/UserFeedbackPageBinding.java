/*
 * Binds the user feedback page, which has no variables. The constructor captures eleven views,
 * among them a radio group with three radio buttons, a CommentEditText, a send text view and a
 * back button, and exposes them as public fields. executeBindings writes nothing and only clears
 * the dirty bits, and bind accepts only a root tagged with this layout's name.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.jalvetra.infohub.R;

public class UserFeedbackPageBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ten ids keyed to slots 1 to 10; the root at slot 0 is not listed.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.user_feedback_top_frame, 1);
        sViewsWithIds.put(R.id.user_feedback_view_back_button, 2);
        sViewsWithIds.put(R.id.user_feedback_radio_group_title, 3);
        sViewsWithIds.put(R.id.user_feedback_radio_group, 4);
        sViewsWithIds.put(R.id.feedback_normal_radio, 5);
        sViewsWithIds.put(R.id.feedback_text_error_radio, 6);
        sViewsWithIds.put(R.id.feedback_system_error_radio, 7);
        sViewsWithIds.put(R.id.user_feedback_editext_title, 8);
        sViewsWithIds.put(R.id.user_feedback_edittext, 9);
        sViewsWithIds.put(R.id.user_feedback_send_btn, 10);
    }
    // views
    public final android.widget.TextView editTitleText;
    public final com.jalvetra.infohub.app.ui.CommentEditText feedbackEditText;
    public final android.widget.RadioButton normalRadio;
    public final android.widget.RadioGroup radioGroup;
    public final android.widget.TextView radioGroupTitle;
    public final android.widget.TextView sendText;
    public final android.widget.RadioButton systemErrorRadio;
    public final android.widget.RadioButton textErrorRadio;
    public final android.widget.FrameLayout topFrame;

    public UserFeedbackPageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eleven slots; the casts below must agree with the view types at those slots, and the
        // three radio buttons sit at 5, 6 and 7, under the group at 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.normalRadio = (android.widget.RadioButton) bindings[5];
        this.systemErrorRadio = (android.widget.RadioButton) bindings[7];
        this.textErrorRadio = (android.widget.RadioButton) bindings[6];
        this.editTitleText = (android.widget.TextView) bindings[8];
        this.feedbackEditText = (com.jalvetra.infohub.app.ui.CommentEditText) bindings[9];
        this.radioGroup = (android.widget.RadioGroup) bindings[4];
        this.radioGroupTitle = (android.widget.TextView) bindings[3];
        this.sendText = (android.widget.TextView) bindings[10];
        this.topFrame = (android.widget.FrameLayout) bindings[1];
        this.backButton = (android.widget.ImageButton) bindings[2];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit keeps hasPendingBindings true until executeBindings runs and zeroes it.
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
            // Nothing is bound after this, so each pass just resets the flags.
            mDirtyFlags = 0;
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public static UserFeedbackPageBinding bind(View view, DataBindingComponent bindingComponent) {
        // split void bind - if root tag is not match
        if (!"layout/user_feedback_page_0".equals(view.getTag())) {
            // A null or different tag fails the equals check and throws before any view is cast.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // split void bind - execute bind
        return new UserFeedbackPageBinding(bindingComponent, view);
    }

    /**
     * The root layout at slot 0; its tag is cleared in the constructor.
     */
    private final android.support.constraint.ConstraintLayout mboundView0;
    /**
     * The slot 2 view, declared after the private root field but captured with the other views in
     * the constructor.
     */
    public final android.widget.ImageButton backButton;
}
