package com.dorratra.util;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides general purpose array-related operations - including removing element from 
 * an object array, and adding a space array to the end of another, creating new arrays. etc.
 */
public class ArrayUtilities {
	
	   /** 
    * Given the current array, add the object to the end and return a new array.  
    * @param fileAry - current array
    * @param elmt - object to add 
    */
   public static Object[] addElementToObjectArray(Object[] fileAry, Object elmt, Class cls){
	  // cls must be the component type of the result (or a supertype of it), or the cast or store
	  // fails at runtime.
	  int n = fileAry.length;
	  Object[] newList = (Object[])Array.newInstance(cls, n+1);
	  System.arraycopy(fileAry,0, newList, 0, n);
	  newList[n] = elmt;
	  return newList;
   }
	   /**
	    * Given the current array, remove the specified element (the first one found, using identity comparison).
	    * Returns the given array itself if the element is not found.
	    *
	    * @param arr - current array
	    * @param removeCand - object to remove
	    */
	   public static Object[] removeElementFromObjectArray(Object[] arr, Object removeCand, Class cls) {   		 
		  // Matches by reference (==), so an equal but distinct object is not removed. Only the
		  // first match is removed.
		  int n = arr.length;
		  for(int rmIndex=0;rmIndex<n;rmIndex++){
			  if( arr[rmIndex] == removeCand) {
				  Object[] newArry = (Object[]) Array.newInstance(cls,n-1);
				  if(n==1){
					  return newArry;
				  }
				  
				  int lenOfNewArr = n-1;
				  int lenOfFrontHalf = rmIndex;
				  System.arraycopy(arr, 0, newArry, 0, lenOfFrontHalf);
				  // When the match is the last element, there is no tail to copy. For n=4 and
				  // rmIndex=3, lenOfNewArr=3 equals lenOfFrontHalf, so the copy is skipped.
				  if(lenOfNewArr > lenOfFrontHalf){
					  int len = lenOfNewArr - lenOfFrontHalf;
					  System.arraycopy(arr,rmIndex+1, newArry, rmIndex, len);
				  }
				  return newArry;
			  }
		  }
		  return arr;
	   }

	   /**
	    * Given the current array, remove the specified element (the first one found, using elt.equals(query) comparison).
	    * Returns the given array itself if no element matches.
	    *
	    * @param arr - current array
	    * @param query- object (query) to test required for removal
	    */
	   public static Object[] removeEqualedElementFromObjectArray(Object[] arr, Object query, Class cls) {   		 
		  int n = arr.length;
		  for(int rmIndex=0;rmIndex<n;rmIndex++){
			  // A null element throws NullPointerException here; a null query matches nothing.
			  if( arr[rmIndex].equals(query)) {
				  Object[] newArry = (Object[]) Array.newInstance(cls,n-1);
				  if(n==1){
					  return newArry;
				  }
				  
				  int lenOfNewArr = n-1;
				  int lenOfFrontHalf = rmIndex;
				  System.arraycopy(arr, 0, newArry, 0, lenOfFrontHalf);
				  if(lenOfNewArr > lenOfFrontHalf){
					  int len = lenOfNewArr - lenOfFrontHalf;
					  System.arraycopy(arr,rmIndex+1, newArry, rmIndex, len);
				  }
				  return newArry;
			  }
		  }
		  return arr;
	   }
	   
	   /** 
	    * Given the current array, add the object at the given index and return a new array.  
	    * An index of -1 appends the object to the end.
	    * @param objAry - current array
	    * @param obj - object to add 
	    */
	   public static Object[] insertElementIntoObjectArray(Object[] objAry, Object obj, int index, Class cls){		   
		      int n = objAry.length;
		      Object[] newList = (Object[])Array.newInstance(cls, n+1);
		      // Only -1 means append; any other value outside 0..n throws from arraycopy.
		      if(index == -1) index = n;
		      System.arraycopy(objAry, 0, newList, 0, index);   // copy beginning part of array - safe with index=0.
		      newList[index] = obj;      // insert new obj at correct position
		      // Copies the tail after the inserted slot. For n=3 and index=1, elements 1..2 move
		      // to 2..3.
		      System.arraycopy(objAry, index, newList, index+1, (n-index));
		      return newList;		   
	   }
	   
