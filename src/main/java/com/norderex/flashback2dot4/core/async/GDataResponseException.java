/*
 * Turns a failed HTTP response into an exception, reading a GData error document from the body
 * when there is one. fromResponse parses the body and, when the root element is errors, gathers
 * every error's code and the first internalReason into a GDataResponseException. A null or empty
 * body, any other root, or any parse failure gives a plain HttpResponseException that carries only
 * the status and reason phrase. childText reads each field, and the gathered codes then answer
 * questions such as containsYouTubeSignupRequiredError.
 */
package com.norderex.flashback2dot4.core.async;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpResponseException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An HTTP error whose body is a GData error document:
 * {@code <errors><error><domain/><code/><internalReason/></error>...</errors>}.
 */
public class GDataResponseException extends HttpResponseException {

    private final List<String> codes;
    private final String serverMessage;

    public GDataResponseException(int statusCode, String reasonPhrase, List<String> codes,
            String serverMessage) {
        super(statusCode, reasonPhrase);
        // The list is copied before it is wrapped, so later changes to the caller's list do not
        // show here, and the codes cannot be changed through this exception.
        this.codes = Collections.unmodifiableList(new ArrayList<String>(codes));
        this.serverMessage = serverMessage;
    }

    /**
     * A GDataResponseException when the body is a GData error document, otherwise a plain
     * HttpResponseException.
     */
    public static HttpResponseException fromResponse(int statusCode, String reasonPhrase,
            byte[] body) {
        if (body != null && body.length > 0) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Namespace awareness is needed for getLocalName below: a builder without it
                // leaves local names null, so the errors check would never match.
                factory.setNamespaceAware(true);
                Element root = factory.newDocumentBuilder()
                        .parse(new ByteArrayInputStream(body)).getDocumentElement();
                // Matching on the local name accepts an errors root in any namespace or in none.
                if ("errors".equals(root.getLocalName())) {
                    List<String> codes = new ArrayList<String>();
                    String message = null;
                    // The "*" namespace matches error elements in any namespace, and the search
                    // covers all descendants in document order, not only direct children.
                    NodeList errors = root.getElementsByTagNameNS("*", "error");
                    for (int i = 0; i < errors.getLength(); i++) {
                        Element error = (Element) errors.item(i);
                        String code = childText(error, "code");
                        if (code != null) {
                            codes.add(code);
                        }
                        // Only the first error that has a non-blank internalReason sets the
                        // message. For example, if the first error has no reason and the second
                        // has "x", the message is "x".
                        if (message == null) {
                            message = childText(error, "internalReason");
                        }
                    }
                    return new GDataResponseException(statusCode, reasonPhrase, codes, message);
                }
            } catch (Exception e) {
                // Not an error document: the status alone describes the failure.
            }
        }
        // Reached for a null or empty body, for a root other than errors, and after any exception
        // swallowed above.
        return new HttpResponseException(statusCode, reasonPhrase);
    }

    private static String childText(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagNameNS("*", name);
        if (nodes.getLength() == 0) {
            return null;
        }
        // Only the first matching descendant is read, and its text is trimmed.
        String text = nodes.item(0).getTextContent().trim();
        // Blank text counts as missing, so a whitespace-only code is never added to the codes.
        return text.length() == 0 ? null : text;
    }

    /** The first error's reason as the server worded it, or null. */
    public String getServerMessage() {
        return serverMessage;
    }

    /** The account has no channel yet: a 401 whose error code is youtube_signup_required. */
    public boolean containsYouTubeSignupRequiredError() {
        // Both tests must hold: a 403 carrying the same code returns false.
        return getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED && codes.contains("youtube_signup_required");
    }
}
