// Stand-in for the Android data-binding runtime's adapters.TextViewBindingAdapter.
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /** Sets the text unless it is unchanged, so an unchanged rebind keeps the view as it is. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        boolean oldEmpty = oldText == null || oldText.length() == 0;
        boolean newEmpty = text == null || text.length() == 0;
        if ((oldEmpty && newEmpty) || TextUtils.equals(oldText, text)) {
            return;
        }
        view.setText(text);
    }
}
