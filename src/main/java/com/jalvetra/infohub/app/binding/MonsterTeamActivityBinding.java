/*
 * Holds the views of a team screen: a header bar with a back button and title, a MagicIndicator, a
 * ViewPager and a Group, all inside a ConstraintLayout under a LinearLayout root. No data is
 * bound. The constructor maps the views, then invalidateAll sets 0x1 and requests a rebind, and
 * that pass only clears the flag.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetra.infohub.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MonsterTeamActivityBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The inner ConstraintLayout sits in slot 1 and is found by id; only the LinearLayout root
        // in slot 0 is found by tag.
        sViewsWithIds.put(R.id.monster_team_container, 1);
        sViewsWithIds.put(R.id.monster_team_main_group, 2);
        sViewsWithIds.put(R.id.infohub_monster_team_top_frame, 3);
        sViewsWithIds.put(R.id.infohub_monster_team_view_back_button, 4);
        sViewsWithIds.put(R.id.infohub_monster_team_title, 5);
        sViewsWithIds.put(R.id.monster_team_magic_indicator, 6);
        sViewsWithIds.put(R.id.monster_team_viewpager, 7);
    }
    // bits of bindings waiting to be refreshed; -1 marks all of them
    private long mDirtyFlags = -1L;
    // views
    public final TextView title;
    public final FrameLayout headerBar;
    public final ImageButton backButton;
    /**
     * The outer LinearLayout is private, while the inner ConstraintLayout is public as rootLayout,
     * so callers reach the content layout rather than the outer container.
     */
    private final LinearLayout container;
    public final ConstraintLayout rootLayout;
    public final MagicIndicator indicator;
    public final Group group;
    public final ViewPager viewPager;

    public MonsterTeamActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 8 slots: the outer root plus seven id views.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.title = (TextView) bindings[5];
        this.headerBar = (FrameLayout) bindings[3];
        this.backButton = (ImageButton) bindings[4];
        this.container = (LinearLayout) bindings[0];
        // Only the outer root's tag is cleared, because it is the only view located by tag.
        this.container.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.indicator = (MagicIndicator) bindings[6];
        this.group = (Group) bindings[2];
        this.viewPager = (ViewPager) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit suffices because no binding variable exists.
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
            // Clearing the flags is the whole pass, so hasPendingBindings returns false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
    public static MonsterTeamActivityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with any other tag, null included, is rejected with a RuntimeException.
        if (!"layout/monster_team_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
            return new MonsterTeamActivityBinding(bindingComponent, view);
    }
}
