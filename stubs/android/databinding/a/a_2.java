// Stand-in for the Android data-binding runtime's adapters.Converters (obfuscated as android.databinding.a.a_2).
package android.databinding.a;

import android.graphics.drawable.ColorDrawable;

public class a_2 {

    /** convertColorToDrawable */
    public static ColorDrawable a(int color) {
        return new ColorDrawable(color);
    }
}
