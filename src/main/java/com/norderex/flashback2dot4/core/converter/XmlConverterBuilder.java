/*
 * Collects path and handler pairs and snapshots them into an XmlConverter at build; the builder
 * may keep being used afterwards.
 */
package com.norderex.flashback2dot4.core.converter;

import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.HashMap;
import java.util.Map;

public final class XmlConverterBuilder {

    private final Map<String, ElementHandler> handlers = new HashMap<String, ElementHandler>();

    public XmlConverterBuilder add(String path, ElementHandler handler) {
        // A path takes one handler; a repeat or a null handler fails through Preconditions rather
        // than replacing the first.
        Preconditions.checkArgument(!handlers.containsKey(path), "path already added: " + path);
        handlers.put(path, Preconditions.checkNotNull(handler, "handler can't be null"));
        return this;
    }

    public XmlConverter build() {
        return new XmlConverter(handlers);
    }
}
