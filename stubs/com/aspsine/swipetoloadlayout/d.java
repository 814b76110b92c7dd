// Stand-in for SwipeToLoadLayout's SwipeLoadMoreTrigger (obfuscated as com.aspsine.swipetoloadlayout.d).
package com.aspsine.swipetoloadlayout;

/** A footer that can show a load-more. */
public interface d {
    /** onLoadMore */
    void e();
}
