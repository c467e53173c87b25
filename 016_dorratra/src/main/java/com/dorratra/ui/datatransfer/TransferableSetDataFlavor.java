/*
 * Builds a DataFlavor with the transferable-set MIME type. It also records, for each transferable
 * given, the array of flavors that transferable offers, in input order. A shared instance made
 * without arguments records no contained flavors at all.
 */
package com.dorratra.ui.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.LinkedList;
import java.util.List;

public class TransferableSetDataFlavor extends DataFlavor implements KDataTransferConstants {
  private static final long serialVersionUID = -939322872881210858L;

  private final List<DataFlavor[]> fContainedDataFlavors;  // 1 element per transferable in the transferableset
  private static TransferableSetDataFlavor sInstance = new TransferableSetDataFlavor();

  /**
   * @param transferables the Transferables that this TransferableSetDataFlavor
   *                      supports
   */
  public TransferableSetDataFlavor(Transferable[] transferables) {
    super(kTransferableSetDataFlavorMIMEType,
          kTransferableSetDataFlavorName);
    fContainedDataFlavors = getContainedDataFlavors(transferables);
  }

  private TransferableSetDataFlavor() {
    super(kTransferableSetDataFlavorMIMEType,
          kTransferableSetDataFlavorName);
    // This instance records no contained flavors, so getContainedDataFlavors returns null for it.
    fContainedDataFlavors = null;
  }

  private static List<DataFlavor[]> getContainedDataFlavors(Transferable[] transferables) {
    List<DataFlavor[]> list = new LinkedList<DataFlavor[]>();
    for (int i = 0; i < transferables.length; i++) {
      // Flavors are read once, at construction, so later changes to a transferable's offered
      // flavors are not reflected in this list.
      list.add(transferables[i].getTransferDataFlavors());
    }
    return list;
  }

  public static TransferableSetDataFlavor getInstance() {
    return sInstance;
  }

  public List<DataFlavor[]> getContainedDataFlavors() {
    return fContainedDataFlavors;
  }
  
  public int getContainedDataFlavorsCount(){
    return fContainedDataFlavors.size();
  }
}
