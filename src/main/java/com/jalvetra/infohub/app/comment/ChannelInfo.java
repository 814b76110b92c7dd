/*
 * Holds a channel's id, name, description, icon, attribute list, color key list and a string-keyed
 * map of ColorItem entries. Every field is set once in the constructor and only read afterwards
 * through getters.
 */
package com.jalvetra.infohub.app.comment;

import java.util.List;

public class ChannelInfo
{
    private int               channelId;
    private String            channelName;
    private String            description;
    private String            channelIcon;
    private List<String>      attributes;
    private List<String>      colorKeys;
    private android.support.v4.util.ArrayMap<String, ColorItem> itemCache;

    /**
     * The lists and the map are kept as the passed references. The getters hand back those same
     * objects, so a change made by the caller, or made through a getter, is seen by every holder.
     */
    public ChannelInfo(int channelId, String channelName, String description, String channelIcon, List<String> attributes, List<String> colorKeys, android.support.v4.util.ArrayMap<String, ColorItem> itemCache)
    {
        this.channelId = channelId;
        this.channelName = channelName;
        this.description = description;
        this.channelIcon = channelIcon;
        this.attributes = attributes;
        this.colorKeys = colorKeys;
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
    public String getDescription()
    {
        return description;
    }
    public List<String> getAttributes()
    {
        return attributes;
    }
    public List<String> getColorKeys()
    {
        return colorKeys;
    }
    public android.support.v4.util.ArrayMap<String, ColorItem> getItemCache() {
        return itemCache;
    }
}
