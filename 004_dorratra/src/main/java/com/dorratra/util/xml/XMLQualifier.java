/*
 * Holds static checks that throw BadlyFormedXMLException when an element's tag name or an
 * attribute's value differs from an expected string. Both checks use exact, case-sensitive
 * equality.
 */
package com.dorratra.util.xml;

import org.w3c.dom.Element;

/**
 * Need to bundle up some XML qualification code in one place. 
 * May add some more later.
 *
 */
public class XMLQualifier {

    public static void qualifyName(Element elementToQualify, String expectedName) throws BadlyFormedXMLException {
        qualifyName(elementToQualify.getTagName(), expectedName);
    }
    
    public static void qualifyName(String actualName, String expectedName) throws BadlyFormedXMLException {
        // equals is called on the actual name, so a null actual name throws NullPointerException
        // instead.
        if (!actualName.equals(expectedName)) {
            throw new BadlyFormedXMLException("name mismatch. " + "expected: " + expectedName + " but found: "+ actualName);
        }        
    }
    
    public static void qualifyAttributeContents(Element elementToQualify, String whichAttribute, String expectedValue) throws BadlyFormedXMLException {
        String actualAttributeValue = elementToQualify.getAttribute(whichAttribute);
        // Reuses the name check, so an attribute mismatch is also reported as a "name mismatch".
        qualifyName(actualAttributeValue, expectedValue);
    }
}
