package com.dorratra.ui.swing.dndlist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

// This class makes it possible to use DnD elsewhere in the application
public class TransferableListItems implements Transferable {
	/**
	 * A JVM-local flavor, so the items are handed over as the same objects within this JVM rather
	 * than serialized.
	 */
	public static final DataFlavor LISTITEMS_FLAVOR
        = new MyDataFlavor (
              MyDataFlavor.javaJVMLocalObjectMimeType,
              "WilyListItem");

    private Object[] listItems;
    private DataFlavor[] flavors = { LISTITEMS_FLAVOR };

    public TransferableListItems(Object[] li) {
        listItems = li;
    }

    public synchronized Object getTransferData(DataFlavor flavor)
                                throws UnsupportedFlavorException {
        // Compared by identity, so only this exact flavor instance returns the data.
        if (flavor == LISTITEMS_FLAVOR)
            return listItems;
        else
            throw new UnsupportedFlavorException(flavor);
    }

    /**
     * Returns an array of DataFlavor objects indicating the flavors the data
     * can be provided in.  The array should be ordered according to preference
     * for providing the data (from most richly descriptive to least descriptive).
     * @return an array of data flavors in which this data can be transferred
     */
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * Returns whether or not the specified data flavor is supported for
     * this object.
     * @param flavor the requested flavor for the data
     * @return boolean indicating whether or not the data flavor is supported
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Uses MyDataFlavor.equals, so a plain DataFlavor with the same MIME type does not match.
        return Arrays.asList(flavors).contains(flavor);
    }
    
    private static class MyDataFlavor extends DataFlavor {
    	private static final long serialVersionUID = -8449811748345560936L;

		public MyDataFlavor() {
    		super();
    	}

    	public MyDataFlavor(Class representationClass,
    			String humanPresentableName) {
    		super(representationClass, humanPresentableName);
    	}

    	public MyDataFlavor(String mimeType, String humanPresentableName) {
    		super(mimeType, humanPresentableName);
    	}

    	public MyDataFlavor(String mimeType, String humanPresentableName,
    			ClassLoader classLoader) throws ClassNotFoundException {
    		super(mimeType, humanPresentableName, classLoader);
    	}

    	public MyDataFlavor(String mimeType) throws ClassNotFoundException {
    		super(mimeType);
    	}

		/* (non-Javadoc)
		 * @see java.awt.datatransfer.DataFlavor#equals(java.lang.Object)
		 */
		public boolean equals(Object o) {
			// Equality also needs this subclass, keeping the list flavor distinct from ordinary
			// flavors of the same type.
			if (o instanceof MyDataFlavor) {
				return super.equals(o);
			}
			
			return false;
		}
    }
}
