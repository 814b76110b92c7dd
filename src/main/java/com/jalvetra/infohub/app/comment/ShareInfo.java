/*
 * Mutable holder for share content whose title, description, url and image url are set one at a
 * time. Only the title, url and image url can be read back.
 */
package com.jalvetra.infohub.app.comment;

public class ShareInfo {
    private String title;
    private String description;
    private String url;
    private String imageUrl;

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
