/*
 * Keeps an egg status dialog's views in step with an EggActor and an EventHandler. Each setter
 * stores its value and sets one dirty bit under the object's lock. b() then takes a snapshot of
 * the bits, clears them, and updates only the views that depend on the inputs that changed. Actor
 * changes drive the two progress values, the swap between the progress views and the confirm
 * button, and the phase text. Handler changes drive the confirm button's click listener, and the
 * constructor's call to i() makes the first pass update every bound view even before any setter
 * runs.
 */
package com.jalvetra.infohub.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.actor.EggActor;
import com.jalvetra.infohub.app.task.ui.EggStatusDialog;

public class EggStatusDialogBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Maps each view id to the slot in the bindings array where the constructor finds that
        // view; the views in slots 5 to 7 are exposed as fields but b() never writes to them.
        sViewsWithIds.put(R.id.infohub_egg_status_layout, 5);
        sViewsWithIds.put(R.id.infohub_egg_status_progress_text, 6);
        sViewsWithIds.put(R.id.image_arrow, 7);
    }

    public final TextView arrowText;
    public final TextView confirmButton;
    public final ProgressBar progressBar;
    private final RelativeLayout mboundView0;
    private final TextView progressHint;
    public final TextView progressText;
    public final ImageView statusIcon;
    public final RelativeLayout statusLayout;
    private EggActor mActor;
    private EggStatusDialog.EventHandler mEventHandler;
    private OpenEggClickListener mEventHandlerOpenEggAndroidViewViewOnClickListener;

    public EggStatusDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots are filled: 0 is the root layout, 1 to 4 are the views that b() writes, and
        // 5 to 7 come from sViewsWithIds. Only the root and the written views have their tags
        // cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.arrowText = (TextView) bindings[1];
        this.arrowText.setTag(null);
        this.confirmButton = (TextView) bindings[4];
        this.confirmButton.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressHint = (TextView) bindings[2];
        this.progressHint.setTag(null);
        this.progressText = (TextView) bindings[6];
        this.statusIcon = (ImageView) bindings[7];
        this.statusLayout = (RelativeLayout) bindings[5];
        a(root);
        // Leaves only the 0x4 bit set, which replaces the all-ones starting value, so the first
        // b() pass runs both the actor section and the handler section.
        i();
    }

    /**
     * Sets the flags to exactly 0x4 and drops any pending actor or handler bits. Because 0x4 lies
     * inside both the 0x5 mask and the 0x6 mask, the next pass still refreshes every bound view.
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
     * Stores the actor and then sets bit 0x1 under the same lock that b() uses for its snapshot,
     * so a change made while a pass is running is kept for the next pass. A null actor is allowed,
     * and b() then treats every actor count as 0.
     */
    public void setActor(EggActor Actor) {
        this.mActor = Actor;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        a(2);
        super.f();
    }

    /**
     * Sets bit 0x2, which only the listener section of b() reads; a null handler makes the next
     * pass remove the confirm button's click listener.
     */
    public void setEventHandler(EggStatusDialog.EventHandler EventHandler) {
        this.mEventHandler = EventHandler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        a(3);
        super.f();
    }

    @Override
    protected void b() {
        // Copies and clears the flags in one locked step; the bits added further down go only into
        // this local copy and decide which later sections run.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int actorMoneymakerProcess = 0;
        EggActor actor = mActor;
        int actorNeededPoints = 0;
        EggStatusDialog.EventHandler eventHandler = mEventHandler;
        int actorTotalProcess = 0;
        int confirmButtonVisibility;
        int progressVisibility;
        int actorProgress;
        boolean progressStartActor;
        int actorSecondaryProgress;

        // Runs for an actor change or for the first pass. With a null actor all three counts stay
        // 0, so every helper below receives zeros.
        if ((dirtyFlags & 0x5L) != 0) {

            if (actor != null) {
                actorMoneymakerProcess = actor.getMoneymakerProcess();
                actorNeededPoints = actor.getNeededPoints();
                actorTotalProcess = actor.getTotalProcess();
            }
            // The bar's main progress comes from getProgress with the moneymaker count, and its
            // secondary progress from getProgress with the total count, both paired with the
            // needed points; every phase test uses the total count.
            actorProgress = EggStatusDialog.getProgress(actorMoneymakerProcess, actorNeededPoints);
            boolean progressCompleteActor = EggStatusDialog.isProgressComplete(actorTotalProcess, actorNeededPoints);
            progressStartActor = EggStatusDialog.isProgressStart(actorTotalProcess, actorNeededPoints);
            actorSecondaryProgress = EggStatusDialog.getProgress(actorTotalProcess, actorNeededPoints);
            if((dirtyFlags & 0x5L) != 0) {
                if(progressCompleteActor) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x1000L;
                } else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x80L) != 0) {
                if(progressCompleteActor) {
                        dirtyFlags |= 0x4000L;
                } else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // A false start result sets 0x20, and that bit is the only way the middle test further
            // down gets to run.
            if((dirtyFlags & 0x5L) != 0) {
                if(progressStartActor) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
            // 0x0 and 0x8 are View.VISIBLE and View.GONE. A complete egg shows the confirm button
            // and hides the bar and the hint; an incomplete egg does the reverse.
            confirmButtonVisibility = progressCompleteActor ? 0x0 : 0x8;
            progressVisibility = progressCompleteActor ? 0x8 : 0x0;
        } else {
            progressStartActor = false;
            actorNeededPoints = 0;
            actorTotalProcess = 0;
            actorProgress = 0;
            confirmButtonVisibility = 0;
            progressVisibility = 0;
            actorSecondaryProgress = 0;
        }
        OpenEggClickListener eventHandlerOpenEggAndroidViewViewOnClickListener;
        // Runs for a handler change or for the first pass. The listener is created on first use
        // and kept in a field; later passes reuse it and only swap its handler.
        if ((dirtyFlags & 0x6L) != 0 && eventHandler != null) {
            // read eventHandler.onClickOpenEgg
            eventHandlerOpenEggAndroidViewViewOnClickListener = (mEventHandlerOpenEggAndroidViewViewOnClickListener == null) ? (mEventHandlerOpenEggAndroidViewViewOnClickListener = new OpenEggClickListener()) : mEventHandlerOpenEggAndroidViewViewOnClickListener;
            eventHandlerOpenEggAndroidViewViewOnClickListener = eventHandlerOpenEggAndroidViewViewOnClickListener.setHandler(eventHandler);
        } else {
            // Reached when the handler is null and also when only the actor changed. In the second
            // case the null is not applied, because the setOnClickListener call is also gated by
            // 0x6.
            eventHandlerOpenEggAndroidViewViewOnClickListener = null;
        }
        boolean progressMiddleActor;
        // Reached only when the start test was false. The counts are read again from the actor,
        // and a false middle result sets 0x200, the only route to the end test.
        if ((dirtyFlags & 0x20L) != 0) {
            if (actor != null) {
                actorNeededPoints = actor.getNeededPoints();
                actorTotalProcess = actor.getTotalProcess();
            }
            progressMiddleActor = EggStatusDialog.isProgressMiddle(actorTotalProcess, actorNeededPoints);
            if((dirtyFlags & 0x20L) != 0) {
                if(progressMiddleActor) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }
        } else {
            progressMiddleActor = false;
        }
        boolean progressEndActor;
        // Reached only when both start and middle were false; a false end result sets 0x80, the
        // only route to the completion text.
        if ((dirtyFlags & 0x200L) != 0) {
            if (actor != null) {
                actorNeededPoints = actor.getNeededPoints();
                actorTotalProcess = actor.getTotalProcess();
            }
            progressEndActor = EggStatusDialog.isProgressEnd(actorTotalProcess, actorNeededPoints);
            if((dirtyFlags & 0x200L) != 0) {
                if(progressEndActor) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }
        } else {
            progressEndActor = false;
        }
        // progress text: start, else middle, else end, else complete, else empty
        java.lang.String progressString;
        // Example: with start, middle and end all false and the egg complete, bits 0x20, 0x200 and
        // 0x80 are set, this picks the 100 text, and the three checks below find their tests false
        // and keep it. An incomplete egg at this point gets an empty string.
        if ((dirtyFlags & 0x80L) != 0) {
            boolean progressCompleteActor = EggStatusDialog.isProgressComplete(actorTotalProcess, actorNeededPoints);
            if((dirtyFlags & 0x5L) != 0) {
                if(progressCompleteActor) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x1000L;
                } else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x80L) != 0) {
                if(progressCompleteActor) {
                        dirtyFlags |= 0x4000L;
                } else {
                        dirtyFlags |= 0x2000L;
                }
            }
            progressString = progressCompleteActor ? arrowText.getResources().getString(R.string.infohub_egg_progress_string_100) : "";
        } else {
            progressString = null;
        }
        // Later checks overwrite earlier ones, which is how the start test wins even though it is
        // checked last. When 0x200 is absent, start or middle was true, and the null set here is
        // replaced further down.
        if ((dirtyFlags & 0x200L) != 0) {
            if (progressEndActor) {
                progressString = arrowText.getResources().getString(R.string.infohub_egg_progress_string_80);
            }
        } else {
            progressString = null;
        }
        if ((dirtyFlags & 0x20L) != 0) {
            if (progressMiddleActor) {
                progressString = arrowText.getResources().getString(R.string.infohub_egg_progress_string_30);
            }
        } else {
            progressString = null;
        }
        // Example: a true start result sets only 0x40, so the three checks above all give null and
        // this one supplies the 0 text. Whenever 0x5 is set, exactly one branch supplies the text,
        // so the applied value is never null.
        if ((dirtyFlags & 0x5L) != 0) {
            if (progressStartActor) {
                progressString = arrowText.getResources().getString(R.string.infohub_egg_progress_string_0);
            }
        } else {
            progressString = null;
        }
        // Actor-derived values are applied only when the actor bit or the first-pass bit is set,
        // so a change to the handler alone leaves the progress views untouched.
        if ((dirtyFlags & 0x5L) != 0) {

            this.confirmButton.setVisibility(confirmButtonVisibility);
            this.progressBar.setProgress(actorProgress);
            this.progressBar.setSecondaryProgress(actorSecondaryProgress);
            this.progressBar.setVisibility(progressVisibility);
            android.databinding.a.d.a(this.arrowText, progressString);
            this.progressHint.setVisibility(progressVisibility);
        }
        // A change to the handler alone updates just the click listener, and a change to the actor
        // alone never touches it.
        if ((dirtyFlags & 0x6L) != 0) {

            this.confirmButton.setOnClickListener(eventHandlerOpenEggAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OpenEggClickListener implements android.view.View.OnClickListener{
        /**
         * Handler that receives the forwarded clicks; it is replaced through setHandler.
         */
        private EggStatusDialog.EventHandler value;
        /**
         * Returns this when a handler is given and null otherwise, so the caller can install or
         * clear the button's listener with one assignment.
         */
        public OpenEggClickListener setHandler(EggStatusDialog.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the handler's onClickOpenEgg.
            this.value.onClickOpenEgg(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actor
        flag 1 (0x2L): eventHandler
        flag 2 (0x4L): null
        flag 3 (0x8L): progressComplete false
        flag 4 (0x10L): progressComplete true
        flag 5 (0x20L): progressStart false
        flag 6 (0x40L): progressStart true
        flag 7 (0x80L): progressEnd false
        flag 8 (0x100L): progressEnd true
        flag 9 (0x200L): progressMiddle false
        flag 10 (0x400L): progressMiddle true
        flag 11 (0x800L): progressComplete false
        flag 12 (0x1000L): progressComplete true
        flag 13 (0x2000L): progressComplete false
        flag 14 (0x4000L): progressComplete true
    flag mapping end*/
    public static EggStatusDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag. Any other tag, and also no tag, fails with a
        // RuntimeException that names the tag found, before any binding is built.
        if (!"layout/infohub_egg_status_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EggStatusDialogBinding(bindingComponent, view);
    }
}
