// Stand-in for the Android data-binding runtime's InverseBindingListener (obfuscated as android.databinding.g).
package android.databinding;

/** Told when a two-way bound attribute changed on the view. */
public interface g {
    /** onChange */
    void a();
}
