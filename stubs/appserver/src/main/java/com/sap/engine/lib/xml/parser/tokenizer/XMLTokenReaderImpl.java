// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.lib.xml.parser.tokenizer;

import java.io.InputStream;
import javax.xml.soap.SOAPElement;
import com.sap.engine.lib.xml.parser.handlers.INamespaceHandler;

/** The engine's pull parser; the stand-in parses nothing (no NetWeaver engine here). */
public class XMLTokenReaderImpl {
    private final InputStream in;

    public XMLTokenReaderImpl(InputStream in) { this.in = in; }
    public void begin() throws Exception {
        throw new Exception("no NetWeaver XML parser in this stand-in");
    }
    public int next() throws Exception {
        throw new Exception("no NetWeaver XML parser in this stand-in");
    }
    public org.w3c.dom.Element getDOMRepresentation(SOAPElement parent) throws Exception {
        throw new Exception("no NetWeaver XML parser in this stand-in");
    }
    public INamespaceHandler getNamespaceHandler() { return null; }
}
