/*
 * SAX handler that turns a document of choiceInfo elements into FuctionFilter objects.
 * startElement creates a new filter for each choiceInfo and remembers the current tag. characters
 * accumulates the text and copies it into the filter field named by that tag. endElement rebuilds
 * the data string and, when a choiceInfo closes, either files the filter by its order or keeps it
 * as the static root. Entries that share an order are grouped: the first becomes a top-level entry
 * and later ones become its children. getFuctionFilter sorts the top-level entries by order.
 */
package com.example.macadress;

import com.android.volley.toobox.xml.XmlDefaulHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.jar.JarException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SmartCommunityXML extends XmlDefaulHandler {
	private Vector<FuctionFilter> vector = new Vector<FuctionFilter>();
	private FuctionFilter fuctionFilter;
	private String preTag = null;
	public static FuctionFilter rootfuctionfilter;
	private String parent = "";
	/**
	 * Maps an order to its one-based index in vector, with 0 meaning no entry yet. An order of 30
	 * or more throws inside endElement; the exception is caught and the entry is dropped.
	 */
	private int postion[] = new int[30];
	/**
	 * Text can arrive in several characters calls, so it is accumulated and the field is set again
	 * with the full text so far.
	 */
	private String content = "";

	public Vector<FuctionFilter> getFuctionFilter() {
		Collections.sort(vector, new Comparator<FuctionFilter>() {
			@Override
			public int compare(FuctionFilter lhs, FuctionFilter rhs) {
				return lhs.getOrder() < rhs.getOrder() ? -1 : lhs.getOrder() > rhs.getOrder() ? 1 : 0;
			}

		});
		return vector;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (preTag != null) {
			// Example: chunks "Na" then "me" set the name to "Na" and then to "Name".
			content += new String(ch, start, length);
			if ("id".equals(preTag)) {
				// An id sets both parent and the filter's parentId; a parentId tag updates only
				// parent.
				parent = this.content;
				fuctionFilter.setParentId(parent);
			} else if ("code".equals(preTag)) {

			} else if ("name".equals(preTag)) {
				fuctionFilter.setName(this.content.trim());
			} else if ("parentId".equals(preTag)) {
				parent = this.content;
			} else if ("image".equals(preTag)) {
				fuctionFilter.setImage(this.content);
			} else if ("contentName".equals(preTag)) {
				fuctionFilter.setChildId(this.content);
			} else if ("orderNum".equals(preTag)) {
				try {
					// A parse failure sets order to -1, so the entry is not filed by order.
					fuctionFilter.setOrder(this.content);
				} catch (JarException e) {

					e.printStackTrace();
				}

			} else if ("className".equals(preTag)) {
				fuctionFilter.setAction(this.content.trim());
				// Any entry with a className gets filter mode 3.
				fuctionFilter.setIdfiltermode(3);
			} else if ("type".equals(preTag)) {
				fuctionFilter.setType(this.content);
			} else if ("flg".equals(preTag)) {
				fuctionFilter.setFlage(this.content);
			}

		}

	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Clearing the tag stops whitespace between elements from being appended to the last
		// field.
		preTag = null;
		try {

			// Runs at the end of every element; before the first choiceInfo the filter is null,
			// and the exception is caught and printed.
			fuctionFilter.setDataString(fuctionFilter.getName() + "#"
					+ fuctionFilter.getParentId() + "#"
					+ fuctionFilter.getChildId());
			if (fuctionFilter.getOrder() >= 0
					&& "choiceInfo".equals(qName)) {
					// If no root has been seen yet, this throws, the exception is caught, and the
					// entry is dropped.
					fuctionFilter.setFlage(rootfuctionfilter.getFlage());
					if (postion[fuctionFilter.getOrder()] != 0) {
						FuctionFilter tem = vector
								.get(postion[fuctionFilter.getOrder()] - 1);
						tem.addFuctionFilter(fuctionFilter);
					} else {
						vector.add(fuctionFilter);
						postion[fuctionFilter.getOrder()] = vector.size();
					}


			} else if (parent.equals("root") && "choiceInfo".equals(qName)) {
				rootfuctionfilter = fuctionFilter;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("choiceInfo".equals(qName)) {
			fuctionFilter = new FuctionFilter();
		}
		preTag = qName;
		content = "";
	}

	public static String getName() {
		// Returns a fixed fallback text when no root entry has been parsed.
		return rootfuctionfilter == null ? "\u7ec0\u60e7\u5c2f\u93c8\u5d85\u59df" : rootfuctionfilter.getName();
	}

	// External entities and DTDs are never loaded; the parser gets empty content instead.
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startData(byte[] data) throws ParserConfigurationException,
			SAXException, IOException {
		// Parses the whole array with a new default SAX parser, using this object as the handler.
		InputStream is = new ByteArrayInputStream(data, 0, data.length);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		parser.parse(is, this);
	}

}
