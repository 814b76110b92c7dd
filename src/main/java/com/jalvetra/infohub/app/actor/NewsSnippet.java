/*
 * Plain holder for a news item's title, source, link, image and keywords.
 */
package com.jalvetra.infohub.app.actor;

import java.util.ArrayList;

public class NewsSnippet {


    public String title;
    public String source;
    public String link;
    public String imageUrl;
    public ArrayList<String> keywords;
}
