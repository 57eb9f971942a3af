/*
 * Brackets the category document's root element: opening it pushes the empty list that
 * CategoryEntryHandler fills with categories.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Category;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class CategoriesHandler extends ElementHandler {

    final CategoryListParser parent;

    CategoriesHandler(CategoryListParser listParser) {
        parent = listParser;
    }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        stack.offer(new ArrayList<Category>());
    }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        // Popping the list on close returns the stack to its state before the root opened.
        stack.poll();
    }
}
