/*
 * Parses an XML answer from the recharge web service into a list of maps, one map per element with
 * the given name, keyed by each requested child tag and holding that child's text. Callers such as
 * addremitter name the element and tags, then read fields from the maps by tag.
 */
package com.mobile.androidapprecharge;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Reads a service answer: each `element` (data, Recharge, Beneficiary) as the texts of the given tags.
class ServiceXml {

    static ArrayList<Map<String, String>> rows(String xml, String element, String... tags) throws Exception {
        // getElementsByTagName searches the whole document in document order, so rows come out in
        // the order the elements appear, nested ones included.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(xml.getBytes()))).getElementsByTagName(element);
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Map<String, String> row = new HashMap<String, String>();
            for (String tag : tags) {
                // Takes the first descendant with each tag; when an element lacks one, item(0) is
                // null and the call throws, so the whole parse fails instead of returning a
                // partial row.
                row.put(tag, ((Element) nodes.item(i)).getElementsByTagName(tag).item(0).getTextContent());
            }
            rows.add(row);
        }
        return rows;
    }
}
