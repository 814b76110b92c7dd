/*
 * Mutable record of one article's display state and counters, filled by a single constructor call
 * and then read or changed through public fields.
 */
package com.jalvetra.infohub.app.comment;

public class ArticleData
{
    public int     articleId;
    public boolean hasVideo;
    public boolean bookmarked;
    /**
     * Defaults to true, but the constructor always overwrites it with its visible argument.
     */
    public boolean visible = true;
    public int     viewCount;
    public int     commentCount;
    public int     shareCount;
    public int     likeCount;
    public int     imageWidth;
    public int     imageHeight;
    public int     priority;
    public int     position;
    public String[] tags;

    /**
     * Parameter order differs from field order: priority comes between commentCount and
     * shareCount, and position and visible follow the image size, so positional callers must match
     * this list exactly. The tags array is stored as given, not copied.
     */
    public ArticleData(
            int articleId,
            boolean hasVideo,
            boolean bookmarked,
            int viewCount,
            int commentCount,
            int priority,
            int shareCount,
            int likeCount,
            int imageWidth,
            int imageHeight,
            int position,
            boolean visible,
            String[] tags)
    {
        this.articleId = articleId;
        this.hasVideo = hasVideo;
        this.bookmarked = bookmarked;
        this.viewCount = viewCount;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.likeCount = likeCount;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.tags = tags;
        this.visible = visible;
        this.priority = priority;
        this.position = position;
    }
}
