// Stand-in for the Android data-binding runtime's DataBindingComponent (normally compiler-generated).
package android.databinding;

/**
 * Carries binding adapters that need an instance. This app has none, so bindings are made with a
 * null component and the type only has to exist.
 */
public interface DataBindingComponent {
}
