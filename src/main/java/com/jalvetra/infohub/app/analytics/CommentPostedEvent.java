package com.jalvetra.infohub.app.analytics;

/**
 * Posted on the EventBus after the user posted a comment, so lists showing the news item can
 * raise its comment count. A comment has no id of its own; it is known by its author's user id.
 */
public class CommentPostedEvent {
    private String newsId;
    private String content;
    private String commentId;
    private String avatarUrl;
    private String userName;

    public CommentPostedEvent(String newsId, String content, String userId, String avatarUrl, String userName) {
        this.newsId = newsId;
        this.content = content;
        this.commentId = userId;
        this.avatarUrl = avatarUrl;
        this.userName = userName;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }
}
