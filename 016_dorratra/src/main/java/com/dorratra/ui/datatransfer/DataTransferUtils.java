package com.dorratra.ui.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import java.util.List;

public class DataTransferUtils {
  private DataTransferUtils() {
  }
  
  /**
   * Compares two data flavors by their Wily real type
   * (kWilyRealTypeParameterName).
   * 
   * In other words
   *  - if targetDataFlavor does have a realType, this method is equivalent to:
   *        targetDataFlavor.equals(sourceDataFlavor) && 
   *        targetRealType.equals(sourceRealType)
   *  - if targetDataFlavor does not have a realType, this method returns
   *    true only if sourceDataFlavor does not have a realType either
   */
  public static boolean dataFlavorsEqual(DataFlavor target, DataFlavor source) {
    // Example: text/plain with no realtype against text/plain;x-wily-realtype=transferable-set
    // gives false, because the target has no realtype but the source has one.
    String targetRealType = getWilyRealType(target);
    String sourceRealType = getWilyRealType(source);
    if (targetRealType != null) {
      if (target.equals(source) &&
          targetRealType.equals(sourceRealType)) {
        return true;
      }
      else {
        return false;
      }
    }
    else if (sourceRealType == null){
      return true;
    }
    else {
      return false;
    }
  }
  
  /**
   * 
   * @param dataFlavorArraysList
   * @param interestingDataFlavors
   * @return true if every DataFlavor from each of the DataFlavor arrays in 
   *          the list dataFlavorArraysList is equal (per dataFlavorsEqual)
   *          to at least one of interestingDataFlavors
   */
  public static boolean interestedInAllDataFlavors(List dataFlavorArraysList,
                                                     DataFlavor[] interestingDataFlavors) {
    //loop through every transferable
    for (Iterator iterator = dataFlavorArraysList.iterator(); iterator.hasNext();) {
      DataFlavor[] dfArray = (DataFlavor[])iterator.next();
      for (int i = 0; i < dfArray.length; i++) {
        DataFlavor df = dfArray[i];
        boolean matched = false;
        for (int j = 0; j < interestingDataFlavors.length && !matched; j++) {
          DataFlavor interestingDf = interestingDataFlavors[j];
          //a flavor matching no interesting flavor makes the whole check fail
          matched = DataTransferUtils.dataFlavorsEqual(df, interestingDf);
        }
        if (!matched) {
          return false;
        }
      }
    }
    return true;
  }

  public static String getWilyRealType(DataFlavor df) {
    return df.getParameter(KDataTransferConstants.kWilyRealTypeParameterName);
  }
  
  /**
   * Returns the first non-null transfer data obtained from the given
   * dataFlavors in order, or null if there is none
   */
  public static Object getTransferData(Transferable transferable, 
                                DataFlavor[] dataFlavors) {
    Object transferData = null;
    // Every exception, including a runtime exception, is treated as "try the next flavor"; null
    // data also moves on to the next flavor.
    for (int i = 0; i < dataFlavors.length && transferData == null; i++) {
      try {
        transferData = transferable.getTransferData(dataFlavors[i]);
      }
      catch (Exception e) {
        // continue
      }
    }
    return transferData;
  }

  public static Object getTransferData(Transferable transferable, DataFlavor dataFlavor) {
    return getTransferData(transferable, new DataFlavor[] {dataFlavor});
  }


}
