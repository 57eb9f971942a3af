/*
 * Both callbacks do nothing by default, so subclasses override only the side they need; the shared
 * ElementStack carries builders between handlers of nested elements.
 */
package com.norderex.flashback2dot4.core.converter;

import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

/**
 * Called by XmlParser for the elements at the path it is registered for: start when the element
 * opens, end when it closes, with the same attributes and the element's text.
 */
public abstract class ElementHandler {

    public void start(ElementStack stack, Attributes attrs) { }

    public void end(ElementStack stack, Attributes attrs, String text) { }
}
