package com.dorratra.ui.swing.grid;

import java.util.Objects;

/**
 * Wrapper for text that may span multiple lines.
 */
public class MultilineString {

   private String fText;

   public MultilineString(final String text) {
      fText = text;
   }

   public String toString() {
      return fText;
   }

   public boolean equals(Object obj) {
      // This cast fails with ClassCastException when obj is not a MultilineString.
      if (obj != null && (((MultilineString) obj).fText != null || fText == null))
         return Objects.equals(fText, ((MultilineString) obj).fText);
      else
         return false;
   }
}