	   /** 
	    * Given the current array, replace the object at the given index and return a new array.  
	    * @param objAry - current array
	    * @param obj - replacement object 
	    */
	   public static Object[] changeElementInObjectArray(Object[] objAry, Object obj, int index, Class cls){		   
		      int n = objAry.length;
		      Object[] newList = (Object[])Array.newInstance(cls, n);
		      System.arraycopy(objAry, 0, newList, 0, index);   // copy beginning part of array - safe with index=0.
		      newList[index] = obj;      // replace at index
		      // Tail length is n-index-1; index must be within 0..n-1.
		      System.arraycopy(objAry, index+1, newList, index+1,n - index -1);
		      return newList;		   
	   }

	  
	   /**
	    * Move the item at index 'from' to index 'to'. If the 'clone' flag is true
	    * then the original item is not removed.
	    * 
	    * @param objAry - object array containing the element to be moged.
	    * @param from - current index of element.
	    * @param to - new index of element.
	    * @param clone - flag indicating whether to leave a copy at the 'from'
	    *           index.
	    * @param cls
	    *           Element class
	    * @return reference to new array
	    */
	   public static Object[] transposeElementInArray(Object[] objAry, int from, int to, boolean clone, Class cls){
		   Object obj = objAry[from];
		   Object[] tempArry = insertElementIntoObjectArray(objAry, obj, to, cls);
		   if(clone==false){
			   // After insertion, the original element shifts up by one when it was at or after
			   // the insert point. For from=3 and to=1, it moves to 4, so that slot is removed.
			   int loc = (to != -1 && to < from) ? from+1 : from; 
			   Object[] newArry = removeIndexedElementFromObjectArray(tempArry, loc, cls);
			   return newArry;
		   }
		   
		   return tempArry;
	   }
	   
	   /**
	    * Given the current array, remove the element at the indicated index and return a new array.
	    *
	    * @param objAry - current array
	    * @param index - index at which to remove the element
	    */
	   public static Object[] removeIndexedElementFromObjectArray(Object[] objAry, int index,  Class cls){		   		 
		      int n = objAry.length;
		      // An empty array fails here with NegativeArraySizeException before any index check.
		      Object[] newArry = (Object[]) Array.newInstance(cls,n-1);
		      // A single-element array yields an empty array, but only index 0 is accepted.
		      if(n==1){
		    	  if(index != 0){
		    		  throw new ArrayIndexOutOfBoundsException(index);
		    	  }
		      }
		      else{
		    	  System.arraycopy(objAry, 0, newArry, 0, index);	   // copy beginning part of array
		    	  System.arraycopy(objAry, index+1, newArry, index, n-index-1);   // append end part of array, avoiding index.
		      }
		      return newArry;
	   }

 
	   /** Converts the given Array contents to the specified class type.
	    *  @param classType The object type required in the resulting array
	    *  @return The new array containing the objects of the source array
	    */
	   public static Object[] mutateArray(Object[] src, Class classType){
		   int len = Array.getLength(src);
		   Object[] dest = (Object[])Array.newInstance(classType, len);
		   // The elements must be assignable to classType, or ArrayStoreException is thrown.
		   arraycopy(src,dest);
		   return dest;
	   }

	   /** Copies src array into dest array. 
	       Truncates src array if it is larger than dest. */
	   public static void arraycopy(Object[] src, Object[] dest){
		      int n = Array.getLength(src);
		      int m = Array.getLength(dest);
		      // Copies min(n, m) elements; any extra dest slots keep their old values.
		      int len = n > m ? m : n;
		      System.arraycopy(src, 0, dest, 0, len);	   
	   }
	   
	   /** Copies src array into dest array. 
	    * Throws ArrayIndexOutOfBoundsException if src array is larger than dest.
	    * */
	   public static void arraycopy(Object[] src, Object[] dest, boolean clipSource){
		      int n = Array.getLength(src);
		      int m = Array.getLength(dest);
		      if (n > m){
		       // The exception reports m+1 as the offending index.
		       throw new ArrayIndexOutOfBoundsException(m+1);
		      }
		      System.arraycopy(src, 0, dest, 0, n);	   
	   }

