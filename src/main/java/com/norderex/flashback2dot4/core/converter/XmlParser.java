/*
 * Each parse builds a fresh SAX parser and ConvertingHandler, which tracks the open elements as a
 * list of paths. For each element whose full canonical path has a handler in the XmlConverter, it
 * copies the attributes, buffers the element's own text and calls start and end. Handlers share
 * one ElementStack, passing builders from outer to inner elements and back, and the object polled
 * last becomes the result. SAX, configuration and handler failures all surface as ParserException.
 */
package com.norderex.flashback2dot4.core.converter;

import com.norderex.flashback2dot4.core.utils.ElementStack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Namespace-aware SAX parse driving an XmlConverter. Element paths and attribute names use the
 * canonical prefix of each known namespace whatever prefix the document chose (Atom is usually
 * the default namespace), so handlers read attributes as "yt:format". parse returns the last
 * object that a handler polled off the stack.
 */
public final class XmlParser {

    /**
     * Keyed by namespace URI; a namespace missing here keeps whatever prefix the document wrote.
     */
    private static final Map<String, String> PREFIXES = new HashMap<String, String>();

    static {
        PREFIXES.put("http://www.w3.org/2007/app", "app");
        PREFIXES.put("http://www.w3.org/2005/Atom", "atom");
        PREFIXES.put("http://gdata.youtube.com/schemas/2007", "yt");
        PREFIXES.put("http://search.yahoo.com/mrss/", "media");
        PREFIXES.put("http://schemas.google.com/g/2005", "gd");
        PREFIXES.put("http://www.georss.org/georss", "georss");
        PREFIXES.put("http://www.opengis.net/gml", "gml");
        PREFIXES.put("http://a9.com/-/spec/opensearch/1.1/", "openSearch");
    }

    private final SAXParserFactory factory;

    public XmlParser() {
        factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
    }

    public Object parse(InputStream source, XmlConverter converter) throws ParserException,
            IOException {
        ConvertingHandler handler = new ConvertingHandler(converter);
        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            // Reports qualified names, which canonical falls back on for elements and attributes
            // outside the known namespaces.
            reader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            reader.setContentHandler(handler);
            reader.parse(new InputSource(source));
        } catch (SAXException e) {
            throw new ParserException("malformed document", e);
        } catch (ParserConfigurationException e) {
            throw new ParserException(e);
        } catch (RuntimeException e) {
            // Runtime failures, chiefly from handlers meeting a stack or attributes they don't
            // expect, become ParserException, so callers deal only with checked failures.
            throw new ParserException("unexpected document structure", e);
        }
        // For a feed this is the page builder polled when atom:feed closes; EntryParser treats
        // null as nothing found.
        return handler.stack.lastPolled();
    }

    /**
     * An Atom element written as feed or as a:feed becomes atom:feed either way; an unprefixed
     * attribute such as rel has no namespace and stays rel.
     */
    private static String canonical(String uri, String localName, String qName) {
        String prefix = PREFIXES.get(uri);
        if (prefix != null) {
            return prefix + ":" + localName;
        }
        return qName.length() > 0 ? qName : localName;
    }

    private static final class Element {
        final String path;
        final ElementHandler handler;
        final Attributes attrs;
        final StringBuilder text = new StringBuilder();

        Element(String path, ElementHandler handler, Attributes attrs) {
            this.path = path;
            this.handler = handler;
            this.attrs = attrs;
        }
    }

    private static final class ConvertingHandler extends DefaultHandler {
        final ElementStack stack = new ElementStack();
        private final XmlConverter converter;
        private final ArrayList<Element> open = new ArrayList<Element>();

        ConvertingHandler(XmlConverter converter) {
            this.converter = converter;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Paths grow from the parent's path, so feed then entry in the Atom namespace gives
            // /atom:feed/atom:entry.
            String parent = open.isEmpty() ? "" : open.get(open.size() - 1).path;
            String path = parent + "/" + canonical(uri, localName, qName);
            ElementHandler handler = converter.getHandler(path);
            Attributes attrs = null;
            // SAX may reuse the Attributes object once startElement returns, so handled elements
            // keep a copy with canonical names for end; unhandled elements keep none.
            if (handler != null) {
                AttributesImpl copy = new AttributesImpl();
                for (int i = 0; i < attributes.getLength(); i++) {
                    copy.addAttribute(attributes.getURI(i), attributes.getLocalName(i),
                            canonical(attributes.getURI(i), attributes.getLocalName(i),
                                    attributes.getQName(i)),
                            attributes.getType(i), attributes.getValue(i));
                }
                attrs = copy;
            }
            // Unhandled elements are still pushed, so their children get the right paths and
            // endElement pops the matching entry.
            open.add(new Element(path, handler, attrs));
            if (handler != null) {
                handler.start(stack, attrs);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text goes only to the innermost open element, so an element's text excludes its
            // children's; it may arrive in several chunks, hence the builder.
            Element element = open.get(open.size() - 1);
            if (element.handler != null) {
                element.text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            Element element = open.remove(open.size() - 1);
            if (element.handler != null) {
                element.handler.end(stack, element.attrs, element.text.toString());
            }
        }
    }
}
