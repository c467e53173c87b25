/*
 * Holds one process-wide clipboard object whose contents are replaced through setContents. That
 * method notifies every registered listener with the new object whenever the stored reference
 * changes. Listeners are kept in a Vector without duplicates. Notification and toString both walk
 * a cloned copy, so a listener that registers or unregisters during a callback does not disturb
 * the current pass.
 */
package com.dorratra.ui.datatransfer;

import java.awt.datatransfer.Transferable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A class that implements an internal Clipboard.
 * This class allows change notification when data is added.
 */
public class Clipboard
{
    private String fName;
    private Object fObject;
    private Vector fChangeNotifyList;
    
    /**
     * Created eagerly when the class loads; because the constructor is private, getClipboard
     * always returns this one object.
     */
    private static Clipboard sInstance = new Clipboard();

    private Clipboard()
    {
        fName = "WilyClipboard";
        fChangeNotifyList = new Vector();
    }

    public static Clipboard getClipboard()
    {
        return sInstance;
    }

    public java.awt.datatransfer.Transferable getContents()
    {
        return (Transferable)fObject;
    }

    public String getName()
    {
        return fName;
    }

    public void setContents(java.awt.datatransfer.Transferable contents)
    {
        // This compares references, not equals. Setting the same object again sends no
        // notification, while an equal but distinct object does. Setting null after earlier
        // content notifies the listeners with null.
        if (fObject != contents) {
            fObject = contents;
            doNotifyChange(fObject);
        }
    }

    public boolean registerListener(IClipboardListener f)
    {
        // The duplicate check uses equals through Vector.contains; a repeat registration returns
        // false and leaves a single entry.
        if (fChangeNotifyList.contains(f))
            return false;
        
        fChangeNotifyList.add(f);
        return true;
    }

    public boolean unregisterListener(IClipboardListener f)
    {
        // Returns false when the listener was not registered.
        return fChangeNotifyList.remove(f);
        
    }

    public String toString() 
    {
        StringBuffer sb  = new StringBuffer();
        if (fChangeNotifyList != null) {
            if (fChangeNotifyList.size() > 0) {
                Vector copyList = (Vector)fChangeNotifyList.clone();
                Enumeration e = copyList.elements();
                sb.append(copyList.size()).append(" elements: [\n");
                while (e.hasMoreElements()) {
                    IClipboardListener listener = (IClipboardListener)e.nextElement();
                    sb.append("    ").append(listener.getClass().getName()).append("\n");
                }
                sb.append("]");
            }
            else {
                sb.append("EMPTY");
            }
        }
        else {
            sb.append("NULL"); 
        }
        
        return sb.toString();
    }
    // dispatcher for changed clipboard
    private void doNotifyChange(Object data)
    {
        if (fChangeNotifyList == null || fChangeNotifyList.size() == 0)
            return;
        
        /**
         * Clone the vector before we iterate - avoid ConcurrentModificationExceptions
         */
        Vector copyList = (Vector)fChangeNotifyList.clone();
        Enumeration e = copyList.elements();
        
        while (e.hasMoreElements()) {
          IClipboardListener listener = (IClipboardListener)e.nextElement();
          listener.IClipboardListener_clipboardChanged(data);
        }
    }

}
