/*
 * Builds one Category per entry: opening pushes a CategoryBuilder seeded with the term and label
 * attributes, nested browsable and deprecated handlers adjust it, and closing builds it and
 * appends it to the list below.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Category;
import com.norderex.flashback2dot4.core.model.CategoryBuilder;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class CategoryEntryHandler extends ElementHandler {
    
    final CategoryListParser parent;

    CategoryEntryHandler(CategoryListParser listParser) {
        parent = listParser;
    }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        stack.offer(new CategoryBuilder().term(attrs.getValue("term"))
                .label(attrs.getValue("label")));
    }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Category category = stack.poll(CategoryBuilder.class).build();
        // Deprecated entries are dropped; the builder is popped first either way, so the list is
        // back on top when needed.
        if (!category.deprecated) {
            stack.peek(ArrayList.class).add(category);
        }
    }
}