	   /* Converts an entire int array to Integer objects.
	    */
	   public static Integer[] intArrayToIntegerArray(int[] intArry){
		      int n = intArry.length;
		      Integer[] newArry = new Integer[n];
		      for(int i=0;i<n;i++){
		     	 int intVal = intArry[i];
		     	 Integer intObj = new Integer(intVal);
		     	 newArry[i] = intObj;
		      }   
		      return newArry;
	   }

	   /**
	    * Converts an enumertion to an array.  
	    * @param numerator enumerator of data/objects
	    * @param cls class
	    */
	   public static Object[] getArrayFromEnumeration(Enumeration numerator, Class cls){
		   // Drains the enumeration; it cannot be reused afterwards.
		   Vector v = new Vector();
		   while(numerator.hasMoreElements()){
			  Object elmt = numerator.nextElement();
			  v.addElement(elmt);
		   }
		   Object[] obj = (Object[])Array.newInstance(cls,v.size());
		   v.copyInto(obj);
		   return obj;
	   }

      /** Copy bytes to chars. */
	  public static void byteArrayToCharArray(byte[] src, char[] dest){
		      // Each byte is sign-extended, so negative bytes become chars in U+FF80..U+FFFF, not
		      // 0x80..0xFF.
		      int n = Array.getLength(src);
		      int m = Array.getLength(dest);
		      int len = n > m ? m : n;
		      for (int i=0; i<len; i++)
		         dest[i] = (char)src[i];
	  }
      
      /** Copy chars to bytes. */
      public static void charArrayToByteArray(char[] src, byte[] dest){
	      int n = Array.getLength(src);
	      int m = Array.getLength(dest);
	      int len = n > m ? m : n;
	      for (int i=0; i<len; i++)
	         dest[i] = (byte)src[i];
	  }
	   
	   
	   /**
	    * Stores the array elements into a new vector. Returns null for a null array.
	    */
	   public static Vector convertToVector(Object[] array){
		   Vector v = array==null? null : new Vector();
		   if(v!=null){
	           for(int i=0;i<array.length;i++){
	              v.addElement(array[i]);
	           }
		   }
		   return v;
	   }
	   
	   /**
	    * Creates an array from a vector.
	    */
	   public static Object[] vectorToArray(Vector v, Class cls){
	      Object[] objAry = (Object[])Array.newInstance(cls, v.size());
	      int i = 0;
	      Enumeration enumr = v.elements();
	      while(enumr.hasMoreElements()){
	          Object obj = enumr.nextElement();
	          // The vector must not change size during the copy, or the index overruns or leaves
	          // nulls.
	          objAry[i++] = obj;
	      }
	      return objAry;
	   }
	   
	   /** Convert a Collection of Doubles to a double array. */
	   public static double[] doubleCollectionToArray(Collection aCollection){
	      double[] ary = new double[aCollection.size()];      
	      int count=0;
	      for(Iterator it = aCollection.iterator(); it.hasNext();count++){
	    	  // Every element must be a non-null Double, or this throws ClassCastException or
	    	  // NullPointerException.
	    	  ary[count] = ((Double) it.next()).doubleValue();
	      }
	      return ary;			
	   }   
	   
	   /** Convert a Collection of Longs to a long array. */
	   public static long[] longCollectionToArray(Collection aCollection){
	      long[] ary = new long[aCollection.size()];      
	      int count=0;
	      for(Iterator it = aCollection.iterator(); it.hasNext();count++){
	    	  // Every element must be a non-null Long.
	    	  ary[count] = ((Long) it.next()).longValue();
	      }
	      return ary;			
	   }   
	   
