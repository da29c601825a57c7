/*
 * Base for SAX handlers that XMlSaxRequest creates by reflection and feeds the raw response bytes
 * through startData, so each subclass parses into its own fields.
 */
package com.android.volley.toobox.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlDefaulHandler extends DefaultHandler {
	
	public abstract void startData(byte[] data) throws ParserConfigurationException, SAXException, IOException;
	
}
