// Stand-in for the Android data-binding runtime's adapters.ViewBindingAdapter (obfuscated as android.databinding.a.e).
package android.databinding.a;

import android.graphics.drawable.Drawable;
import android.view.View;

public class e {

    /** setBackground */
    public static void a(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
