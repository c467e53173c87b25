/*
 * Holds string attribute/value pairs and converts them to and from one string of the form
 * name=value&name=value. save sorts the keys and encodes each name and value, while load(String)
 * splits on the separators, decodes each part and replaces the current pairs. The characters %, =,
 * & and , are escaped as %25, %3D, %26 and %2C, so names and values may contain them.
 */
package com.dorratra.util.properties;

import com.dorratra.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AttributeListing {

   /** When externalizing data that uses comma separators,
    *  use this character as a separator.
    */
   public static final String kExternalSeparator = ",";

   private static final String kExternalSeparatorEncoded = "%2C";

   private static final String kEncodingChar = "%";

   private static final String kAttributeValueSeparator = "=";
   private static final String kAttributeValuePairSeparator = "&";

   private static final String kEncodingCharEncoded = "%25";
   private static final String kAttributeValueSeparatorEncoded = "%3D";
   private static final String kAttributeValuePairSeparatorEncoded = "%26";

   /**
    * Paired by position with kEncodedValues: encode maps this array onto that one and decode maps
    * back, so an entry added here needs its partner at the same index there.
    */
   private static final String [] kUnencodedValues = new String [] {
         kEncodingChar,
         kAttributeValueSeparator,
         kAttributeValuePairSeparator,
         kExternalSeparator
   };

   private static final String [] kEncodedValues = new String [] {
         kEncodingCharEncoded,
         kAttributeValueSeparatorEncoded,
         kAttributeValuePairSeparatorEncoded,
         kExternalSeparatorEncoded
   };

   private final HashMap fAttributes = new HashMap();

   public AttributeListing() {
      // do nothing
   }

   public AttributeListing(String inEncodedValue) {
      this();
      load(inEncodedValue);
   }

   public void put(String inAttribute, String inValue) {
      fAttributes.put(inAttribute, inValue);
   }

   public String get(String inAttribute) {
      return (String) fAttributes.get(inAttribute);
   }

   public void remove(String inAttribute) {
      fAttributes.remove(inAttribute);
   }

   public void clear() {
      fAttributes.clear();
   }

   public int size() {
      return fAttributes.size();
   }

   /**
    * Two listings are equal when their pair maps are equal, and hashCode is taken from the same
    * map so the two stay consistent.
    */
   public boolean equals(Object inObject) {
      if( inObject instanceof AttributeListing ) {
         AttributeListing test = (AttributeListing) inObject;
         return fAttributes.equals( test.fAttributes );
      } else {
         return false;
      }
   }

   public int hashCode() {
      return fAttributes.hashCode();
   }

   /**
    * Assumes a Hashmap or similar map
    * where both key and value are Strings
    * @param inMap
    */
   public void load( final Map inMap ) {
      // Unlike load(String), this merges into the existing pairs without clearing them; a null map
      // adds nothing, and keys or values that are not Strings fail the casts.
      if (inMap != null) {
         Iterator it = inMap.keySet().iterator();
         while (it.hasNext()) {
            String attribute = (String) it.next();
            String value = (String) inMap.get(attribute);
            put(attribute, value);
         }
      }
   }

   public void load( final String inEncodedValue ) {
      // Existing pairs are dropped first, so a null or empty string leaves the listing empty.
      fAttributes.clear();
      if ( inEncodedValue == null ) {
         return;
      }

      int index = 0;
      final int length = inEncodedValue.length();
      while (index < length) {
         final int nextValue = inEncodedValue.indexOf(kAttributeValueSeparator, index);
         if (nextValue == -1) {
            // No more attributes.
            return;
         }
         String name = inEncodedValue.substring(index, nextValue);
         index = nextValue + kAttributeValueSeparator.length();
         int nextPair = inEncodedValue.indexOf(kAttributeValuePairSeparator, index);
         if (nextPair == -1) {
            // Last pair
            nextPair = length;
         }
         // For 'a=1&b=x%3Dy' (length 11): name 'a' ends at the '=' at 1 and value '1' ends at the
         // '&' at 3, so index moves to 4; 'b' ends at 5, no '&' follows, so the value runs to 11
         // as 'x%3Dy', and index 12 ends the loop.
         String value = inEncodedValue.substring(index, nextPair);
         index = nextPair + kAttributeValuePairSeparator.length();

         // Names and values are decoded only after splitting, so an escaped %3D or %26 inside them
         // cannot be taken for a separator.
         put(decode(name), decode(value));
      }
   }


   public String save() {
      StringBuffer outBuffer = new StringBuffer();

      boolean firstElement = true;
      ArrayList keys = new ArrayList( fAttributes.keySet() );
      // Sorting the keys makes the output independent of HashMap order, so equal listings save to
      // identical strings; an empty listing saves as the empty string.
      Collections.sort( keys );

      Iterator it = keys.iterator();
      while( it.hasNext() ) {
         if (!firstElement) {
            outBuffer.append( kAttributeValuePairSeparator );
         }
         String attribute = (String) it.next();
         String value = (String) fAttributes.get(attribute);
         outBuffer.append( encode(attribute) );
         outBuffer.append( kAttributeValueSeparator );
         outBuffer.append( encode(value) );
         firstElement = false;
      }

      return outBuffer.toString();
   }

   /**
    * Iterates the live key set in HashMap order, not the sorted order that save uses.
    */
   public Iterator getKeys() {
      return fAttributes.keySet().iterator();
   }

   public void debug_show() {
      System.out.println("There are " + fAttributes.size() + " pairs:");
      Iterator it = fAttributes.keySet().iterator();
      while( it.hasNext() ) {
         final String key = (String) it.next();
         final String value = (String) fAttributes.get( key );
         System.out.println("\t[" + key + "] = [" + value + "]");
      }
   }

   private static String encode(final String inValue) {
      return StringUtils.multipleReplace(inValue, kUnencodedValues, kEncodedValues);
   }

   private static String decode(final String inValue) {
      return StringUtils.multipleReplace(inValue, kEncodedValues, kUnencodedValues);
   }
}
