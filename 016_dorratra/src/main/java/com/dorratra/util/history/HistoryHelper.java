package com.dorratra.util.history;

import com.dorratra.ui.internal.UIPluginActivator;
import com.dorratra.util.clock.MasterClock;
import com.dorratra.util.exception.UnexpectedExceptionError;
import com.dorratra.wilyassert.Assertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * This class contains an implementation of a history stack. It can be used to implement drop-down lists of previously entered data and
 * MRU lists. Items on the stack are kept in a rolling window such that as items are added to the top, the oldest item on the stack
 * (beyond the window of how many items are remembered) will be removed from the bottom.
 * <p>
 * The items on the stack are all <code>String</code>'s and raw text matching is used for de-duplication.
 * <p>
 * Items are de-duplicated before they are added to the stack. If a new item is pushed to the stack that is already present in the
 * current stack elements, then references to the existing instance of the element are wiped before the new occurrence of it in the
 * window is added.
 * <p>
 * Items are enumerated in the order in which they were added through the push() call, with more recently added items first.
 * <p>
 * The stack operations are synchronized.
 */
public class HistoryHelper
{
    /**
     * Creates a history helper that will be used to maintain its stacks, storing them in a node under the storage node name provided.
     * 
     * @param storageNodeName
     *            the name of the node in which the stack will be maintained. This is not the node name of a stack, but a high-level
     *            node that will contain all stacks actually maintained.
     */
    public HistoryHelper(String storageNodeName)
    {
        // Every stack is a child node under configuration/<storageNodeName>, so flush() writes all
        // stacks at once.
        fPreferences =
            (IEclipsePreferences) Platform.getPreferencesService().getRootNode().node("configuration").node(storageNodeName);
    }

    /**
     * Deletes the entire contents of a named stack.
     * 
     * @param stackTitle
     *            A <code>String</code> value containing the title of the stack that is being cleared.
     */
    public synchronized void clear(String stackTitle)
    {
        Assertion.wilyAssert(stackTitle != null, "stack title must not be null");

        Preferences preferences = fPreferences.node(stackTitle);

        try
        {
            preferences.clear();
        }
        catch (BackingStoreException e)
        {
            throw new UnexpectedExceptionError(e);
        }
    }

    /**
     * Returns the entire stack of elements, most recently pushed first.
     * 
     * @param stackTitle
     *            A <code>String</code> value containing the title of the stack to be returned.
     * 
     * @return An array of <code>String</code>'s that contains the elements on the stack, or an empty array if the stack could
     *         not be read.
     */
    public synchronized String[] pop(String stackTitle)
    {
        Preferences preferences = fPreferences.node(stackTitle);

        // Preferences.node creates missing nodes rather than returning null, so an unknown stack
        // normally yields an empty array through the key loop.
        if (preferences == null)
        {
            return new String[0];
        }

        List<String> entries = new ArrayList<String>();
        try
        {
            // Keys are decimal millisecond times; sorting them as strings matches numeric order
            // only while all keys have the same number of digits.
            String[] keys = preferences.keys();
            
            Arrays.sort(keys);

            for (String key : keys)
            {
                String value = preferences.get(key, null);
                if (value != null)
                {
                    entries.add(value);
                }
            }
        }
        catch (BackingStoreException e)
        {
            UIPluginActivator.getDefault().getModuleFeedback().debug(e);
            return new String[0];
        }

        // Reversed so the newest (largest key) comes first.
        Collections.reverse(entries);
        return (entries.toArray(new String[0]));
    }

