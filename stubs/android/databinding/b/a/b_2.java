// Stand-in for the Android data-binding runtime's generated.callback.OnTextChanged (obfuscated as android.databinding.b.a.b_2).
package android.databinding.b.a;

import android.databinding.a.d;

/** A text-change callback that hands the change to the binding with the id of its source. */
public final class b_2 implements d.c_2 {

    private final a_2 mListener;
    private final int mSourceId;

    public b_2(a_2 listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void a(CharSequence s, int start, int before, int count) {
        mListener.a(mSourceId, s, start, before, count);
    }

    /** Listener: _internalCallbackOnTextChanged */
    public interface a_2 {
        void a(int sourceId, CharSequence s, int start, int before, int count);
    }
}
