/*
 * Fills a team list row from a MonsterTeamActor: the name text and a time text built from the
 * actor's end date-time. setActor stores the actor and sets bit 0x1, invalidateAll sets bit 0x2,
 * and executeBindings clears both under the lock and recomputes every value when either was set. A
 * missing or empty end date hides the time view with GONE. Otherwise the value passes through
 * ViewUtils.formatTime and into the monster_team_time_text format string. The image view is left
 * to callers.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;
import com.jalvetra.infohub.app.util.ViewUtils;

public class MonsterTeamItemListBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the image is found by id (slot 3); name and time in slots 1 and 2 come from layout
        // tags.
        sViewsWithIds.put(R.id.monster_team_item_image, 3);
    }
    // bits of bindings waiting to be refreshed; -1 marks all of them
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;
    public final SimpleDraweeView image;
    public final TextView name;
    public final TextView time;
    /**
     * Stays null until setActor is called; a null actor yields a null name and a null end date,
     * and the null end date hides the time view.
     */
    private MonsterTeamActor actor;

    public MonsterTeamItemListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 slots: root, name, time and image.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.image = (SimpleDraweeView) bindings[3];
        this.name = (TextView) bindings[1];
        this.name.setTag(null);
        this.time = (TextView) bindings[2];
        this.time.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 makes the first pass compute name, visibility and time text even without an
                // actor.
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
    public void setActor(MonsterTeamActor Actor) {
        this.actor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers hear that property 6 changed before the rebind is requested.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // A setActor call made during the pass sets 0x1 again after this reset, so it is not
            // lost.
            mDirtyFlags = 0;
        }
        MonsterTeamActor actor = this.actor;
        String actorName = null;
        String actorEndDatetime = null;
        boolean androidTextTextUtilsIsEmptyActorEndDatetime = false;
        int androidTextTextUtilsIsEmptyActorEndDatetimeViewVISIBLEViewGONE = 0;
        java.lang.String javaLangStringFormatMonsterTeamItemEndTimeTextText = null;
        if ((dirtyFlags & 0x3L) != 0) {

                // The getters run only for a non-null actor; otherwise both strings stay null.
                if (actor != null) {
                    // read actor.name
                    actorName = actor.getName();
                    // read actor.endDatetime
                    actorEndDatetime = actor.getEndDatetime();
                }
                // read TextUtils.isEmpty(actor.endDatetime)
                androidTextTextUtilsIsEmptyActorEndDatetime = TextUtils.isEmpty(actorEndDatetime);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            if (androidTextTextUtilsIsEmptyActorEndDatetime) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
                if (androidTextTextUtilsIsEmptyActorEndDatetime) {
                    javaLangStringFormatMonsterTeamItemEndTimeTextText = time.getResources().getString(R.string.monster_team_time_text);
                }else {
                    javaLangStringFormatMonsterTeamItemEndTimeTextText = time.getResources().getString(R.string.monster_team_time_text);
                }
                // read ViewUtils.formatTime(actor.endDatetime)
                actorEndDatetime = ViewUtils.formatTime(actorEndDatetime);
            // Example: an end date of null or "" makes isEmpty true and the view GONE, while a
            // value such as "x" makes it VISIBLE.
            androidTextTextUtilsIsEmptyActorEndDatetimeViewVISIBLEViewGONE = androidTextTextUtilsIsEmptyActorEndDatetime ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, actorName);
            // Visibility is set before the text, and the text is formatted and written even while
            // the view is hidden.
            this.time.setVisibility(androidTextTextUtilsIsEmptyActorEndDatetimeViewVISIBLEViewGONE);
            // String.format places the value returned by formatTime into the placeholder of the
            // resource string.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.time, String.format(javaLangStringFormatMonsterTeamItemEndTimeTextText, actorEndDatetime));
        }
    }
    public static MonsterTeamItemListBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view not tagged with this layout's marker, null included, ends in a
        // RuntimeException.
        if (!"layout/monster_team_item_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new MonsterTeamItemListBinding(bindingComponent, view);
    }
}
