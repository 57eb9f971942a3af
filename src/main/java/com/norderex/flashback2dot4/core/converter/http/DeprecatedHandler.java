/*
 * When a category's deprecated child closes, flags the CategoryBuilder on top of the stack, so
 * CategoryEntryHandler leaves that category out of the result list.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.CategoryBuilder;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class DeprecatedHandler extends ElementHandler {
    
    final CategoryListParser parent;

    DeprecatedHandler(CategoryListParser listParser) {
        parent = listParser;
    }

    @Override
    public void end(ElementStack stack, Attributes attrs,
            String text) {
        stack.peek(CategoryBuilder.class).deprecated(true);
    }
}