	   /** 
	    * Do the two object arrays contain equal elements in the same order?
	    */
	   public static boolean equal(Object[] a1, Object[] a2){
	      boolean result = false;
	      if (a1.length == a2.length){
	         result = true;
	         for(int i = 0; i < a1.length && result; i++){
	          // Null elements in a1 throw; the loop stops at the first mismatch.
	          result = a1[i].equals(a2[i]);
	         }
	      }
	      
	      return result;
	   }
	   
	   
	   /** 
	    * Do the two double arrays contain equal elements in the same order?
	    */
	   public static boolean equal(double[] a1, double[] a2){
	      boolean result = false;
	      if (a1.length == a2.length){
	         result = true;
	         for(int i = 0; i < a1.length && result; i++){
	          // Uses ==, so NaN never equals NaN, while 0.0 and -0.0 are equal.
	          result = a1[i] == a2[i];
	         }
	      }
	      
	      return result;
	   }

	   
       /**
        * Test for object array equality, ignoring order
        */
       public static boolean equalsIgnoreOrder(Object[] ary1, Object[] ary2){
           boolean result = false;
           
           if(ary1.length == ary2.length){
              result = true;
              // Marks matched slots of ary2 so duplicates are counted: [a,a,b] and [a,b,b] are not
              // equal.
              boolean[] tested = new boolean[ary1.length];
              
              for(int i = 0; i < ary1.length; i++){
                 boolean found = false;
                 for(int j = 0; j < ary2.length && !found; j++){
                    if(!tested[j]){
                   	 if(ary1[i].equals(ary2[j])){
                   	    tested[j] = true;
                   	    found = true;
                   	 }                         
                    }
                 }
                 if (found){
                    result = true;
                 }
                 else{
                    // there is an element in the first array that is not in the second so there can not be equality
                    result = false;
                    break;
                 }
              }
           }
           else{
             result = false;
           }
           
           return result;   
       }

	   
	   /** A convenience method that moves the indexed element to the front of the array
	    *  by swapping contents with the next lower indexed element, and so on.
	    */
	   public static void moveElementToFront(Object[] objs, int indexToFront){
		      if(indexToFront > 0){
		          Object xchng = objs[indexToFront];
		          // Overlapping copy is allowed: System.arraycopy behaves as if through a
		          // temporary buffer. For index 2, [x,y,z] becomes [z,x,y].
		          System.arraycopy(objs, 0, objs, 1, indexToFront);
		          objs[0] = xchng;
		      }	   
	   }
	   
	   /** A convenience method that moves the indexed element to the back of the array,
	    *  by swapping contents with the next higher indexed element, and so on.
	    */
	   public static void moveElementToBack(Object[] objs, int indexToBack){
	      Object xchng = objs[indexToBack];	
	      // Shifts the later elements down by one. For index 0, [x,y,z] becomes [y,z,x].
	      System.arraycopy(objs, indexToBack+1, objs, indexToBack, objs.length-indexToBack-1);	
	      objs[objs.length-1] = xchng;	     	      	   
	   }
	   

	   /** A convenience method that moves the indexed element to the front of the array
	    *  by swapping contents with the next lower indexed element, and so on.
	    */
	   public static void moveElementToFront(double[] objs, int indexToFront){
		      if(indexToFront > 0){
		          double xchng = objs[indexToFront];
		          System.arraycopy(objs, 0, objs, 1, indexToFront);
		          objs[0] = xchng;
		      }	   
	   }
	   
	   /** A convenience method that moves the indexed element to the back of the array,
	    *  by swapping contents with the next higher indexed element, and so on.
	    */
	   public static void moveElementToBack(double[] objs, int indexToBack){
	      double xchng = objs[indexToBack];	
	      System.arraycopy(objs, indexToBack+1, objs, indexToBack, objs.length-indexToBack-1);	
	      objs[objs.length-1] = xchng;	     	      	   
	   }

	   
	   /** A convenience method that moves the indexed element to the front of the array
	    *  by swapping contents with the next lower indexed element, and so on.
	    */
	   public static void moveElementToFront(boolean[] objs, int indexToFront){
		      if(indexToFront > 0){
		          boolean xchng = objs[indexToFront];
		          System.arraycopy(objs, 0, objs, 1, indexToFront);
		          objs[0] = xchng;
		      }	   
	   }
	   
