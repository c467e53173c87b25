package com.dorratra.ui.linking;

/**
 * Equality depends only on the wrapped item, not the name, so two items with different names but
 * equal objects are equal.
 */
public abstract class AHyperlinkNavigatorItem implements IHyperlinkNavigatorItem {

    /** object that represent this item */
    private Object fItem;

    /** name that represent this item */
    private String fName;

    /**
     * Constructor for AHyperlinkNavigatorItem.
     */
    public AHyperlinkNavigatorItem(String name, Object item) {
        fName = name;
        fItem = item;
    }

    /**
     * Get the object associated with this item.
     * 
     * @return Object - represent this item.
     */
    public Object getItem() {
        return fItem;
    }

    /**
     * Return the name of this item.
     * 
     * @return String
     */
    public String getName() {
        return fName;
    }

    /**
     * Returns true if and only if obj is an AHyperlinkNavigatorItem and it's object is equals to my object.
     * 
     * @return boolean - true if and only if obj is an AHyperlinkNavigatorItem and it's object is equals to my object.
     */
    public boolean equals(Object obj) {
        if (obj instanceof AHyperlinkNavigatorItem) {
            // A null item throws NullPointerException here; hashCode is overridden to match
            // this equals.
            return fItem.equals(((AHyperlinkNavigatorItem) obj).fItem);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return fItem == null ? 0 : fItem.hashCode();
    }

    public String toString() {
        // The name is what list renderers and combo boxes display, and it may be null.
        return getName();
    }

}
