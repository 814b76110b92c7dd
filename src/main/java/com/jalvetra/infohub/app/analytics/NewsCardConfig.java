/*
 * Describes one news card for event recording: its name, content category, expanded and pinned
 * flags, and the action and source of the event, with an optional url and summary. It is built
 * either from plain values or from an InternalNewsActor, whose id and type supply the name and
 * category.
 */
package com.jalvetra.infohub.app.analytics;

import com.jalvetra.infohub.app.actor.InternalNewsActor;
import com.jalvetra.infohub.app.helper.UserEventRecorder;
import com.jalvetra.infohub.app.helper.UserEventRecorder.Action;
import com.jalvetra.infohub.app.helper.UserEventRecorder.ContentType;
import com.jalvetra.infohub.app.helper.UserEventRecorder.Source;

public class NewsCardConfig {
    private String name;
    private String url;
    private String summary;
    private boolean expanded;
    private boolean pinned;
    private ContentType category;
    private InternalNewsActor actor = null;
    private Action action;
    private Source source;

    public NewsCardConfig(String name, ContentType type, boolean expanded, boolean pinned,
                          Action action, Source source) {
        // Delegates with a null url and summary, so getUrl and getSummary return null for cards
        // built this way.
        this(name, type, expanded, pinned, action, source, null, null);
    }

    public NewsCardConfig(String name, ContentType type, boolean expanded, boolean pinned,
                          Action action, Source source, String url, String summary) {
        super();
        this.name = name;
        this.expanded = expanded;
        this.pinned = pinned;
        this.action = action;
        this.category = type;
        this.source = source;
        this.summary = summary;
        this.url = url;
    }

    public NewsCardConfig(InternalNewsActor actor, boolean expanded, boolean pinned,
                          Action action, Source source) {
        // The actor must be non-null, since its id and type are read immediately; url and summary
        // stay null.
        this.actor = actor;
        this.name = this.actor.getId();
        this.action = action;
        this.expanded = expanded;
        this.pinned = pinned;
        this.category = UserEventRecorder.toContentType(actor.getType());
        this.source = source;
    }

    public Action getAction() {
        return action;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getName() {
        return name;
    }

    public ContentType getCategory() {
        return category;
    }

    public String getCategoryName() {
        // Lowercases the enum constant name, e.g. a constant TOP_STORY yields top_story; a null
        // category throws NullPointerException here.
        return category.name().toLowerCase();
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public Source getSource() {
        return source;
    }
}
