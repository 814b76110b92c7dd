// Stand-in for MagicIndicator's BadgeAnchor (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** The edge of the title's content a badge is placed from. */
public enum BadgeAnchor {
    CONTENT_RIGHT,
    CONTENT_TOP
}