    /**
     * Puts a new item at the top of a stack.
     * 
     * @param stackTitle
     *            a <code>String</code> value containing the name of the stack in which the top element is being pushed.
     * @param content
     *            a <code>String</code> value containing the new top-most item of the stack.
     */
    public synchronized void push(String stackTitle, String content)
    {
        Preferences preferences = fPreferences.node(stackTitle);

        try
        {
            // The new key is chosen before duplicates are removed, so it is never one of the keys
            // about to be freed.
            String key = getNextKey(preferences);

            for (String elementKey : preferences.keys())
            {
                String currentValue = preferences.get(elementKey, null);
                // Throws NullPointerException if content is null; equal existing entries are
                // removed so each value appears only once.
                if (content.equals(currentValue))
                {
                    preferences.remove(elementKey);
                }
            }

            preferences.put(key, content);

            // Only one entry is trimmed per push, so after the depth is lowered a stack shrinks by
            // at most one entry each push.
            if (preferences.keys().length > fHistoryStackDepth)
            {
                preferences.remove(getOldestKey(preferences.keys()));
            }
        }
        catch (BackingStoreException e)
        {
            throw new UnexpectedExceptionError(e);
        }
    }

    private String getNextKey(Preferences preferences)
    {
        // this is a candidate key that we try to use (a time)
        long candidate = MasterClock.currentTimeMillis();

        // if the candidate key is in use, we'll increase it
        // until we find an unused key value
        while (preferences.get(Long.toString(candidate), null) != null)
        {
            candidate++;
        }
        return Long.toString(candidate);
    }

    /**
     * Flushes the underlying preference store for the entire stack to the storage location of the backing store.
     * <p>
     * This allows changes made to the in-memory contents of the stack to be flushed immediately to disk. Failure to call flush may
     * result in changes only being saved in a call to <code>Preferences.flush</code>, or an update when the hosting virtual machine
     * terminates normally.
     * 
     * @throws BackingStoreException
     *             if this operation cannot be completed due to a failure in the backing store, or inability to communicate with it.
     */
    public void flush() throws BackingStoreException
    {
        // Not synchronized, unlike the stack operations; it flushes the parent node holding all
        // stacks.
        fPreferences.flush();
    }

    private String getOldestKey(String[] keys)
    {
        Assertion.wilyAssert(keys.length != 0, "the list of keys must not be empty");

        // initialize the result to the last value
        String result = keys[keys.length - 1];

        // compare test each key to see if it is smaller
        for (String key : keys)
        {
            if (key.compareTo(result) < 0)
            {
                result = key;
            }
        }
        return result;
    }

    /**
     * Returns the elements on the stack, limited to the current stack depth.
     * 
     * @param stackName
     *            a <code>String</code> value containing the name of the stack to be returned.
     * 
     * @return An array of items on the stack, possibly an empty instance of the same if the stack is empty. The number of items
     *         returned will be limited by what is returned by <code>getHistoryStackDepth()</code>
     */
    public synchronized String[] popStackDepth(String stackName)
    {
        String[] allStackElements = pop(stackName);

        // This array is returned only in the truncating branch; otherwise the full result, already
        // no longer than the depth, is returned.
        String[] stackDepthElements = new String[fHistoryStackDepth];

        if (allStackElements.length > fHistoryStackDepth)
        {
            System.arraycopy(allStackElements, 0, stackDepthElements, 0, fHistoryStackDepth);
            return stackDepthElements;
        }
        else
        {
            return allStackElements;
        }
    }

    /**
     * @return the current stack depth used by this class.
     */
    public int getHistoryStackDepth()
    {
        return fHistoryStackDepth;
    }

    /**
     * Sets the depth for history stacks managed by this helper.
     * <p>
     * This operation will affect all stacks that are subsequently modified in any way through calls to this instance of the stack
     * manager. It should be called before any stack is written to, otherwise the depth displayed for a given stack may diminish
     * permanently as a result of later calls that change the depth.
     * 
     * @param historyStackDepth
     *            the depth of the history stack managed by this helper.
     */
    public void setHistoryStackDepth(int historyStackDepth)
    {
        fHistoryStackDepth = historyStackDepth;
    }

    /**
     * Default of 5 entries per stack.
     */
    private int fHistoryStackDepth = 5;
    private IEclipsePreferences fPreferences;
}
