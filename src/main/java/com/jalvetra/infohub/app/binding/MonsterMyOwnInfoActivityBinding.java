/*
 * Binds a monster info screen to a MonsterActor and a MyOwnInfoClickHandler, and holds a second
 * binding for an included info layout that receives the same actor. Each setter sets its bit under
 * the lock. b() takes a snapshot of the bits, rebuilds the four click listeners when the presenter
 * changes, and reformats the creation time and the login button when the actor changes. The
 * included binding is reset together with this one in i() and is also checked in c(), so pending
 * work in either one keeps the pair marked as needing a pass.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MonsterMyOwnInfoActivity.MyOwnInfoClickHandler;
import com.jalvetra.infohub.app.actor.MonsterActor;
import com.jalvetra.infohub.app.util.ViewUtils;

public class MonsterMyOwnInfoActivityBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ten slots are used: the included layout sits inside the view in slot 1, and its binding
        // is stored in slot 7.
        sIncludes = new IncludedLayouts(10);
        sIncludes.setIncludes(1,
                new String[]{"monster_info_layout"},
                new int[]{7},
                new int[]{R.layout.monster_info_layout});
        sViewsWithIds = new SparseIntArray();
        // Slots 8 and 9 are located by id and exposed as fields, but b() never writes to them.
        sViewsWithIds.put(R.id.monster_number_bg_layout, 8);
        sViewsWithIds.put(R.id.monster_number, 9);
    }

    public final ImageView avatarImage;
    public final TextView editButton;
    public final MonsterInfoLayoutBinding includedInfo;
    public final TextView loginButton;
    public final TextView nameText;
    public final FrameLayout numberBackground;
    public final TextView numberText;
    public final TextView statusText;

    private final ConstraintLayout contentLayout;
    private final ConstraintLayout rootLayout;
    private MonsterActor mActor;
    private MyOwnInfoClickHandler mPresenter;
    private LeaveClickListener mPresenterOnLeaveClickAndroidViewViewOnClickListener;
    private MarkClickListener mPresenterOnMarkClickAndroidViewViewOnClickListener;
    private BackClickListener mPresenterOnBackClickAndroidViewViewOnClickListener;
    private LoginClickListener mPresenterOnLoginClickAndroidViewViewOnClickListener;

    public MonsterMyOwnInfoActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Slot map: 0 is the root, 1 is the content layout, 2 to 6 are the views that b() writes
        // or wires, 7 is the included binding, and 8 and 9 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.avatarImage = (ImageView) bindings[5];
        this.avatarImage.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.editButton = (TextView) bindings[2];
        this.editButton.setTag(null);
        // The included layout comes back as a binding object rather than a view, which is why it
        // is cast to MonsterInfoLayoutBinding.
        this.includedInfo = (MonsterInfoLayoutBinding) bindings[7];
        b(this.includedInfo);
        this.loginButton = (TextView) bindings[3];
        this.loginButton.setTag(null);
        this.nameText = (TextView) bindings[6];
        this.nameText.setTag(null);
        this.numberBackground = (FrameLayout) bindings[8];
        this.numberText = (TextView) bindings[9];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusText = (TextView) bindings[4];
        this.statusText.setTag(null);
        a(root);
        i();
    }

    /**
     * Sets 0x8, which both the 0xa mask and the 0xc mask contain, and also resets the included
     * binding, so the first pass refreshes everything in both layouts.
     */
    public void i() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        includedInfo.i();
        f();
    }

    @Override
    public boolean c() {
        // Checks this binding's flags first and then the included binding, so a change made only
        // inside the included layout still counts as pending work.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return includedInfo.c();
    }

    /**
     * Sets bit 0x4; the actor feeds the timestamp text, the login button and the included layout.
     */
    public void setActor(MonsterActor Actor) {
        this.mActor = Actor;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        a(4);
        super.f();
    }

    /**
     * Sets bit 0x2, which only the listener section depends on; a null presenter clears all four
     * click listeners on the next pass.
     */
    public void setPresenter(MyOwnInfoClickHandler Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        a(3);
        super.f();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and zeroed in one locked step, so any setter that runs after
            // this point sets bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String actorCreationTsMEEEEMdHHmma = null;
        java.lang.String loginButtonAndroidStringMonsterHasLoginLoginButtonAndroidStringMonsterLogin = null;
        java.lang.String actorCreationTs = null;
        MyOwnInfoClickHandler presenter = mPresenter;
        LeaveClickListener presenterOnLeaveClickAndroidViewViewOnClickListener = null;
        MarkClickListener presenterOnMarkClickAndroidViewViewOnClickListener = null;
        BackClickListener presenterOnBackClickAndroidViewViewOnClickListener = null;
        LoginClickListener presenterOnLoginClickAndroidViewViewOnClickListener = null;
        Drawable loginButtonDrawableMonsterIcSaved = null;
        boolean isLoginActor = false;
        MonsterActor actor = mActor;
        boolean invertedIsLogin = false;

        // The 0xa mask covers a presenter change or the first pass. Each of the four listeners is
        // created once and then reused with only its presenter replaced; when the presenter is
        // null, every listener local stays null.
        if ((dirtyFlags & 0xaL) != 0) {

                if (presenter != null) {
                    // read presenter::onLeaveClick
                    presenterOnLeaveClickAndroidViewViewOnClickListener = (mPresenterOnLeaveClickAndroidViewViewOnClickListener == null) ? (mPresenterOnLeaveClickAndroidViewViewOnClickListener = new LeaveClickListener()) : mPresenterOnLeaveClickAndroidViewViewOnClickListener;
                    presenterOnLeaveClickAndroidViewViewOnClickListener = presenterOnLeaveClickAndroidViewViewOnClickListener.setPresenter(presenter);
                }
                if (presenter != null) {
                    // read presenter::onMarkClick
                    presenterOnMarkClickAndroidViewViewOnClickListener = (mPresenterOnMarkClickAndroidViewViewOnClickListener == null) ? (mPresenterOnMarkClickAndroidViewViewOnClickListener = new MarkClickListener()) : mPresenterOnMarkClickAndroidViewViewOnClickListener;
                    presenterOnMarkClickAndroidViewViewOnClickListener = presenterOnMarkClickAndroidViewViewOnClickListener.setPresenter(presenter);
                }
                if (presenter != null) {
                    // read presenter::onBackClick
                    presenterOnBackClickAndroidViewViewOnClickListener = (mPresenterOnBackClickAndroidViewViewOnClickListener == null) ? (mPresenterOnBackClickAndroidViewViewOnClickListener = new BackClickListener()) : mPresenterOnBackClickAndroidViewViewOnClickListener;
                    presenterOnBackClickAndroidViewViewOnClickListener = presenterOnBackClickAndroidViewViewOnClickListener.setPresenter(presenter);
                }
                if (presenter != null) {
                    // read presenter::onLoginClick
                    presenterOnLoginClickAndroidViewViewOnClickListener = (mPresenterOnLoginClickAndroidViewViewOnClickListener == null) ? (mPresenterOnLoginClickAndroidViewViewOnClickListener = new LoginClickListener()) : mPresenterOnLoginClickAndroidViewViewOnClickListener;
                    presenterOnLoginClickAndroidViewViewOnClickListener = presenterOnLoginClickAndroidViewViewOnClickListener.setPresenter(presenter);
                }
        }
        // The 0xc mask covers an actor change or the first pass. With a null actor the timestamp
        // stays null and isLogin stays false, so the screen shows the logged-out state.
        if ((dirtyFlags & 0xcL) != 0) {

                if (actor != null) {
                    // read actor.creationTs
                    actorCreationTs = actor.getCreationTs();
                    // read actor.isLogin()
                    isLoginActor = actor.isLogin();
                }
            // Example: a logged-in actor yields the monster_has_login text, the ic_monster_saved
            // drawable and a disabled button. A logged-out or null actor yields monster_login,
            // ic_monster_save and an enabled button.
            if((dirtyFlags & 0xcL) != 0) {
                if(isLoginActor) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
            // read ViewUtils.formatTimestamp(actor.creationTs)
            actorCreationTsMEEEEMdHHmma = ViewUtils.formatTimestamp(actorCreationTs);
            // read isLogin ?  R.string.monster_has_login : R.string.monster_login
            loginButtonAndroidStringMonsterHasLoginLoginButtonAndroidStringMonsterLogin = ((isLoginActor) ? (loginButton.getResources().getString(R.string.monster_has_login)) : (loginButton.getResources().getString(R.string.monster_login)));
            // read isLogin ?  R.drawable.ic_monster_saved : R.drawable.ic_monster_save
            loginButtonDrawableMonsterIcSaved = ((isLoginActor) ? (b(loginButton, R.drawable.ic_monster_saved)) : (b(loginButton, R.drawable.ic_monster_save)));
            // read !isLogin
            invertedIsLogin = !isLoginActor;
        }
        // The avatar image is wired to onBackClick, the edit button to onLeaveClick, the login
        // button to onLoginClick, and the status text to onMarkClick.
        if ((dirtyFlags & 0xaL) != 0) {

            this.avatarImage.setOnClickListener(presenterOnBackClickAndroidViewViewOnClickListener);
            this.editButton.setOnClickListener(presenterOnLeaveClickAndroidViewViewOnClickListener);
            this.loginButton.setOnClickListener(presenterOnLoginClickAndroidViewViewOnClickListener);
            this.statusText.setOnClickListener(presenterOnMarkClickAndroidViewViewOnClickListener);
        }
        // Actor-derived values are applied only under the 0xc mask, so a change to the presenter
        // alone leaves the texts, the drawable and the enabled state as they were.
        if ((dirtyFlags & 0xcL) != 0) {

            // The formatted creation time is the value that goes into nameText.
            android.databinding.a.d.a(this.nameText, actorCreationTsMEEEEMdHHmma);
            // The included binding receives the same actor, null included.
            this.includedInfo.setActor(actor);
            android.databinding.a.d.a(this.loginButton, loginButtonDrawableMonsterIcSaved);
            // The login button is enabled only while the actor is not logged in.
            this.loginButton.setEnabled(invertedIsLogin);
            android.databinding.a.d.a(this.loginButton, loginButtonAndroidStringMonsterHasLoginLoginButtonAndroidStringMonsterLogin);
        }
        a(includedInfo);
    }
    // Listener Stub Implementations
    public static class LeaveClickListener implements android.view.View.OnClickListener{
        /**
         * Presenter that receives the forwarded clicks.
         */
        private MyOwnInfoClickHandler value;
        /**
         * Returns null for a null presenter, so the caller can clear the listener with the same
         * assignment.
         */
        public LeaveClickListener setPresenter(MyOwnInfoClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the presenter's onLeaveClick.
            this.value.onLeaveClick(arg0);
        }
    }
    public static class MarkClickListener implements android.view.View.OnClickListener{
        private MyOwnInfoClickHandler value;
        public MarkClickListener setPresenter(MyOwnInfoClickHandler value) {
            // Follows the same rule as the other listeners: a null presenter gives back null.
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the presenter's onMarkClick.
            this.value.onMarkClick(arg0);
        }
    }
    public static class BackClickListener implements android.view.View.OnClickListener{
        private MyOwnInfoClickHandler value;
        public BackClickListener setPresenter(MyOwnInfoClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the presenter's onBackClick.
            this.value.onBackClick(arg0);
        }
    }
    public static class LoginClickListener implements android.view.View.OnClickListener{
        private MyOwnInfoClickHandler value;
        public LoginClickListener setPresenter(MyOwnInfoClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the presenter's onLoginClick.
            this.value.onLoginClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): presenter
        flag 2 (0x4L): actor
        flag 3 (0x8L): null
        flags 4-9 (0x10L-0x200L): actor.isLogin() false / true branches
    flag mapping end*/
    public static MonsterMyOwnInfoActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root with this exact tag is accepted. A different tag or a missing tag throws a
        // RuntimeException that names the tag found.
        if (!"layout/infohub_monster_myown_info_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MonsterMyOwnInfoActivityBinding(bindingComponent, view);
    }
}
