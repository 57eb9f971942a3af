/*
 * Feeds a small categories document through CategoryListParser. It checks that the parser drops
 * categories marked yt:deprecated, orders the rest by label, and reads regions from yt:browsable.
 */
package com.norderex.flashback2dot4.core.converter.http;

import static org.junit.Assert.assertEquals;

import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryListParserTest {

    @Test
    public void categoriesAreSortedByLabelWithoutDeprecatedOnes() throws Exception {
        String xml = "<app:categories xmlns:app='http://www.w3.org/2007/app'"
                + " xmlns:atom='http://www.w3.org/2005/Atom'"
                + " xmlns:yt='http://gdata.youtube.com/schemas/2007'>"
                + "<atom:category term='Sports' label='Sports'><yt:browsable regions='US'/>"
                + "</atom:category>"
                + "<atom:category term='Shows' label='Old Shows'><yt:deprecated/></atom:category>"
                + "<atom:category term='Music' label='Music'/></app:categories>";

        // decode returns Object, hence the unchecked cast; the document goes in as UTF-8 bytes.
        @SuppressWarnings("unchecked")
        List<Category> categories = (List<Category>) new CategoryListParser(new XmlParser())
                .decode(xml.getBytes("UTF-8"));

        // Three categories go in and two come out: Old Shows is dropped for its deprecated marker,
        // and Music sorts before Sports even though it comes last in the document.
        assertEquals(2, categories.size());
        assertEquals("Music", categories.get(0).label);
        assertEquals("Sports", categories.get(1).label);
        assertEquals("US", categories.get(1).regions);
    }
}
