package com.dorratra.util.xml;

import com.dorratra.wilyassert.Assertion;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves entities using a specified path. If unable to resolve the
 * entity, the behavior is to just return NULL, implying that it did 
 * not resolve the external identifier (no exception is thrown). 
 * Uses a class context to provide a path for resoltion, similar to
 * Class.getResource();
 *
 *
 */
public class CustomResourceEntityResolver implements EntityResolver {

    /**
     * Class context for resolving.
     */
    private final Class fClassContext;
    
    /**
     * String prepended to the entity's file name to create full 
     * file name used for resolving.
     */
    private final String fResourcePrefix;

    /**
     * @param classContext class context for resolving entities.
     * @param resourcePrefix string prepended to the entity's 
     * file name to create full file name used for resolving.
     */
    public CustomResourceEntityResolver(Class classContext, String resourcePrefix) {
        Assertion.wilyAssert(classContext != null);
        Assertion.wilyAssert(resourcePrefix != null);
        fClassContext = classContext;
        fResourcePrefix = resourcePrefix;
    }

    /**
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
     * Resolves the entity as a resource of the class context (fClassContext), named by 
     * the resource prefix (fResourcePrefix) followed by the file name part of the system id.
     * Returns a new InputSource on that resource. Or if unable to resolve 
     * the entity, the behavior is to just return NULL, implying that it did 
     * not resolve the external identifier (no exception is thrown). 
     */
    public InputSource resolveEntity(String publicId, String systemId) {
        // Take the file name part of the system id
        String fileName = systemId.substring(systemId.lastIndexOf('/') + 1, 
                systemId.length());
        // Find the resource with that file name
        URL url = this.fClassContext.getResource
            (this.fResourcePrefix + fileName);
        // Stays null when the resource is missing or cannot be opened, so the parser falls back to
        // its own resolution.
        InputStream inputStream = null;
        InputSource inputSource = null;
        try {
            // Entity is successfully resolved, use input stream
            if (url != null) {
                // The stream is handed to the parser through the InputSource and is not closed
                // here.
                inputStream = url.openStream();
                inputSource = new InputSource(inputStream);
            }            
        } catch (IOException ioe) {
            // Do nothing
        }
        return inputSource;
    }
}
