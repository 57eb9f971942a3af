/*
 * Builds a UserProfile from one profile entry. The fields come from the map that EntryParser fills
 * for the element names passed to super.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.text.TextUtils;

import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.UserProfile;
import com.norderex.flashback2dot4.core.utils.Util;

import java.util.Map;

/**
 * A user's profile entry. An account without a yt:username has no channel yet: it is lightweight.
 */
public final class UserProfileParser extends EntryParser {

    public UserProfileParser(XmlParser parser) {
        super(parser, false, "yt:username", "media:thumbnail", "yt:age", "yt:aboutMe");
    }

    @Override
    Object build(Map<String, String> fields) {
        String username = fields.get("yt:username");
        // A null username and an empty one both mark the account as lightweight.
        boolean lightweight = TextUtils.isEmpty(username);
        // A lightweight profile gets a null username but still gets the display attribute. 0 is
        // the fallback given to Util.parseInt for the age.
        return new UserProfile(lightweight ? null : username, fields.get("yt:username@display"),
                lightweight, uri(fields.get("media:thumbnail@url")),
                Util.parseInt(fields.get("yt:age"), 0), fields.get("yt:aboutMe"));
    }
}
