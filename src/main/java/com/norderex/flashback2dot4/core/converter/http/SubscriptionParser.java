/*
 * Turns each entry of a subscriptions feed into a Subscription. The EntryParser base collects the
 * named elements into a map with keys such as atom:category@term and atom:link#edit@href, and
 * build reads that map once per entry.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Subscription;

import java.util.Map;

/**
 * A user's subscriptions feed. The type is the term of the entry's last category (the
 * subscriptiontypes.cat one), the subscribed feed its content src.
 */
public final class SubscriptionParser extends EntryParser {

    public SubscriptionParser(XmlParser parser) {
        super(parser, true, "atom:category", "atom:title", "atom:content", "atom:link");
    }

    @Override
    Object build(Map<String, String> fields) {
        // constant maps the category term onto one of the Subscription.Type constants.
        Subscription.Type type =
                constant(Subscription.Type.class, fields.get("atom:category@term"));
        // The content src becomes the subscribed feed uri and the edit link's href becomes
        // editUri, both converted by uri.
        return new Subscription(type, fields.get("atom:title"), uri(fields.get("atom:content@src")),
                uri(fields.get("atom:link#edit@href")));
    }
}
