// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/** The mark under the selected title. */
public interface IPagerIndicator {
    /** The pager stands at position, offset of the way to the next page, under these titles. */
    void show(List<View> titles, int position, float offset);
}
