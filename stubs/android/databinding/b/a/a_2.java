// Stand-in for the Android data-binding runtime's generated.callback.OnClickListener (obfuscated as android.databinding.b.a.a_2).
package android.databinding.b.a;

import android.view.View;

/** A click listener that hands the click to the binding with the id of its source. */
public final class a_2 implements View.OnClickListener {

    private final a_3 mListener;
    private final int mSourceId;

    public a_2(a_3 listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        mListener.a(mSourceId, view);
    }

    /** Listener: _internalCallbackOnClick */
    public interface a_3 {
        void a(int sourceId, View view);
    }
}
