// Stand-in for the Android data-binding runtime's ViewDataBinding (real and ProGuard-obfuscated member names).
package android.databinding;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated binding classes. Some bindings use the real member names and some the
 * obfuscated ones (i = invalidateAll, c = hasPendingBindings, b = executeBindings, f =
 * requestRebind, a(View) = setRootTag, a(int) = notifyPropertyChanged, e = getRoot, d = unbind);
 * each pair forwards to the other, so a subclass overrides one name of each of the first three
 * pairs. a(ViewDataBinding) = executeBindingsOn and b(ViewDataBinding) = setContainedBinding are
 * called by their short names only, so only those are here.
 *
 * requestRebind runs the subclass's executeBindings at once when called on the main thread, and
 * posts it to the main thread otherwise.
 */
public abstract class ViewDataBinding {

    // Weak both ways: a binding holds its root, so a strong value would keep the key alive.
    private static final Map<View, WeakReference<ViewDataBinding>> ROOT_BINDINGS = new WeakHashMap<>();

    private final View mRoot;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ViewDataBinding mContainingBinding;
    private boolean mExecuting;
    private boolean mRebindRequested;
    private boolean mRebindPosted;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mRebindPosted = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    // ---- invalidateAll / i ----

    public void invalidateAll() {
        i();
    }

    public void i() {
        invalidateAll();
    }

    // ---- hasPendingBindings / c ----

    public boolean hasPendingBindings() {
        return c();
    }

    public boolean c() {
        return hasPendingBindings();
    }

    // ---- executeBindings / b ----

    protected void executeBindings() {
        b();
    }

    protected void b() {
        executeBindings();
    }

    // ---- requestRebind / f ----

    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executePendingBindings();
        } else {
            synchronized (this) {
                if (mRebindPosted) {
                    return;
                }
                mRebindPosted = true;
            }
            mMainHandler.post(mRebindRunnable);
        }
    }

    protected void f() {
        requestRebind();
    }

    /** Runs the pending bindings now; an included binding runs its container's. */
    public void executePendingBindings() {
        if (mContainingBinding != null) {
            mContainingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    private void executeBindingsInternal() {
        if (mExecuting) {
            // A setter called while binding: run again once this pass is done.
            mRebindRequested = true;
            return;
        }
        mExecuting = true;
        try {
            do {
                mRebindRequested = false;
                if (!hasPendingBindings()) {
                    break;
                }
                executeBindings();
            } while (mRebindRequested);
        } finally {
            mExecuting = false;
        }
    }

    // ---- a(ViewDataBinding) = executeBindingsOn, called by that name only ----

    protected static void a(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    // ---- b(ViewDataBinding) = setContainedBinding, called by that name only ----

    protected void b(ViewDataBinding included) {
        if (included != null) {
            included.mContainingBinding = this;
        }
    }

    // ---- setRootTag / a(View) ----

    /** Records this binding as the one for the root, without touching the view's own tag. */
    protected void setRootTag(View root) {
        synchronized (ROOT_BINDINGS) {
            ROOT_BINDINGS.put(root, new WeakReference<>(this));
        }
    }

    protected void a(View root) {
        setRootTag(root);
    }

    static ViewDataBinding getBinding(View root) {
        synchronized (ROOT_BINDINGS) {
            WeakReference<ViewDataBinding> ref = ROOT_BINDINGS.get(root);
            return ref == null ? null : ref.get();
        }
    }

    // ---- notifyPropertyChanged / a(int) ----

    /** No property callbacks can be added in this stand-in, so there is no one to tell. */
    public void notifyPropertyChanged(int fieldId) {
    }

    public void a(int fieldId) {
        notifyPropertyChanged(fieldId);
    }

    // ---- getRoot / e ----

    public View getRoot() {
        return mRoot;
    }

    public View e() {
        return getRoot();
    }

    // ---- unbind / d ----

    /** The bindings observe no fields, so only a queued rebind is dropped. */
    public void unbind() {
        mMainHandler.removeCallbacks(mRebindRunnable);
        synchronized (this) {
            mRebindPosted = false;
        }
    }

    public void d() {
        unbind();
    }

    // ---- resources ----

    protected static int getColorFromResource(View view, int resourceId) {
        return view.getContext().getColor(resourceId);
    }

    protected static Drawable getDrawableFromResource(View view, int resourceId) {
        return view.getContext().getDrawable(resourceId);
    }

    protected static Drawable b(View view, int resourceId) {
        return getDrawableFromResource(view, resourceId);
    }

    // ---- view lookup ----

    /**
     * Finds the views of a layout: the root by its tag "layout/<name>_N" (slot N), views tagged
     * "binding_N" (slot N), untagged views by id through viewsWithIds, and included layouts
     * (children of a tagged view whose tag is "layout/<included name>_0"), which are bound and put
     * in their slot as binding objects.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
            boolean isRoot) {
        if (getBinding(view) != null) {
            // Already bound by another binding.
            return;
        }
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        int index = -1;
        if (tag != null && isRoot && tag.startsWith("layout")) {
            index = parseTagInt(tag, tag.lastIndexOf('_') + 1);
        } else if (tag != null && tag.startsWith("binding_")) {
            index = parseTagInt(tag, "binding_".length());
        }
        if (index >= 0 && index < bindings.length) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
        } else if (viewsWithIds != null && view.getId() > 0) {
            int idIndex = viewsWithIds.get(view.getId(), -1);
            if (idIndex >= 0 && idIndex < bindings.length && bindings[idIndex] == null) {
                bindings[idIndex] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includedNames = null;
        if (includes != null && index >= 0 && index < includes.layouts.length) {
            includedNames = includes.layouts[index];
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (includedNames != null && child.getTag() instanceof String) {
                String childTag = (String) child.getTag();
                int slot = includedSlot(includedNames, childTag);
                if (slot >= 0) {
                    int bindingIndex = includes.indexes[index][slot];
                    if (bindings[bindingIndex] == null) {
                        bindings[bindingIndex] = DataBindingUtil.bind(bindingComponent, child,
                                includes.layoutIds[index][slot]);
                    }
                    continue;
                }
            }
            mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
        }
    }

    /** Position in names of the layout whose root tag is "layout/<name>_0", or -1. */
    private static int includedSlot(String[] names, String childTag) {
        if (!childTag.startsWith("layout/") || !childTag.endsWith("_0")) {
            return -1;
        }
        String name = childTag.substring("layout/".length(), childTag.length() - 2);
        for (int k = 0; k < names.length; k++) {
            if (name.equals(names[k])) {
                return k;
            }
        }
        return -1;
    }

    private static int parseTagInt(String tag, int start) {
        if (start <= 0 || start >= tag.length()) {
            return -1;
        }
        int value = 0;
        for (int i = start; i < tag.length(); i++) {
            char ch = tag.charAt(i);
            if (ch < '0' || ch > '9') {
                return -1;
            }
            value = value * 10 + (ch - '0');
        }
        return value;
    }

    /** The layouts a binding includes, per slot of the view that holds them. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
