/*
 * Pulls two names from SOAP text in one SAX pass: the local name of the first element that is
 * neither Envelope nor Body, and the URI bound to that element's prefix by an xmlns: attribute on
 * it or on an earlier Envelope or Body element. Callers construct it with the message text, call
 * parse once, then read the two getters. For text longer than 1024 characters, parsing is cut
 * short by throwing a marker exception from the next startElement after the match, and parse
 * swallows that exception.
 */
package com.dorratra.powerpack.webservices.handlers;

import com.dorratra.powerpack.webservices.WSMUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class efficiently parses out the service and operation names from the Soap body using SAX.
 * 
 */
public class SimpleServiceDeserializer extends org.xml.sax.helpers.DefaultHandler
{

	
	/**
	 * ThreadLocal to cache open SAXParsers in the current Thread
	 */
	private static ThreadLocal parserCache = new ThreadLocal() {
		// Each thread builds its own parser on first use, and that parser does not read external
		// general or parameter entities. If configuration fails, the error is logged and the
		// thread's cached parser is null.
		protected synchronized Object initialValue() {
			SAXParser parser = null;
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				parser = spf.newSAXParser();
			} catch (ParserConfigurationException pe) {
				WSMUtils.getLogger().error(pe);
			} catch (SAXException se) {
				WSMUtils.getLogger().error(se);
			}
			return parser;
		}
	};

	
	/**
	 * True when the input exceeds 1024 characters. Only then is parsing stopped early after the
	 * first match.
	 */
	private boolean partialParsing;


	boolean doneParsing = false;
	boolean inBody = false;

	protected String inputString;

	// Relevant data.
	private String serviceName = "";
	private String operationName = "";

	/**
	 * Holds the prefix of the matched element. savedDefines maps each prefix from xmlns:prefix
	 * attributes seen so far to its URI, and a later declaration of the same prefix replaces an
	 * earlier one.
	 */
	private String savedNs = "";
	private Hashtable savedDefines = null;

	/**
	 * Creates a deserializer for the given SOAP text.
	 *
	 */
	public SimpleServiceDeserializer(String is) {
		super();
		inputString = is;
		if (inputString.length() > 1024)
			partialParsing = true;
		else
			partialParsing = false;

	}

	public void startDocument() {
	}

	public void startElement(String uri, String name, String qName, Attributes atts) {

		if (!doneParsing) {
			String prefix = "";
			int idx = qName.indexOf(':');
			if (idx > 0)
				prefix = qName.substring(0, idx);

			// Example: qName ns1:getQuote gives idx 3, prefix ns1 and name getQuote. With no
			// colon, idx is -1, the prefix stays empty and the whole qName becomes the name. The
			// name is set before the Envelope/Body test, so if only Envelope and Body occur it
			// ends as Body.
			operationName = qName.substring(idx + 1);

			if (savedDefines == null)
				savedDefines = new Hashtable();

			if (!operationName.equalsIgnoreCase("Body") && !operationName.equalsIgnoreCase("Envelope")) {
				savedNs = prefix;
				getDefinesFromAttr(atts);

				// Example: xmlns:ns1=urn:quotes on Envelope together with element ns1:getQuote
				// gives the service name urn:quotes. A prefix with no matching declaration leaves
				// the empty default.
				if (savedDefines != null && savedDefines.containsKey(savedNs)) {
					serviceName = (String) savedDefines.get(savedNs);
				}
				doneParsing = true;

			} else {
				// Store attrs from Envelope and Body
				getDefinesFromAttr(atts);
			}
		} else {
                        // large inputs: stop the parser once the first operation element has been read
                        if (partialParsing){
                             // Thrown only after a match has been recorded and a further element
                             // starts. parse recognises it by its exact message.
                             throw new RuntimeException("Done parsing");
                        }
        }
	}

	public void characters(char[] text, int start, int length) {
	}

	public void endElement(String uri, String name, String qName) {
	}

	public void endDocument() {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void parse() throws SAXException {
		if (inputString != null) {
			InputSource iSource = new InputSource(new StringReader(inputString));
			try {
				SAXParser parser = (SAXParser)parserCache.get();
				parser.parse(iSource, this);
			} catch (IOException e) {
				throw new SAXException(e);
			} catch (RuntimeException re)  {
                            // Any other runtime exception is rethrown to the caller.
                            if (!"Done parsing".equals(re.getMessage())) throw re;
                        }

			iSource = null;

		}
		// Clearing the text makes a repeated parse call do nothing, while the extracted names stay
		// readable.
		inputString = null;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getOperationName() {
		return operationName;
	}

	private void getDefinesFromAttr(Attributes atts) {

		if (atts != null) {
			if (savedDefines == null) // just in case
				savedDefines = new Hashtable();

			String qn, key, value;
			for (int i = 0; i < atts.getLength(); i++) {
				qn = atts.getQName(i);
				key = "";
				value = "";
				// Matches qualified names such as xmlns:soap and stores the key soap. A plain
				// xmlns default declaration has no colon, so it is not stored.
				int ii = qn.indexOf("xmlns:");
				if (ii >= 0) {
					key = qn.substring(ii + 6, qn.length()); // skip to after
									// xmlns:
					value = atts.getValue(atts.getQName(i));
					if (savedDefines != null)
						savedDefines.put(key, value);
				}
			}
		}
	}
}
