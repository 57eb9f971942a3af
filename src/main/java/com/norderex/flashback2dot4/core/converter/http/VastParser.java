/*
 * Parses a VAST response with the platform DOM parser and copies selected elements into a
 * VastAd.Builder. Every Impression and Tracking element anywhere in the document is collected.
 * Media file, click-through and title each take only the first match in document order. The static
 * document method is also called by SubtitlesParser, so its exception mapping applies to both.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.net.Uri;

import com.norderex.flashback2dot4.core.converter.ParserException;
import com.norderex.flashback2dot4.core.model.VastAd;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A VAST document as a VastAd: the first media file, its click-through, the ad title, and the
 * impression and tracking URIs. A document without an ad gives an empty VastAd.
 */
public final class VastParser extends BaseParser {

    @Override
    protected Object parseObject(InputStream source) throws ParserException, IOException {
        Document document = document(source);
        List<Uri> trackingUris = new ArrayList<Uri>();
        // All Impression URIs come before all Tracking URIs in the list, each group in document
        // order.
        for (String tag : new String[] {"Impression", "Tracking"}) {
            NodeList nodes = document.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                trackingUris.add(Uri.parse(nodes.item(i).getTextContent().trim()));
            }
        }
        VastAd.Builder ad = new VastAd.Builder().addTrackingUris(trackingUris);
        NodeList media = document.getElementsByTagName("MediaFile");
        // When an element is absent its setter is never called, which is how a document without an
        // ad gives an empty VastAd.
        if (media.getLength() > 0) {
            ad.setMediaUri(Uri.parse(media.item(0).getTextContent().trim()));
        }
        NodeList click = document.getElementsByTagName("ClickThrough");
        if (click.getLength() > 0) {
            ad.setClickUri(Uri.parse(click.item(0).getTextContent().trim()));
        }
        NodeList title = document.getElementsByTagName("AdTitle");
        if (title.getLength() > 0) {
            ad.setTitle(title.item(0).getTextContent().trim());
        }
        return ad.build();
    }

    /**
     * Builds a fresh factory and builder on every call, so nothing is shared between parses.
     */
    static Document document(InputStream source) throws ParserException, IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new ParserException("malformed document", e);
        }
    }
}
