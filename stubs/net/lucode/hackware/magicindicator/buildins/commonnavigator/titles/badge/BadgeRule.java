// Stand-in for MagicIndicator's BadgeRule (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** A badge's position on one axis: an anchor edge and an offset in pixels from it. */
public class BadgeRule {
    private final BadgeAnchor mAnchor;
    private final int mOffset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        mAnchor = anchor;
        mOffset = offset;
    }

    public BadgeAnchor getAnchor() {
        return mAnchor;
    }

    public int getOffset() {
        return mOffset;
    }
}
