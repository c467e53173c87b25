package com.dorratra.util;

/**
 * Represents the idea of specifying the details of transposition.
 */
public class TranspositionSpecifier
{
    private int fFromIndex;
    private int fToIndex;
    private boolean fDoCopy;

    /**
     * Create a new TranspositionSpecifier.
     */
    public TranspositionSpecifier(int fromIndex, int toIndex, boolean doCopy )
    {
        fFromIndex = fromIndex;
        fToIndex = toIndex;
        fDoCopy = doCopy;
    }

    /**
     * Get the FromIndex.
     */
    public int getFromIndex()
    {
        return fFromIndex;
    }

    /**
     * Get the ToIndex.
     */
    public int getToIndex()
    {
        return fToIndex;
    }

    /**
     * Answer whether the transposition should be a copy operation
     * or a move operation.
     */
    public boolean doCopy()
    {
        return fDoCopy;
    }

    /*
     * @see Object#toString
     */
    public String toString() {
    	// The output lists the class name followed by both indices and the copy flag.
    	return getClass().getName() + ": " + 
    			 "from = " + getFromIndex() +
    			 ", to = " + getToIndex() +
    			 ", doCopy = " + doCopy(); 
    }  

}
