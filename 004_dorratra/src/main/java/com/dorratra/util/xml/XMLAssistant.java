package com.dorratra.util.xml;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.io.ExtendedCharacterEncoding;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class serves a number of functions:
 * <OL>
 * <LI> It serializes DOM documents to and from UTF-8.
 * <LI> It creates and parses elements holding strings, booleans, doubles, longs, 
 *      ints and colors as text.
 * <LI> It joins documents into a super-document and splits them apart again.
 * </OL>
 *
 */
public class XMLAssistant {
    
    private static final String kXmlnsXSI = "xmlns:xsi";
    
    private static final String kXSINoNamespaceSchemaLocation = "xsi:noNamespaceSchemaLocation";
    
    /**
     * Tag and document type name used by createSuperDocument for the root of the joined document.
     */
    private static final String kSuperDocumentName = "SuperDocument";
    
    private static final String kSuperDocumentRootElementName = kSuperDocumentName;
    
    /*
     * Parser settings used when a document is parsed with schema validation.
     */
    private static final String kSchemaValidationFeature = "http://apache.org/xml/features/validation/schema";
    
    private static final String kJAXPSchemaLanguage = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    
    /**
     * Written as the xmlns:xsi attribute by getDocument.
     */
    private static final String kW3CXMLSchema = "http://www.w3.org/2001/XMLSchema-instance";
    
    private static final String kExternalGeneralEntitiesFeature = "http://xml.org/sax/features/external-general-entities";
    
    private static final String kExternalParameterEntitiesFeature = "http://xml.org/sax/features/external-parameter-entities";

    /////////////////////////////////////////////////////////
    // STATIC METHODS FOR CREATION OF DOM ELEMENTS  
    /////////////////////////////////////////////////////////

    /**
     * Creates an element, and then creates the text node in it from the integer.
     * 
     * @param doc Document to be put in
     * @param elementName name of the new element
     * @param intValue integer to be turned into text
     * @return the new element
     */
    public static Element createDOMElementForInteger(Document doc,
            String elementName, int intValue) {
        // Written with Integer.toString, the same form parseDOMElementAsInteger reads back.
        return createDOMElementForString(doc, elementName, Integer.toString(intValue));
    }
    
    /**
     * Creates an element, and then creates the text node in it from the double.
     * 
     * @param doc Document to be put in
     * @param elementName name of the new element
     * @param doubleValue double to be turned into text
     * @return the new element
     */
    public static Element createDOMElementForDouble(Document doc,
            String elementName, double doubleValue) {
        return createDOMElementForString(doc, elementName, Double.toString(doubleValue));
    }
    
    /**
     * Creates an element, and then creates the text node in it from the long.
     * 
     * @param doc Document to be put in
     * @param elementName name of the new element
     * @param longValue long to be turned into text
     * @return the new element
     */
    public static Element createDOMElementForLong(Document doc,
            String elementName, long longValue) {
        return createDOMElementForString(doc, elementName, Long.toString(longValue));
    }
    
    /**
     * Create a element, have string paramater create the text node in it.
     * <p>
     * If null is passed, we'll turn that into the empty string. I'm still trying to 
     * decide if this is a good thing.
     * <p>
     * In a perfect world would we know how to deal with "null" string values? 
     * 
     * @param doc Document to be put in
     * @param elementName name of the new element
     * @param stringValue the string to be stored as text in the text node
     * @return the new element
     */
    public static Element createDOMElementForString(Document doc,
            String elementName, String stringValue) {
        // Null is stored as an empty text node, which reads back as an empty string, not null.
        if(stringValue == null){
            stringValue = "";
        }
        Element newElement = doc.createElement(elementName);
        Text newText = doc.createTextNode(stringValue);
        newElement.appendChild(newText);
        return newElement;
    }    
    
    /**
     * Creates an element, and then creates the text node in it from the boolean
     * ("true" or "false").
     * 
     * @param doc Document to be put in
     * @param elementName name of the new element
     * @param booleanValue boolean to be turned into text
     * @return the new element
     */
    public static Element createDOMElementForBoolean(Document doc,
            String elementName, boolean booleanValue) {
        // Always gives "true" or "false", which parseDOMElementAsBoolean reads back.
        String booleanAsString = new Boolean(booleanValue).toString();
        return createDOMElementForString(doc, elementName, booleanAsString);
    }
    
    // ///////////////////////////////////////////////////
    // STATIC METHODS FOR GETTING OBJECTS BACK OUT OF DOM ELEMENTS
    // ///////////////////////////////////////////////////
    
