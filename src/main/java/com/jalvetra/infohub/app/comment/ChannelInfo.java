package com.jalvetra.infohub.app.comment;

import java.util.List;

/**
 * Holds the given lists and item cache by reference, and the getters return those same instances.
 * Changes made through a caller's reference are therefore seen here, and the reverse.
 */
public class ChannelInfo
{
    private int               channelId;
    private String            channelName;
    private String            channelCode;
    private String            channelIcon;
    private List<String>      pinnedIds;
    private List<String>      hiddenIds;
    private android.support.v4.util.ArrayMap<String, ColorItem> itemCache;

    public ChannelInfo(int channelId, String channelName, String channelCode, String channelIcon, List<String> pinnedIds, List<String> hiddenIds, android.support.v4.util.ArrayMap<String, ColorItem> itemCache)
    {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelCode = channelCode;
        this.channelIcon = channelIcon;
        this.pinnedIds = pinnedIds;
        this.hiddenIds = hiddenIds;
        this.itemCache = itemCache;
    }

    public int getChannelId()
    {
        return channelId;
    }
    public String getChannelName()
    {
        return channelName;
    }
    public String getChannelIcon()
    {
        return channelIcon;
    }
    public String getChannelCode()
    {
        return channelCode;
    }
    public List<String> getPinnedIds()
    {
        return pinnedIds;
    }
    public List<String> getHiddenIds()
    {
        return hiddenIds;
    }
    public android.support.v4.util.ArrayMap<String, ColorItem> getItemCache() {
        return itemCache;
    }
}
