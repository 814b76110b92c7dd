// Stand-in for SwipeToLoadLayout's SwipeRefreshTrigger (obfuscated as com.aspsine.swipetoloadlayout.e).
package com.aspsine.swipetoloadlayout;

/** A header that can show a refresh. */
public interface e {
    /** onRefresh: the refresh started. */
    void p_();
}
