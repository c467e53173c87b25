/*
 * Presents several Transferables as one, checking them in array order. getTransferData returns the
 * first inner result and moves on only after an UnsupportedFlavorException. isDataFlavorSupported
 * stops at the first inner match. getTransferDataFlavors joins every inner flavor list.
 */
package com.dorratra.ui.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * This class allows a collection of Transferables to be used as if they were a
 * single Transferable.
 */
public class CompoundTransferable implements Transferable {
  private Transferable[] fInnerTransferables;
  
  public CompoundTransferable(Transferable[] transferables) {
    fInnerTransferables = transferables;
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    // Order decides precedence: when two inner transferables support one flavor, the earlier one's
    // data wins. An IOException from an inner transferable propagates instead of trying the next
    // one.
    for (int i = 0; i < fInnerTransferables.length; i++) {
      try {
        return fInnerTransferables[i].getTransferData(flavor);
      }
      catch (UnsupportedFlavorException ufe) {
        //continue
      }
    }
    
    //no inner transferable supports the flavor
    throw new UnsupportedFlavorException(flavor);
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    boolean dataFlavorSupported = false;
    // With an empty array the loop never runs and the answer is false.
    for (int i = 0; i < fInnerTransferables.length && !dataFlavorSupported; i++) {
      dataFlavorSupported = fInnerTransferables[i].isDataFlavorSupported(flavor);
    }
    return dataFlavorSupported;
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors() {
    List dataFlavorsList = new LinkedList();
    for (int i = 0; i < fInnerTransferables.length; i++) {
      DataFlavor[] innerDataFlavors = fInnerTransferables[i].getTransferDataFlavors();
      for (int j = 0; j < innerDataFlavors.length; j++) {
        // Duplicates are kept, so inner flavor lists [A,B] and [B] give [A,B,B].
        dataFlavorsList.add(innerDataFlavors[j]);
      }
    }
    DataFlavor[] dataFlavors = new DataFlavor[dataFlavorsList.size()];
    dataFlavorsList.toArray(dataFlavors);
    return dataFlavors;
  }
}
