package com.dorratra.util.xml.converter;

import com.dorratra.util.xml.XMLAssistant;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * This is the main class from the com.dorratra.util.xml.converter package. It
 * converts XML documents using a series of XSL transformations. It can also
 * modify the <docType> declaration in the transformed outputs.
 */
public class XMLConverter {

	private InputStream[] fXSLTInputStreams;
	private DocumentType fNewDocumentTypeTemplate;

	/**
	 * Creates an instance from the specified input XSLT streams array and from
	 * the specified document type template.
	 */
	public XMLConverter(InputStream[] xsltInputStreams,
			DocumentType newDocumentTypeTemplate) {
		fXSLTInputStreams = xsltInputStreams;
		fNewDocumentTypeTemplate = newDocumentTypeTemplate;
	}

	/**
	 * Subclasses need to call <code>finishInitialization()</code> after
	 * initializing their own variables.
	 */
	protected XMLConverter() {
		fXSLTInputStreams = new InputStream[0];
		fNewDocumentTypeTemplate = null;
	}

	/**
	 * If this instance was created with the protected no-arg constructor,
	 * subclasses must call this method in their constructor to set the XSLT
	 * streams and the document type template.
	 */
	protected void finishInitialization(InputStream[] xsltInputStreams,
			DocumentType newDocumentTypeTemplate) {
		fXSLTInputStreams = xsltInputStreams;
		fNewDocumentTypeTemplate = newDocumentTypeTemplate;
	}

	/**
	 * Returns the converted documents.
	 */
	public Document[] convert(Document[] documents) throws IOException,
			TransformerException, ParserConfigurationException {
		// Starts empty, but every path below overwrites it, so an empty input array with at least
		// one stylesheet returns an empty array.
		Document[] convertedDocuments = new Document[0];

		// if XSLT file is not specified, use the input as is
		if (fXSLTInputStreams.length == 0) {
			// The same array object the caller passed in is returned, not a copy.
			convertedDocuments = documents;
		} else if (documents.length > 0) {
			// All inputs are merged into one document, so each stylesheet runs once over the whole
			// set rather than once per input.
			Document superDocument = XMLAssistant.createSuperDocument(documents);
			Document currentDocument = superDocument;
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();

			DOMResult currentResult = null;
			// Stylesheets run in array order, and each one reads the DOM result of the previous
			// one, so reordering the array changes the output.
			for (int i = 0; i < fXSLTInputStreams.length; i++) {
				// Each stream is read as it is compiled, so a second call to convert on the same
				// instance gets streams that may already be consumed.
				Source xsltSource = new StreamSource(fXSLTInputStreams[i]);
				Transformer transformer = transformerFactory
						.newTransformer(xsltSource);

				Source currentDocumentDOMSource = new DOMSource(
						currentDocument);

				currentResult = new DOMResult();
				transformer.transform(currentDocumentDOMSource, currentResult);
				// The next pass and the final split both expect the result node to be a Document;
				// a stylesheet producing anything else fails this cast.
				currentDocument = (Document) currentResult.getNode();
			}

			// map to new output document
			convertedDocuments = XMLAssistant.createSubDocuments(
					currentDocument, fNewDocumentTypeTemplate);
		}

		return convertedDocuments;
	}
}
