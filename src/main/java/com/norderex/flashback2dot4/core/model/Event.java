/*
 * Immutable entry of an activity feed, with a helper that tells whether the target is a video id.
 */
package com.norderex.flashback2dot4.core.model;

import java.util.Date;

/**
 * An entry of a user's activity feed. target is the video id for video actions, else the user
 * name the action was about. action is null for kinds the app does not know.
 */
public final class Event {

    public enum Action {
        VIDEO_RATED, VIDEO_SHARED, VIDEO_FAVORITED, VIDEO_COMMENTED, VIDEO_UPLOADED,
        FRIEND_ADDED, USER_SUBSCRIPTION_ADDED
    }

    public final Action action;
    public final String author;
    public final String target;
    public final Date publishedDate;

    public Event(Action action, String author, String target, Date publishedDate) {
        this.action = action;
        this.author = author;
        this.target = target;
        this.publishedDate = publishedDate;
    }

    public boolean targetIsVideo() {
        // Video actions are recognised by the VIDEO_ prefix of the enum name, so a new video
        // action must keep that prefix. A null action counts as not a video.
        return action != null && action.name().startsWith("VIDEO_");
    }
}
