/*
 * Immutable subscription value, built by SubscriptionParser from one feed entry; its fields are
 * stored without checks.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

/**
 * An entry of a user's subscriptions feed. uri is the subscribed feed, editUri the subscription
 * entry itself.
 */
public final class Subscription {

    /**
     * SubscriptionParser picks the constant from the entry's category term.
     */
    public enum Type { CHANNEL, FAVORITES, PLAYLIST, QUERY, USER }

    public final Type type;
    public final String title;
    public final Uri uri;
    public final Uri editUri;

    public Subscription(Type type, String title, Uri uri, Uri editUri) {
        this.type = type;
        this.title = title;
        this.uri = uri;
        this.editUri = editUri;
    }
}
