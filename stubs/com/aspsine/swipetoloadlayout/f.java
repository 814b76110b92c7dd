// Stand-in for SwipeToLoadLayout's SwipeTrigger (obfuscated as com.aspsine.swipetoloadlayout.f).
package com.aspsine.swipetoloadlayout;

/** What a header is told as the layout is pulled and released. */
public interface f {
    /** onPrepare: a pull or an automatic refresh starts. */
    void a();

    /** onMove: the header is offset by y pixels. */
    void a(int y, boolean isComplete, boolean automatic);

    /** onRelease: let go (or the automatic pull ended). */
    void b();

    /** onComplete: the refresh finished. */
    void c();

    /** onReset: back at rest. */
    void d();
}
