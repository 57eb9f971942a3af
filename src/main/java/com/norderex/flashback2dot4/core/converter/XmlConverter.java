/*
 * Read-only lookup: the constructor copies the builder's map, so later adds don't reach a built
 * converter, and an unregistered path yields null.
 */
package com.norderex.flashback2dot4.core.converter;

import java.util.HashMap;
import java.util.Map;

/**
 * Absolute element paths, such as /atom:feed/atom:entry, mapped to their handlers. Made by
 * XmlConverterBuilder.
 */
public final class XmlConverter {

    private final Map<String, ElementHandler> handlers;

    XmlConverter(Map<String, ElementHandler> handlers) {
        this.handlers = new HashMap<String, ElementHandler>(handlers);
    }

    ElementHandler getHandler(String path) {
        return handlers.get(path);
    }
}
