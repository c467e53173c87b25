package com.dorratra.ui.datatransfer;

import com.dorratra.ui.dnd.LinkedDragActionBroker;
import com.dorratra.util.ArrayUtilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * This is used to convert a single transferable into many DataFlavors, much
 * like a method overloaded.
 * 
 * Please use this class if you register a TransferHandler with a component
 * to ensure that all components support all common DataFlavors and 
 * DataFlavorPrioritizers (for ordering) properly.
 * 
 * This class also holds a LinkedDragActionBroker (@see ILinkedDragActionBroker
 * for details).  It is returned when getTransferData is called with
 * kLinkedDragActionBrokerDataFlavor. 
 * 
 */
public class TransferableSet implements Transferable, KDataTransferConstants {
    
  /**
   * The list of Transferables this TransferableSet is able to represent.
   * Each transferable should have different DataFlavors, no structural
   * verification is made on it.
   * 
   * The order is the order of the array passed in the constructor.
   */
  private final List /*of Transferable*/ fTransferables;
  /**
   * Null when no indices were given; when present, it holds one Integer per source item.
   */
  private final List /*of Integer*/ fTransferableIndices;
  
  /**
   * Keep this around so it doesn't need to be constructed everytime.
   */
  private final TransferableSetDataFlavor fTransferableSetDataFlavor;
  
  private JComponent fSourceComponent;
  
  /**
   * Each set gets its own broker, so a drag source and a drop target that use the same set share
   * this one instance.
   */
  private LinkedDragActionBroker fLinkedDragActionBroker = new LinkedDragActionBroker();
  
  /**
   * @param transferable the single Transferable that this TransferableSet
   *                     supports
   */
  
  public TransferableSet(Transferable transferable) {
    this(null, //no source component by default
         new Transferable[] {transferable},
         null); //no source item indices by default
  }
  
  public TransferableSet(JComponent sourceComponent, Transferable transferable) {
    this(sourceComponent,
         new Transferable[] {transferable},
         null); //no source item indices by default
  }

  public TransferableSet(JComponent sourceComponent, Transferable transferable, int index) {
    this(sourceComponent,
         new Transferable[] {transferable},
         new int[] {index});
  }  

  /**
   * @param transferables an array of Transferables that this TransferableSet
   *                      supports
   */
  public TransferableSet(Transferable[] transferables) {
    this(null, //no source component by default
         transferables,
         null); //no source item indices by default 
}

  public TransferableSet(JComponent sourceComponent, Transferable[] transferables) {
    this(sourceComponent,
         transferables,
         null); //no source item indices by default 
  }
  
  public TransferableSet(JComponent sourceComponent, Transferable[] transferables, int[] indices) {
    // Arrays.asList is a fixed-size view backed by the caller's array, so later writes to that
    // array show through this list.
    fTransferables = Arrays.asList(transferables);
    fTransferableIndices = (indices == null? null : Arrays.asList(ArrayUtilities.intArrayToIntegerArray(indices)));
    fSourceComponent = sourceComponent;

    // The contained flavors are captured now; transferables whose flavors change later are not
    // reflected.
    fTransferableSetDataFlavor = new TransferableSetDataFlavor(transferables);
  }
  
  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    Object data = null;
    // Matching by realtype means any flavor carrying the transferable-set realtype is accepted,
    // including per-instance TransferableSetDataFlavor objects.
    if (DataTransferUtils.dataFlavorsEqual(flavor, kTransferableSetDataFlavor)) {
      data = fTransferables;
    }
    else if (DataTransferUtils.dataFlavorsEqual(flavor, kTransferableSetSourceIndicesDataFlavor)) {
      // May return null; a supported flavor does not guarantee non-null data. The source component
      // can also be null.
      data = fTransferableIndices;                       
    }
    else if (DataTransferUtils.dataFlavorsEqual(flavor, kSourceComponentDataFlavor)) {
    data = fSourceComponent;                                            
    }
    else if (DataTransferUtils.dataFlavorsEqual(flavor, kLinkedDragActionBrokerDataFlavor)) {
    data = fLinkedDragActionBroker;
    }
    else {
      throw new UnsupportedFlavorException(flavor);
    }
    
    return data;
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if (DataTransferUtils.dataFlavorsEqual(flavor, kTransferableSetDataFlavor) ||
        DataTransferUtils.dataFlavorsEqual(flavor, kTransferableSetSourceIndicesDataFlavor) ||
        DataTransferUtils.dataFlavorsEqual(flavor, kSourceComponentDataFlavor) ||
        DataTransferUtils.dataFlavorsEqual(flavor, kLinkedDragActionBrokerDataFlavor)) {
      return true;
    }
    else {
      return false;
    }
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors() {
    // The first entry is the per-instance flavor, so receivers can read the contained flavors from
    // it without fetching the data.
    DataFlavor[] flavors = new DataFlavor[4];
    flavors[0] = fTransferableSetDataFlavor;
    flavors[1] = kTransferableSetSourceIndicesDataFlavor;
    flavors[2] = kSourceComponentDataFlavor;
    flavors[3] = kLinkedDragActionBrokerDataFlavor;
    return flavors;
  }

  /**
   * Intended to be called by classes who understand that this object
   * will implements ALL of its data types under 1 single data type (the
   * TransferableSet type), and need to know the total count of transferables
   * that can be supported under that single flavor.  This count is useful for
   * achieving highlighting lockstep, e.g., if you highlight only the first
   * 2 items of 5 multi-selected items when dragging starts, then only the first
   * 2 should be 'consumed' only when you drop (computed via this count).
   */
  public int getcontainedTransferableCount(){
    // Counts every transferable, not only those the receiver can use.
    return fTransferables.size();
  }
}
