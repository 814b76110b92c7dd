package com.jalvetra.infohub.app.comment;

/**
 * A colour entry of the collection, as DictBoxPage builds it from one dict_monster row.
 */
public class ChannelItem extends ColorItem {

    public ChannelItem(String colorId, String colorCode, String imageUrl, int hatchCount,
                       int attackCount, int releaseCount, int checked) {
        super(colorId, colorCode, imageUrl, hatchCount, attackCount, releaseCount, checked);
    }
}
