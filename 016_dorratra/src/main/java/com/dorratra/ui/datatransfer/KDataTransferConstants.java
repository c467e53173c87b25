package com.dorratra.ui.datatransfer;

import java.awt.datatransfer.DataFlavor;

public interface KDataTransferConstants {
  /**
   * This property should be placed as a Parameter on all WilyDataFlavors
   * so that users of the data can easily determine the true type of data.
   * 
   * For example, all DataFlavors of type "text/plain" are supported by 
   * String.  By placing a parameter such as x-wily-realtype=transferable-set
   * users can easily know the real type of the data WITHOUT 
   * instance checking.
   */
  public static final String kWilyRealTypeParameterName =
    "x-wily-realtype";

  //////////////////////////////////////////////////////
  // DataFlavors and DataFlavor Constants
  //////////////////////////////////////////////////////
  public static final String kTransferableSetDataFlavorName = "Transferable Set";
  /**
   * The realtype parameter makes each flavor unique, even though all of them share the JVM-local
   * object MIME type.
   */
  public static final String kTransferableSetDataFlavorMIMEType = 
    DataFlavor.javaJVMLocalObjectMimeType + "; " +
    KDataTransferConstants.kWilyRealTypeParameterName + "=" + "transferable-set";
  /**
   * DataFlavor construction loads the representation class named in the MIME type; here that type
   * is the default for javaJVMLocalObjectMimeType.
   */
  public static final DataFlavor kTransferableSetDataFlavor = new DataFlavor(kTransferableSetDataFlavorMIMEType,
                                                                            kTransferableSetDataFlavorName); 
  
  /**
   * This name is only the human-readable flavor name; matching goes by MIME type and realtype, not
   * by this name.
   */
  public static final String kTransferableSetSourceIndicesDataFlavorName = "Introscope Item List Source Indices";
  public static final String kTransferableSetSourceIndicesDataFlavorMIMEType = 
    DataFlavor.javaJVMLocalObjectMimeType + "; " +
    KDataTransferConstants.kWilyRealTypeParameterName + "=" + "transferable-set-source-indices";
  public static final DataFlavor kTransferableSetSourceIndicesDataFlavor = new DataFlavor(kTransferableSetSourceIndicesDataFlavorMIMEType,
                                                                                         kTransferableSetSourceIndicesDataFlavorName); 

  
  public static final String kSourceComponentDataFlavorName = "Source Component";
  public static final String kSourceComponentDataFlavorMIMEType = 
    DataFlavor.javaJVMLocalObjectMimeType + "; " +
    KDataTransferConstants.kWilyRealTypeParameterName + "=" + "source-component";
  public static final DataFlavor kSourceComponentDataFlavor = new DataFlavor(kSourceComponentDataFlavorMIMEType,
                                                                             kSourceComponentDataFlavorName);
  
  public static final String kLinkedDragActionBrokerDataFlavorName = "Linked Drag Action Broker";
  public static final String kLinkedDragActionBrokerDataFlavorMIMEType = 
    DataFlavor.javaJVMLocalObjectMimeType + "; " +
    KDataTransferConstants.kWilyRealTypeParameterName + "=" + "linked-drag-action-broker";
  public static final DataFlavor kLinkedDragActionBrokerDataFlavor = new DataFlavor(kLinkedDragActionBrokerDataFlavorMIMEType,
                                                                                    kLinkedDragActionBrokerDataFlavorName);

}
