// Stand-in for the Skeleton library's Skeleton (obfuscated as com.b.a.d).
package com.b.a;

import android.support.v7.widget.RecyclerView;

public class d {

    /** bind: starts a skeleton screen for the list. */
    public static b_2.a_2 a(RecyclerView recyclerView) {
        return new b_2.a_2(recyclerView);
    }
}
