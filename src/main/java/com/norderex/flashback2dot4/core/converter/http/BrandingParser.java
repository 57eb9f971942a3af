/*
 * FieldHandler keys each atom:link by its rel, so the banner image comes from BANNER@href and the
 * banner target from the rel with .target appended. A missing link gives a null URI, and the
 * playlist id is the yt:playlistId text.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Branding;

import java.util.Map;

/**
 * A channel's branding entry: the banner image and target links and the featured playlist id.
 */
public final class BrandingParser extends EntryParser {

    private static final String BANNER = "atom:link#http://gdata.youtube.com/schemas/2007#channel.banner";

    public BrandingParser(XmlParser parser) {
        super(parser, false, "atom:link", "yt:playlistId");
    }

    @Override
    Object build(Map<String, String> fields) {
        return new Branding(uri(fields.get(BANNER + "@href")),
                uri(fields.get(BANNER + ".target@href")), fields.get("yt:playlistId"));
    }
}
