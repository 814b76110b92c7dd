/*
 * Binds a monster-team layout that has no variables. The constructor captures eight views, among
 * them a loading image, a recycler view, a constraint group and the title and description texts.
 * executeBindings has nothing to write, so it only takes and clears the dirty bits. bind accepts
 * only a root view tagged with this layout's name.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.jalvetra.infohub.R;

public class MonsterTeamNormalLayoutBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys the seven non-root views to slots 1 to 7; the root scroll view takes slot 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_img, 1);
        sViewsWithIds.put(R.id.infohub_monster_team_normal_recyclerview, 2);
        sViewsWithIds.put(R.id.infohub_monster_team_normal_bottom_group, 3);
        sViewsWithIds.put(R.id.infohub_monster_team_normal_img, 4);
        sViewsWithIds.put(R.id.infohub_monster_team_normal_text_layout, 5);
        sViewsWithIds.put(R.id.infohub_monster_team_normal_text_title, 6);
        sViewsWithIds.put(R.id.infohub_monster_team_normal_text_description, 7);
    }
    // views
    public final android.support.constraint.Group teamContent;
    public final android.widget.ImageView normalImage;
    public final android.support.v7.widget.RecyclerView teamList;
    public final android.widget.TextView normalDescriptionText;
    public final android.support.constraint.ConstraintLayout normalTextLayout;
    public final android.widget.TextView normalTitleText;
    public final android.widget.ImageView loadingView;

    public MonsterTeamNormalLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots, indices 0 to 7; each cast below must match the view type at that slot in
        // the layout, or a ClassCastException follows.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.teamContent = (android.support.constraint.Group) bindings[3];
        this.normalImage = (android.widget.ImageView) bindings[4];
        this.teamList = (android.support.v7.widget.RecyclerView) bindings[2];
        this.normalDescriptionText = (android.widget.TextView) bindings[7];
        this.normalTextLayout = (android.support.constraint.ConstraintLayout) bindings[5];
        this.normalTitleText = (android.widget.TextView) bindings[6];
        this.loadingView = (android.widget.ImageView) bindings[1];
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only bit 0x1 set, so hasPendingBindings stays true until the next
                // executeBindings pass clears it.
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
            // Clearing the flags is the whole effect; no view is updated here.
            mDirtyFlags = 0;
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    public static MonsterTeamNormalLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // split void bind - if root tag is not match
        if (!"layout/monster_team_normal_layout_0".equals(view.getTag())) {
            // Thrown for any root whose tag differs, a null tag included.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // split void bind - execute bind
        return new MonsterTeamNormalLayoutBinding(bindingComponent, view);
    }

    /**
     * The slot 0 view; its tag is cleared in the constructor after it is captured.
     */
    private final android.widget.ScrollView rootScrollView;
}
