// Stand-in for the Android data-binding runtime's adapters.TextViewBindingAdapter (obfuscated as android.databinding.a.d).
package android.databinding.a;

import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public class d {

    /** The watcher each view got from setTextWatcher, replaced on the next call. */
    private static final Map<TextView, TextWatcher> WATCHERS = new WeakHashMap<>();

    /** setText */
    public static void a(TextView view, CharSequence text) {
        TextViewBindingAdapter.setText(view, text);
    }

    /** setDrawableTop: the top compound drawable, the other three kept. */
    public static void a(TextView view, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3]);
    }

    /**
     * setTextWatcher: one watcher per view calling the given callbacks (any may be null), and
     * telling textAttrChanged after each change.
     */
    public static void a(TextView view, final b_2 before, final c_2 on, final a_2 after,
            final android.databinding.g textAttrChanged) {
        TextWatcher newWatcher = null;
        if (before != null || on != null || after != null || textAttrChanged != null) {
            newWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after2) {
                    if (before != null) {
                        before.a(s, start, count, after2);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before2, int count) {
                    if (on != null) {
                        on.a(s, start, before2, count);
                    }
                    if (textAttrChanged != null) {
                        textAttrChanged.a();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (after != null) {
                        after.a(s);
                    }
                }
            };
        }
        TextWatcher oldWatcher;
        // The previous watcher is kept in this static weak map keyed by view, while the library's
        // adapter keeps it in a view tag through ListenerUtil.
        synchronized (WATCHERS) {
            oldWatcher = newWatcher == null ? WATCHERS.remove(view) : WATCHERS.put(view, newWatcher);
        }
        if (oldWatcher != null) {
            view.removeTextChangedListener(oldWatcher);
        }
        if (newWatcher != null) {
            view.addTextChangedListener(newWatcher);
        }
    }

    /** AfterTextChanged */
    public interface a_2 {
        void a(Editable s);
    }

    /** BeforeTextChanged */
    public interface b_2 {
        void a(CharSequence s, int start, int count, int after);
    }

    /** OnTextChanged */
    public interface c_2 {
        void a(CharSequence s, int start, int before, int count);
    }
}
