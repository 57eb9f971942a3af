/*
 * Runs on end, when the text is complete; attribute names are the canonical ones XmlParser made.
 * For example, a link with rel edit and href h under path atom:link yields atom:link#edit mapped
 * to an empty text, atom:link#edit@rel to edit and atom:link#edit@href to h. A later element with
 * the same key overwrites the earlier one.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

import java.util.Map;

/**
 * Copies an element into the field map on top of the stack: its text under its key, and each
 * attribute under key@name. The key is the element's path, followed by #rel when it has a rel.
 */
final class FieldHandler extends ElementHandler {

    private final String path;

    FieldHandler(String path) {
        this.path = path;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void end(ElementStack stack, Attributes attrs, String text) {
        Map<String, String> fields = stack.peek(Map.class);
        String rel = attrs.getValue("rel");
        String key = rel == null ? path : path + "#" + rel;
        fields.put(key, text.trim());
        for (int i = 0; i < attrs.getLength(); i++) {
            fields.put(key + "@" + attrs.getQName(i), attrs.getValue(i));
        }
    }
}
