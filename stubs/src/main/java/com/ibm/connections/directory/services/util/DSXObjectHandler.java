// Stand-in for the directory host's API: reads an Atom feed into directory objects.
package com.ibm.connections.directory.services.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSXObject;

/**
 * A SAX handler that makes one DSObject per feed entry, its id from the entry's id.
 */
public class DSXObjectHandler extends DefaultHandler {
	private final DSXObject dsxObject = new DSXObject();
	private DSObject entry;
	private StringBuilder text;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = qName.substring(qName.indexOf(':') + 1);
		if (name.equals("entry")) {
			entry = new DSObject();
		} else if (name.equals("id") && entry != null) {
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = qName.substring(qName.indexOf(':') + 1);
		if (name.equals("id") && text != null) {
			entry.set_id(text.toString().trim());
			text = null;
		} else if (name.equals("entry")) {
			dsxObject.get_dsxObjectList().add(entry);
			entry = null;
		}
	}

	/**
	 * @return the objects read, one per entry
	 */
	public DSXObject get_dsxObject() {
		return dsxObject;
	}
}