	   /** A convenience method that moves the indexed element to the back of the array,
	    *  by swapping contents with the next higher indexed element, and so on.
	    */
	   public static void moveElementToBack(boolean[] objs, int indexToBack){
	      boolean xchng = objs[indexToBack];	
	      System.arraycopy(objs, indexToBack+1, objs, indexToBack, objs.length-indexToBack-1);	
	      objs[objs.length-1] = xchng;	     	      	   
	   }

	   
	   /** Create a new array by appending the second array to the first. 
	    * If both arrays are of length zero, a zero length array is returned. 
	    * @param firstObjects First array to prepend, whose contents are used in the new array first. If null, only secondObjects used.
	    * @param secondObjects Second array appended to first, whose contents are used in the new array last. If null, only first Objects used.
	    */
	   public static Object[] append(Object[] firstObjects, Object[] secondObjects, Class type){
          // A null array counts as empty, so append(null, null, cls) returns a zero-length array.
          int len1 = firstObjects == null ? 0 : firstObjects.length;
          int len2 = secondObjects == null ? 0 : secondObjects.length;
          
          Object[] retVal = (Object[])Array.newInstance(type, len1+len2);
          if (len1 > 0){
          	  System.arraycopy(firstObjects, 0, retVal, 0, len1);
          }
          if (len2 > 0){
          	  System.arraycopy(secondObjects, 0, retVal, len1, len2);
          }
          return retVal;		   
	   }

	   /** Create a new array by extracting a subarray of objects from the original array  
	    * @param source Original Array containing the subarray to extract
	    * @param firstIndex Index of the first element in the subarray to be extracted 
	    * @param lastIndex Index of the last element in the subarray to be extracted  
	    */
	   public static Object[] subArray(Object[] source, int firstIndex, int lastIndex, Class type){
          // Both bounds are inclusive. For firstIndex=2 and lastIndex=4 the length is 3.
          int len = lastIndex - firstIndex + 1;
          Object[] retVal = (Object[])Array.newInstance(type, len);
          System.arraycopy(source, firstIndex, retVal, 0, len);
          return retVal;		   
	   }
	   
	   
	   /** Dump the contents of an array to the PrintStream.
	    */
	   public static void dumpArray(Object array, PrintStream ps){
	      // array must be a real array, or Array.getLength throws IllegalArgumentException.
	      ps.println("array component type: " + array.getClass().getComponentType());
	      int length = Array.getLength(array);
	      ps.println("array length: " + length);
		  for(int i = 0; i < length; i++){
		     ps.println(i + "; " + Array.get(array, i));
		  }	
	   }

       /**
        * Create a new integer array with twice the length of the original, and
        * copy from original into the front of the new.
        */
       public static int[] doubleIntArrayLength(int[] origArray)
       {
      	// todo: worry about exceeding max array size!!
          int[] tmp = null;
          if (origArray != null) {
          	// An empty input stays empty, and a length above Integer.MAX_VALUE/2 overflows to a
          	// negative size.
          	tmp = new int[origArray.length * 2];
          	System.arraycopy(origArray, 0, tmp, 0, origArray.length);
          }
          return tmp;
       }
	   /**
	    * Create a new boolean array with twice the length of the original, and copy from original into the front of the
	    * new.
	    */
	   public static boolean[] doubleBooleanArrayLength(boolean[] origArray)
	   {
		   // todo: worry about exceeding max array size!!
		   boolean[] tmp = null;
		   if(origArray != null)
		   {
			   tmp = new boolean[origArray.length * 2];
			   System.arraycopy(origArray, 0, tmp, 0, origArray.length);
		   }
		   return tmp;
	   }

	   /**
	    * Create a new String array with twice the length of the original, and copy from original into the front of the new.
	    */
	   public static String[] doubleStringArrayLength(String[] origArray)
	   {
		   // todo: worry about exceeding max array size!!
		   String[] tmp = null;
		   if(origArray != null)
		   {
			   tmp = new String[origArray.length * 2];
			   System.arraycopy(origArray, 0, tmp, 0, origArray.length);
		   }
		   return tmp;
	   }

	   /**
	    * Create a new integer array with twice the length of the original, and copy from original into the front of the
	    * new.
	    */
	   public static Integer[] doubleIntegerArrayLength(Integer[] origArray)
	   {
		   // todo: worry about exceeding max array size!!
		   Integer[] tmp = null;
		   if(origArray != null)
		   {
			   tmp = new Integer[origArray.length * 2];
			   System.arraycopy(origArray, 0, tmp, 0, origArray.length);
		   }
		   return tmp;
	   }

   
}
