package com.jalvetra.infohub.app.data.local.pair;

import java.util.List;

/**
 * One row of the dict_monster table: a monster (code) in one of its colours (color), with the
 * counts of that colour hatched (count), sent into team attacks (enlist) and released (del), and
 * whether the collection has shown it yet (checked, 0 or 1).
 */
public class DictMonster {
    public int code;
    public int count;
    public int enlist;
    public int del;
    public String name;
    public String description;
    public String color;
    public String colorCode;
    public String tinyImageUrl;
    public String bwImageUrl;
    public String imageUrl;
    public List<String> attributes;
    public List<String> colors;
    public int checked;
    public String option;

    public DictMonster(int code, int count, int enlist, int del, String name, String description,
                       String color, String colorCode, String tinyImageUrl, String bwImageUrl,
                       String imageUrl, List<String> attributes, List<String> colors,
                       String option) {
        this.code = code;
        this.count = count;
        this.enlist = enlist;
        this.del = del;
        this.name = name;
        this.description = description;
        this.color = color;
        this.colorCode = colorCode;
        this.tinyImageUrl = tinyImageUrl;
        this.bwImageUrl = bwImageUrl;
        this.imageUrl = imageUrl;
        this.attributes = attributes;
        this.colors = colors;
        this.option = option;
    }
}
