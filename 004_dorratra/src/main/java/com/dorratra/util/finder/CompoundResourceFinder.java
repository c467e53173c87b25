/*
 * Tries each added resource finder in insertion order, passing the same feedback object to each,
 * and returns the first non-null resource, or null if none is found or none were added.
 */
package com.dorratra.util.finder;

import com.dorratra.util.resource.IResource;
import com.dorratra.wilyassert.Assertion;

import java.util.Enumeration;
import java.util.Vector;

public class CompoundResourceFinder implements IResourceFinder
    {
    private final Vector fFinders = new Vector();

    public void addResourceFinder(IResourceFinder finder)
        {
        Assertion.wilyAssert(finder != null);

        if (finder != null)
            {
            fFinders.addElement(finder);
            }
        }

    public IResource IResourceFinder_findResource(
        IResourceFinderFeedback feedback)
        {
        Enumeration finders = fFinders.elements();
        IResource resource = null;

        while (finders.hasMoreElements())
            {
            IResourceFinder finder = ((IResourceFinder) finders.nextElement());
            resource = finder.IResourceFinder_findResource(feedback);
            // Stopping here gives earlier finders precedence; for example, with finders A and B
            // both able to succeed, B is never asked.
            if (resource != null)
                {
                break;
                }
            }

        return resource;
        }
    }
