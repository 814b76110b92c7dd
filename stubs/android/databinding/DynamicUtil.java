// Stand-in for the Android data-binding runtime's DynamicUtil.
package android.databinding;

public class DynamicUtil {
    /** A null boxed value reads as 0, as generated binding code expects. */
    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }
}
