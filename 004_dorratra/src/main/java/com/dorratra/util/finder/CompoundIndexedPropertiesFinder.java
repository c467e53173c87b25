/*
 * Chains any number of properties finders and asks them in the order they were added, returning
 * the first non-null result. Later finders are not consulted after a hit, and the result is null
 * when the list is empty or every finder returns null.
 */
package com.dorratra.util.finder;

import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.wilyassert.Assertion;

import java.util.Enumeration;
import java.util.Vector;

public class CompoundIndexedPropertiesFinder implements IIndexedPropertiesFinder
    {
    private final Vector fFinders = new Vector();

    public void addFinder(IIndexedPropertiesFinder finder)
        {
        Assertion.wilyAssert(finder != null);

        // Only non-null finders are stored, so the search loop never calls a method on null.
        if (finder != null)
            {
            fFinders.addElement(finder);
            }
        }

    public IndexedProperties IIndexedPropertiesFinder_findProperties(
        IIndexedPropertiesFinderFeedback feedback)
        {
        Enumeration finders = fFinders.elements();
        IndexedProperties properties = null;

        while (finders.hasMoreElements())
            {
            IIndexedPropertiesFinder finder =
                ((IIndexedPropertiesFinder) finders.nextElement());
            properties = finder.IIndexedPropertiesFinder_findProperties(feedback);
            if (properties != null)
                {
                break;
                }
            }

        return properties;
        }
    }