    /**
     * @param element - the element whose text node is to be parsed as an integer 
     * @param expectedElementName - this class qualifies the tag name of the passed element 
     * @return the parsed value
     * @throws BadlyFormedXMLException
     */
    public static int parseDOMElementAsInteger(Element element, String expectedElementName) throws BadlyFormedXMLException {
        // Ensure tag name matches expectation.
        XMLQualifier.qualifyName(element, expectedElementName);
        // Throws NullPointerException if the element has no child node; a value that is not a
        // number throws NumberFormatException.
        String elementValue = element.getFirstChild().getNodeValue();
        return Integer.parseInt(elementValue);
    }
    
    /**
     * @param element - the element whose text node is to be parsed as a double 
     * @param expectedElementName - this class qualifies the tag name of the passed element 
     * @return the parsed value
     * @throws BadlyFormedXMLException
     */
    public static double parseDOMElementAsDouble(Element element, String expectedElementName) throws BadlyFormedXMLException {
        // Ensure tag name matches expectation.
        XMLQualifier.qualifyName(element, expectedElementName);
        String elementValue = element.getFirstChild().getNodeValue();
        // Throws NullPointerException if the element has no child; Double.valueOf accepts forms
        // like "NaN" and "1e3".
        return Double.valueOf(elementValue).doubleValue();
    }
    
    /**
     * @param element - the element whose text node is to be parsed as a long 
     * @param expectedElementName - this class qualifies the tag name of the passed element
     * @return the parsed value
     * @throws BadlyFormedXMLException
     */
    public static long parseDOMElementAsLong(Element element, String expectedElementName) throws BadlyFormedXMLException {
        // Ensure tag name matches expectation.
        XMLQualifier.qualifyName(element, expectedElementName);
        String elementValue = element.getFirstChild().getNodeValue();
        // Throws NullPointerException if the element has no child; a value that is not a number
        // throws NumberFormatException.
        return Long.valueOf(elementValue).longValue();
    }

    /**
     * @param element - the element whose text node is to be parsed as a string 
     * @param expectedElementName - this class qualifies the tag name of the passed element
     * @return the text of the element, or null if it has no child node
     * @throws BadlyFormedXMLException
     */
    public static String parseDOMElementAsString(Element element, String expectedElementName)
                                                            throws BadlyFormedXMLException {
        // Ensure tag name matches expectation.
        XMLQualifier.qualifyName(element, expectedElementName);
        // There may be no node here, in which case we return NULL.
        String elementValue = null;
        Node contentNode = element.getFirstChild();
        if (contentNode != null) {
            // Only the first child is read; text split over several child nodes comes back
            // incomplete.
            elementValue = contentNode.getNodeValue();
        }
        return elementValue;
    }
    
    /**
     * Returns a boolean from an element.
     * <P>
     * The result is true only if the element's text equals "true", ignoring case; 
     * any other text, or no text, gives false.
     * 
     * @param element element to be qualified, and whose nodevalue will be parsed to produce a boolean value
     * @param expectedElementName expected tag name of the element
     * @throws BadlyFormedXMLException
     */
    public static boolean parseDOMElementAsBoolean(Element element, String expectedElementName)
            throws BadlyFormedXMLException {
        String stringValue = parseDOMElementAsString(element, expectedElementName);
        // A null value, from an element with no child, gives false.
        return Boolean.valueOf(stringValue).booleanValue();
    }
    
    // ///////////////////////////////////////////////////
    // DOCUMENT RELATED STATIC METHODS
    // ///////////////////////////////////////////////////    
    
