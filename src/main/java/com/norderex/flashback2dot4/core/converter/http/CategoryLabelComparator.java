/*
 * Orders categories by label with String.compareTo, which is case-sensitive; CategoryListParser
 * uses it to sort its result.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.model.Category;

import java.util.Comparator;

final class CategoryLabelComparator implements
        Comparator<Category> {

    final CategoryListParser parent;

    CategoryLabelComparator(CategoryListParser listParser) {
        parent = listParser;
    }

    @Override
    public int compare(Category lhs, Category rhs) {
        return lhs.label.compareTo(rhs.label);
    }
}
