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
      // Objects that are not a MultilineString are never equal to this one.
      if (obj instanceof MultilineString && (((MultilineString) obj).fText != null || fText == null))
         return Objects.equals(fText, ((MultilineString) obj).fText);
      else
         return false;
   }
}
