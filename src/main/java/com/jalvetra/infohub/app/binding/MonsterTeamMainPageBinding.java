/*
 * Binds the monster-team main page. The constructor captures twelve views from the inflated
 * layout. setTeam and setCandidates store a value, set a dirty bit and request a rebind.
 * executeBindings later takes and clears those bits under the instance lock and uses them to
 * decide what to refresh: the color of the candidate-count text, chosen by comparing the candidate
 * count with the team's member number, and the team name text. bind builds an instance only for a
 * root view carrying this layout's tag.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.actor.MonsterTeamActor;

public class MonsterTeamMainPageBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots in the array returned by mapBindings; these slot numbers must
     * match the indices the constructor casts, and slots 0 to 2 are not keyed here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.infohub_monster_team_top_layout, 3);
        sViewsWithIds.put(R.id.infohub_monster_team_view_back_button, 4);
        sViewsWithIds.put(R.id.candidate_position_layout, 5);
        sViewsWithIds.put(R.id.candidate_position_1, 6);
        sViewsWithIds.put(R.id.candidate_position_2, 7);
        sViewsWithIds.put(R.id.candidate_position_3, 8);
        sViewsWithIds.put(R.id.candidate_position_4, 9);
        sViewsWithIds.put(R.id.candidate_position_5, 10);
        sViewsWithIds.put(R.id.candidate_recyclerview, 11);
    }
    // views
    public final com.facebook.drawee.view.SimpleDraweeView candidatePosition1;
    public final com.facebook.drawee.view.SimpleDraweeView candidatePosition2;
    public final com.facebook.drawee.view.SimpleDraweeView candidatePosition3;
    public final com.facebook.drawee.view.SimpleDraweeView candidatePosition4;
    public final com.facebook.drawee.view.SimpleDraweeView candidatePosition5;
    public final android.support.constraint.ConstraintLayout candidatePositionLayout;
    public final android.support.v7.widget.RecyclerView candidateRecyclerView;
    public final android.widget.TextView candidateCountText;
    public final android.support.constraint.ConstraintLayout infohubMonsterTeamTopLayout;
    public final android.widget.ImageButton infohubMonsterTeamBackButton;
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.TextView teamNameText;
    // variables
    private MonsterTeamActor mTeam;
    private java.util.ArrayList<MonsterActor> mCandidates;

    public MonsterTeamMainPageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots, indices 0 to 11: slot 0 is the root layout, slots 1 and 2 are the two text
        // views this class writes, and 3 to 11 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.candidatePosition1 = (com.facebook.drawee.view.SimpleDraweeView) bindings[6];
        this.candidatePosition2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[7];
        this.candidatePosition3 = (com.facebook.drawee.view.SimpleDraweeView) bindings[8];
        this.candidatePosition4 = (com.facebook.drawee.view.SimpleDraweeView) bindings[9];
        this.candidatePosition5 = (com.facebook.drawee.view.SimpleDraweeView) bindings[10];
        this.candidatePositionLayout = (android.support.constraint.ConstraintLayout) bindings[5];
        this.candidateRecyclerView = (android.support.v7.widget.RecyclerView) bindings[11];
        this.candidateCountText = (android.widget.TextView) bindings[2];
        this.candidateCountText.setTag(null);
        this.infohubMonsterTeamTopLayout = (android.support.constraint.ConstraintLayout) bindings[3];
        this.infohubMonsterTeamBackButton = (android.widget.ImageButton) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.teamNameText = (android.widget.TextView) bindings[1];
        this.teamNameText.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the first executeBindings pass fills both text views even
        // if neither setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x4 alone already makes executeBindings refresh
                // everything, because both masks it checks (0x7 and 0x6) include that bit.
                mDirtyFlags = 0x4L;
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
     * Sets bit 0x1, sends property id 7 and asks for a rebind; a new list only recolors the count
     * text, because the team-name refresh is gated on 0x6, which excludes 0x1.
     */
    public void setCandidates(java.util.ArrayList<MonsterActor> Candidates) {
        this.mCandidates = Candidates;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Sets bit 0x2, which lies in both masks of executeBindings, so a new team refreshes both the
     * color and the team name.
     */
    public void setTeam(MonsterTeamActor Team) {
        this.mTeam = Team;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one synchronized block means a setter running during this
            // pass sets a fresh bit and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field candidates
        java.util.ArrayList<MonsterActor> candidates = mCandidates;
        // field team
        MonsterTeamActor team = mTeam;
        int candidatesEnoughBoolean0 = 0;
        int candidatesEnoughCandidateCountTextAndroidColorAppStylePinkCandidateCountTextAndroidColorInfohubSeparateGray = 0;

        // Mask 0x7 covers candidates, team and invalidate-all; a null list or null team counts as
        // 0 in the comparison.
        if ((dirtyFlags & 0x7L) != 0) {

                // candidates.size()
                candidatesEnoughBoolean0 = ((candidates != null) ? (candidates.size()) : (0));
                // team.memberNumber
                int teamMemberNumber1 = 0;
                // Example: 3 candidates against a member number of 5 gives 3 >= 5, which is false,
                // so the gray resource is chosen; with both values null, 0 >= 0 is true and pink
                // is used.
                teamMemberNumber1 = ((team != null) ? (team.getMemberNumber()) : (0));
                // candidates?.size() >= team?.memberNumber
                boolean candidatesEnough = candidatesEnoughBoolean0 >= teamMemberNumber1;

            // Records the outcome in bit 0x10 (true) or 0x8 (false) of the local copy only;
            // mDirtyFlags is left untouched.
            if((dirtyFlags & 0x7L) != 0) {
                if(candidatesEnough) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // candidates?.size() >= team?.memberNumber ? @color/app_style_pink : @color/infohub_separate_gray
                candidatesEnoughCandidateCountTextAndroidColorAppStylePinkCandidateCountTextAndroidColorInfohubSeparateGray = candidatesEnough ? getColorFromResource(candidateCountText, R.color.app_style_pink) : getColorFromResource(candidateCountText, R.color.infohub_separate_gray);
        }
        // Uses the same mask as the computation above, so the color passed on with
        // candidateCountText is always the one just chosen, never the initial 0.
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.a.e.a(this.candidateCountText, android.databinding.a.a_2.a(candidatesEnoughCandidateCountTextAndroidColorAppStylePinkCandidateCountTextAndroidColorInfohubSeparateGray));
        }
        // Mask 0x6 is team or invalidate-all; when team is null, a null name is passed on with
        // teamNameText.
        if ((dirtyFlags & 0x6L) != 0) {

            String teamName = null;
            if (team != null) {
                // read team.name
                teamName = team.getName();
            }
            android.databinding.a.d.a(this.teamNameText, teamName);
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): candidates
        flag 1 (0x2L): team
        flag 2 (0x4L): invalidate all
        flag 3 (0x8L): candidates?.size() >= team?.memberNumber is false
        flag 4 (0x10L): candidates?.size() >= team?.memberNumber is true
    flag mapping end*/
    public static MonsterTeamMainPageBinding bind(View view, DataBindingComponent bindingComponent) {
        // split void bind - if root tag is not match
        if (!"layout/monster_team_main_page_0".equals(view.getTag())) {
            // A missing tag also lands here, since equals on the literal returns false for null.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // split void bind - execute bind
        return new MonsterTeamMainPageBinding(bindingComponent, view);
    }
}