    /**
     * Returns a DOM object rooted with an element with the root name specified, 
     * which has the passed schema file marked as the schema reference file.
     * 
     * @param schemaFile the schema location written into the root element
     * @param rootNodeName - the XML element targeted as the root node of the document.
     * @return the document
     * @throws ParserConfigurationException 
     */
    public static Document getDocument(String schemaFile, String rootNodeName) throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // These settings affect only later parsing with this builder; the new document itself is
        // not validated.
        factory.setValidating(true);
        factory.setNamespaceAware(true);
        DocumentBuilder builder; 
        builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();
        // we must add document root. We assume all calls to this method will add a root.
        Element root = document.createElement(rootNodeName);
        // Both attributes are needed for validation against the named schema when the document is
        // parsed again.
        root.setAttribute(kXmlnsXSI, kW3CXMLSchema);
        root.setAttribute(kXSINoNamespaceSchemaLocation, schemaFile);
        document.appendChild(root);
        return document;
    }

    /**
     * @return the DOM implementation of the default document builder
     */
    public static DOMImplementation getDOMImplementation() {
        DOMImplementation implementation= null;
        try {
            // A new factory and builder are made on every call.
            implementation = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
        } catch (ParserConfigurationException pce) {
            Assertion.unimplemented("Should not get a ParserConfigurationException");
        }
        return implementation;
    }

    /**
     * Serializes the document to the writer, indented by four spaces, with "\n" as 
     * line separator and no line wrapping. The writer is flushed and closed afterwards.
     * 
     * @param xmlDoc
     * @param writer
     * @throws IOException
     * @see com.dorratra.util.io.ExtendedCharacterEncoding
     */
    public static void serializeDocumentUsingSunXerces(Document xmlDoc, Writer writer) throws IOException {
        OutputFormat of = new OutputFormat();
        of.setLineSeparator("\n");
        of.setIndent(4);
        of.setIndenting(true);
        // A width of 0 turns off line wrapping.
        of.setLineWidth(0);
        XMLSerializer serializer = new XMLSerializer(writer, of);
        try {
            serializer.serialize(xmlDoc);
        } finally {
            writer.flush();
            // The writer is closed even if serialization fails, so callers must not use it
            // afterwards.
            writer.close();
        }
    }
    
    public static void serializeDocumentThroughUTF8(Document xmlDoc, File file) throws IOException {
        // The stream is closed through the writer that serializeDocument closes.
        serializeDocumentThroughUTF8(xmlDoc, new FileOutputStream(file));
    }

    public static void serializeDocumentThroughUTF8(Document xmlDoc, OutputStream stream) throws IOException {
        OutputStreamWriter osw = ExtendedCharacterEncoding.getUTF8OutputStreamWriter(stream);
        // PrintWriter hides write errors instead of throwing IOException, so its error flag is
        // checked afterwards.
        PrintWriter writer = new PrintWriter(osw); 
        serializeDocument(xmlDoc, writer);        
        if (writer.checkError()) {
            throw new IOException("Error writing document");
        }
    }

    /**
     * Serializes the document in the same format as serializeDocumentUsingSunXerces().
     * 
     * @param xmlDoc
     * @param writer
     * @throws IOException
     * @see com.dorratra.util.io.ExtendedCharacterEncoding
     */
    public static void serializeDocument(Document xmlDoc, Writer writer) throws IOException {
        OutputFormat of = new OutputFormat();
        of.setLineSeparator("\n");
        of.setIndent(4);
        of.setIndenting(true);
        of.setLineWidth(0);
        XMLSerializer serializer = new XMLSerializer(writer, of);
        try {
            serializer.serialize(xmlDoc);
        } finally {
            writer.flush();
            writer.close();
        }
    }
    
    /**
     * @see com.dorratra.util.xml.XMLAssistant#parseDocumentThroughUTF8(java.io.InputStream, boolean, EntityResolver, IModuleFeedbackChannel, IStringLocalizer)
     */
    public static Document parseDocumentThroughUTF8(File file, boolean validate) throws IOException, SAXException, ParserConfigurationException {
        // The file stream is handed to the parser and is not closed here.
        return parseDocumentThroughUTF8(new FileInputStream(file), validate, null, null, null);
    }
    
    /**
     * @see com.dorratra.util.xml.XMLAssistant#parseDocumentThroughUTF8(java.io.InputStream, boolean, EntityResolver, IModuleFeedbackChannel, IStringLocalizer)
     */
    public static Document parseDocumentThroughUTF8(File file, boolean validate, EntityResolver entityResolver) throws IOException, SAXException, ParserConfigurationException {
        return parseDocumentThroughUTF8(new FileInputStream(file), validate, entityResolver, null, null);
    }
    
    
    /**
     * @see com.dorratra.util.xml.XMLAssistant#parseDocumentThroughUTF8(java.io.InputStream, boolean, EntityResolver, IModuleFeedbackChannel, IStringLocalizer)
     */
    public static Document parseDocumentThroughUTF8(InputStream inputStream, boolean validate, EntityResolver entityResolver) throws IOException, SAXException, ParserConfigurationException {
        return parseDocumentThroughUTF8(inputStream, validate, entityResolver, null, null);
    }
    
    /**
     * @see com.dorratra.util.xml.XMLAssistant#parseDocumentThroughUTF8(java.io.InputStream, boolean, EntityResolver, IModuleFeedbackChannel, IStringLocalizer)
     */
    public static Document parseDocumentThroughUTF8(File file, boolean validate, EntityResolver entityResolver, IModuleFeedbackChannel moduleFeedback, IStringLocalizer stringLocalizer) throws IOException, SAXException, ParserConfigurationException {
        return parseDocumentThroughUTF8(new FileInputStream(file), validate, entityResolver, moduleFeedback, stringLocalizer);
    }
    
    /**
     * Turn the contents of the stream into a DOM document. When an exception is thrown it is 
     * possible that the file contents are partially consumed, or completely consumed.
     * @param inputStream from which to get the contents
     * @param validate whether to validate the document against the schema named in it. THIS 
     *        REQUIRES THAT YOU HAVE THE "xmlns:xsi=W3CXMLSCHEMA_INSTANCE_URI" and 
     *        "xsi:noNamespaceSchemaLocation=uri" directions in your document, if you're going 
     *        to be passing in true.
     * @param entityResolver the resolver to be used by the parser to give replacement-resolved 
     *        SystemIds in place of those specified in the file. Can be null
     * @param moduleFeedback can be null
     * @param stringLocalizer can be null
     * @return the completed document, or an exception.
     * @throws IOException - covers URI/URL format problems
     * @throws SAXException - covers XML format problems
     * @throws ParserConfigurationException
     */
    public static Document parseDocumentThroughUTF8(InputStream inputStream, boolean validate, EntityResolver entityResolver, IModuleFeedbackChannel moduleFeedback, IStringLocalizer stringLocalizer) throws IOException, SAXException, ParserConfigurationException {
        Document document = null;
        // We're doing UTF-8 serialization, so the most efficient and correct way is
        // use a UTF-8 InputStreamReader to get the characters, and use that as ammunition
        // to fire at the SAX parser.
        InputStreamReader utf8Reader = ExtendedCharacterEncoding.getUTF8InputStreamReader(inputStream);
        // Use the default (non-validating) parser
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Documents may declare a DOCTYPE, but external entities are not resolved.
        factory.setFeature(kExternalGeneralEntitiesFeature, false);
        factory.setFeature(kExternalParameterEntitiesFeature, false);
        if (validate) {
            factory.setValidating(true);
            // Schema validation needs namespace awareness as well as the schema feature and
            // language.
            factory.setAttribute(kSchemaValidationFeature, new Boolean(true));
            factory.setAttribute(kJAXPSchemaLanguage, XMLConstants.W3C_XML_SCHEMA_NS_URI);
            factory.setNamespaceAware(true);
        }
        // The DocumentBuilder will be used to create a DOM document.
        DocumentBuilder builder = factory.newDocumentBuilder();
        if (validate) {
            // Both flags are false, so every warning or error stops the parse with an exception;
            // without validation the parser's default handler applies.
            builder.setErrorHandler(new BasicXMLErrorHandler(false, false, moduleFeedback, stringLocalizer));
        }
        if (entityResolver != null) {
            builder.setEntityResolver(entityResolver);
        }
        // Passing a reader makes the parser read the text as UTF-8, whatever encoding the XML
        // declaration names.
        document = builder.parse(new InputSource(utf8Reader));
        return document;
    }
    
    /**
     * Joins documents into one document whose root element holds a deep copy of each 
     * sub-document's root element. The namespace URI of the first sub-document is used. 
     * Returns null if no sub-documents are given.
     * 
     * @param subDocuments array of sub-documents for which a SuperDocument is to be created
     * @return SuperDocument joining the subDocuments
     * @throws ParserConfigurationException
     * @see #createSubDocuments(Document, DocumentType)
     */
    public static Document createSuperDocument(Document[] subDocuments) throws ParserConfigurationException {
        Assertion.wilyAssert(subDocuments != null);
        DOMImplementation implementation = null;
        DocumentType superDocumentType = null;
        Document superDocument = null;
        Element superDocumentRoot = null;
        // This is the same as the root element for each subdocument.
        Element currentSubDocumentRoot = null;
        if (subDocuments.length != 0) {
            implementation = getDOMImplementation();
            superDocumentType = implementation.createDocumentType(kSuperDocumentName, null, null);
            // Only the first sub-document's namespace URI is used; the others' are ignored.
            superDocument = implementation.createDocument(subDocuments[0].getNamespaceURI(), kSuperDocumentRootElementName, superDocumentType);
            superDocumentRoot = superDocument.getDocumentElement();
            // Import each subdocument's root node with full depth.
            for (int i = 0; i < subDocuments.length; i++) {
                currentSubDocumentRoot = subDocuments[i].getDocumentElement();
                // importNode makes deep copies, so the sub-documents are left unchanged.
                superDocumentRoot.appendChild(superDocument.importNode(currentSubDocumentRoot, true));
            }
        }        
        return superDocument;
    }
    
    /**
     * Splits a super-document into sub-documents.
     * 
     * @param superDocument
     * @param documentTypeTemplate the DocumentType object of the subdocument. May be null.
     * @return one document per element child of the super-document's root
     * @throws ParserConfigurationException
     */
    public static Document[] createSubDocuments(Document superDocument, DocumentType documentTypeTemplate) throws ParserConfigurationException {
        Assertion.wilyAssert(superDocument != null);
        Assertion.wilyAssert(superDocument.getDocumentElement() != null);
        DOMImplementation currentImplementation = null;
        Document currentSubDocument = null;
        NodeList subDocumentRoots = superDocument.getDocumentElement().getChildNodes();
        // This is the same as the root element for each subdocument.
        Element currentSubDocumentRoot = null;
        // Will eventually be the subDocumentsArray array.
        Vector subDocumentsVector = new Vector();
        // Returned array.
        Document[] subDocumentsArray = null;
        // SuperDocument DocumentTypes use the same template
        DocumentType subDocumentType = null;
        // Create one subdocument per element child of the super-document's root.
        for(int i = 0; i < subDocumentRoots.getLength(); i++) {
            // Skip non-element nodes such as whitespace text.
            if (subDocumentRoots.item(i).getNodeType() == Node.ELEMENT_NODE) {
                currentSubDocumentRoot = (Element) subDocumentRoots.item(i);
                // A fresh DOM implementation per sub-document keeps each one independent.
                currentImplementation = getDOMImplementation();
                subDocumentType = null;
                if (documentTypeTemplate != null) {
                    subDocumentType = currentImplementation.createDocumentType(documentTypeTemplate.getName(), 
                                                                                   documentTypeTemplate.getPublicId(), 
                                                                                   documentTypeTemplate.getSystemId());
                }
                // Use the super-document's namespace URI for each subdocument.
                currentSubDocument = currentImplementation.createDocument(superDocument.getNamespaceURI(), 
                                                                currentSubDocumentRoot.getNodeName(), 
                                                                subDocumentType);
                // Replace the current subdocument's root node with a full-depth copy 
                // of the element, leaving the super-document unchanged.
                currentSubDocumentRoot = (Element) currentSubDocument.importNode(currentSubDocumentRoot, true);
                // createDocument makes a placeholder root with the same name; here it is swapped
                // for the imported copy.
                currentSubDocument.replaceChild(currentSubDocumentRoot, currentSubDocument.getDocumentElement());                
                subDocumentsVector.add(currentSubDocument);
            }
        }
        subDocumentsArray = new Document[subDocumentsVector.size()];
        subDocumentsVector.toArray(subDocumentsArray);
        return subDocumentsArray;
    }

    /**
     * Returns a list of direct descendent elements.
     * @see Element#getElementsByTagName(java.lang.String)
     * @return List containing elements; never null
     */
    public static List getDirectDescendentElementsByTagName(Element element, String name) {
        Assertion.wilyAssert(element != null);
        Assertion.wilyAssert(name != null);
        ArrayList newList = new ArrayList();
        // getElementsByTagName searches all depths, so matches are kept only when their parent is
        // this element.
        NodeList origList = element.getElementsByTagName(name);
        for (int i=0; i < origList.getLength(); i++) {
            Element listElement = (Element) origList.item(i);
            if (listElement.getParentNode().equals(element)) {
                newList.add(listElement);
            }
        }
        return newList;
    }

    /**
     * Serializes a Color. 
     * @param doc
     * @param elementName
     * @param color
     * @return the new element holding the color's RGB value
     */
    public static Element createDOMElementForColor(Document doc, String elementName, Color color) {
        // getRGB packs alpha into the top byte, so opaque colours give negative ints, for example
        // opaque white is -1.
        return createDOMElementForInteger(doc, elementName, color.getRGB());
    }

    /**
     * Inverse of serialization. 
     * @param colorElement
     * @param expectedElementName
     * @throws BadlyFormedXMLException
     */
    public static Color parseDOMElementAsColor(Element colorElement, String expectedElementName)
            throws BadlyFormedXMLException {
        int rgbValue = parseDOMElementAsInteger(colorElement, expectedElementName);
        // The flag keeps the alpha byte written by createDOMElementForColor, so the colour's
        // transparency round-trips.
        return new Color(rgbValue, true);
    }    

}
