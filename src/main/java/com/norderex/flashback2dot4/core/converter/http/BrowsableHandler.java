/*
 * When a category's browsable child closes, stores its regions attribute on the CategoryBuilder
 * that CategoryEntryHandler left at the top of the stack, before that builder is built and popped.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.CategoryBuilder;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class BrowsableHandler extends ElementHandler {
    
    final CategoryListParser parent;

    BrowsableHandler(CategoryListParser listParser) {
        parent = listParser;
    }

    @Override
    public void end(ElementStack stack, Attributes attrs,
            String text) {
        stack.peek(CategoryBuilder.class).regions(
                attrs.getValue("regions"));
    }
}
