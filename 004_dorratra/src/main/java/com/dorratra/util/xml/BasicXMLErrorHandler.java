/*
 * Lets a SAX parser report problems by throwing: each reported problem is rethrown, which stops
 * the parse. When both a feedback channel and a localizer were supplied, an error message with the
 * line and column is sent to the channel first. Two constructor flags can silence warnings and
 * recoverable errors respectively. Fatal errors are always reported and rethrown.
 */
package com.dorratra.util.xml;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class BasicXMLErrorHandler implements ErrorHandler {
    
    private final boolean fIgnoreWarning;
    
    private final boolean fIgnoreError;
    
    private final IModuleFeedbackChannel fModuleFeedback;
    
    private final IStringLocalizer fStringLocalizer;

    public BasicXMLErrorHandler(boolean ignoreWarning, boolean ignoreError, IModuleFeedbackChannel moduleFeedback, IStringLocalizer stringLocalizer) {
        fIgnoreWarning = ignoreWarning;
        fIgnoreError = ignoreError;
        fModuleFeedback = moduleFeedback;
        fStringLocalizer = stringLocalizer;    
    }
    
    public void warning(SAXParseException exception) throws SAXException {
        // We typically don't expect to see any warnings, but if we do, set ignoreWarning to false. 
        if (!fIgnoreWarning) {
            // Only reached when warnings are not being ignored; the rethrow then ends parsing on a
            // warning.
            simpleHandleError("Warning", exception);
        }
    }
    
    public void error(SAXParseException exception) throws SAXException {
        // Recoverable errors are reported and stop processing unless ignoreError is set.
        if (!fIgnoreError) {
            simpleHandleError("Recoverable Error", exception);
        }
    }
    
    /**
     * No flag applies here, so every fatal error is rethrown.
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        simpleHandleError("Fatal Error", exception);
    }
    
    private void simpleHandleError(String message, SAXParseException exception) throws SAXException {
        // Reporting needs both collaborators; if either is null the report is skipped, but the
        // exception is still thrown below.
        if (fModuleFeedback != null && fStringLocalizer != null) {
            // The line and column are turned into decimal strings to fill the localized pattern.
            String lineNumber = "" + exception.getLineNumber();
            String columnNumber = "" + exception.getColumnNumber();
            fModuleFeedback.error(fStringLocalizer.IStringLocalizer_getFormattedLocalizedString("XML_SAXParseException_Key", lineNumber, columnNumber));
        }
        //Stop processing the XML document.
        throw exception;
    }
    
}
