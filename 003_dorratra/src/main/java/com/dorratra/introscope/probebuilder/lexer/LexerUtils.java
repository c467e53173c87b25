package com.dorratra.introscope.probebuilder.lexer;

import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.ByteCodeParserConstants;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.Token;

import java.util.Set;

/**
 * Utility class which encapsulates common services that are required
 * by the lexers for parsing interfaces.
 */
public class LexerUtils
{ 
   private static final String kTokenAndImageDelimiter = ":";
   private static final char kDelimiter = '$';
   //@build:off
   /**
    * Returns the way the method call is to be viewed. If the method being called
    * is from a class within the same package,block or a different block. This information
    * should prove to be useful for users as this shall determine the split out of the method 
    * calls from the given method being instrumented.
    *      
    * @param methodName
    * @param calledMethodName
    * @param customPrefixes user supplied uninteresting prefixes if any. If the class name of
    * methodName starts with one of these prefixes, the call is deemed UNINTERESTING.
    * @return method call kind.
    */
   //@build:on
   public static int getMethodCallKind(final String methodName, final String calledMethodName,
                                       final Set<String> customPrefixes)
   {
      int retVal = -1;
      // Identical artifact strings mean a call to the method itself, checked before any class
      // comparison.
      if (methodName.equals(calledMethodName))
      {
         return ByteCodeParserConstants.RECURSIVE_METHOD_CALL;
      }

      // Each name must contain a dot, otherwise indexOf gives -1 and substring throws; the class
      // part is everything before the first dot.
      final String methodClassName = methodName.substring(0, methodName.indexOf("."));
      final String calledMethodClassName = calledMethodName.substring(0, calledMethodName.indexOf("."));

      //If they are calling the same class in their code, treat it
      // as an internal block method.
      if (methodClassName.equals(calledMethodClassName))
      {
         return ByteCodeParserConstants.SAME_CLASS_METHOD_CALL;
      }

      final String[] methodNameArr = methodClassName.split("/");
      final String[] calledMethodNameArr = calledMethodClassName.split("/");

      // Runs before the package scans, so a matching prefix overrides every package-based kind.
      if (isUninteresting(methodNameArr, customPrefixes))
      {
         return ByteCodeParserConstants.CUSTOM_PACK_METHOD_CALL;
      }

      /**
       * Do a fixed length scan.
       *   counts off the base packages.
       *   Currently the first case hanldes all decisions using first level packages
       *   and second level packages
       */

      retVal = scanLeftToRight(methodNameArr, calledMethodNameArr, 2);
      if (retVal != -1)
      {
         return ByteCodeParserConstants.DIFF_ROOT_PACK_METHOD_CALL;
      }

      // Reached only when the first two segments agree; a different depth counts as a different
      // package.
      if (methodNameArr.length != calledMethodNameArr.length)
      {
         return ByteCodeParserConstants.DIFF_PACK_METHOD_CALL;
      }
      else
      {
         // Skips the last segment, the simple class name, so equal results mean the same package.
         retVal = scanRightToLeft(methodNameArr, calledMethodNameArr);
         if (retVal == -1)
         {
            return ByteCodeParserConstants.SAME_PACK_METHOD_CALL;
         }
         else
         {
            return ByteCodeParserConstants.DIFF_PACK_METHOD_CALL;
         }
      }
   }
   
   private static boolean isUninteresting(final String[] methodNameArr, final Set<String> customPrefixes)
   {
      for (String s : customPrefixes)
      {
         // Prefixes are dot-separated while class names are split on slashes; each dot part must
         // equal the class segment at the same depth.
         String[] chunks = s.split("\\."); 
         boolean matched = true;
         for (int i=0;i < chunks.length; i++)
         {
            // A prefix longer than the class name never matches.
            if ((i < methodNameArr.length) && (chunks[i].equals(methodNameArr[i])))
            {
               continue;
            }
            else
            {
               matched = false;
               break;
            }
         }
         if (matched)
         {
            return true;
         }
      }
      return false;
   }
   /**
    * Scans the character array from left to right to see if the the array elements
    * match within a fixed length.
    * @param leftSegments
    * @param rightSegments
    * @param maxSegmentComparisons
    * @return -1 if the map is completely compared, or the index of the beginning of the
    * character array location where the map does not match.
    */
   private static int scanLeftToRight(final String[] leftSegments, final String[] rightSegments,
                                      final int maxSegmentComparisons)
   {
      for (int i = 0; i < maxSegmentComparisons; i++)
      {
         if (!leftSegments[i].equals(rightSegments[i]))
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * Scans the array from right to left, skipping the last element, to see if the
    * array elements match.
    * @param leftSegments
    * @param rightSegments
    * @return -1 if the map is completely compared, or the index of the
    * array location where the map does not match.
    */
   private static int scanRightToLeft(final String[] leftSegments, final String[] rightSegments)
   {
      // Assumes rightSegments is at least as long as leftSegments; the caller guarantees equal
      // lengths.
      for (int i = leftSegments.length - 2; i >= 0; i--)
      {
         if (!leftSegments[i].equals(rightSegments[i]))
         {
            return i;
         }
      }
      return -1;
   }
   /**
    * Creates a token qualified with the image.
    * @param kind
    * @return
    */
   public static Token createToken(final int kind)
   {
      // kind must be a valid index into the parser's image table, which supplies the token's
      // image.
      final String image = ByteCodeParserConstants.tokenImage[kind];
      return Token.newToken(kind, image);
   }
   
   /**
    * Gets the string representation of the token stream.
    *
    */
   public static void genTokenNameAndImageStream(final Token token, final StringBuffer buffer)
   {
      genStream(token, buffer, true);
   }
   
   private static void genStream(final Token token, final StringBuffer buffer,
                        final boolean prefixtokenName)
   {
      Token temp = token;
      while (temp != null)
      {
         if (prefixtokenName)
         {
            // Each token is written as "name:image " followed by its chained tokens in order.
            buffer.append(ByteCodeParserConstants.tokenImage[temp.kind] + "" + kTokenAndImageDelimiter);
         }
         buffer.append(temp.image + " ");
         temp = temp.next;
      }
   }
   
   /**
    * Generates only the token image and not the name.
    * @param token
    * @param buffer
    */
   public static void genTokenImageStream(Token token, StringBuffer buffer)
   {
      genStream(token, buffer, false);
   }
   
   /**
    * Combines all the artifacts of the method
    * @param clazz
    * @param name
    * @param type
    * @return combined method artifacts.
    */
   public static String combineMethodArtifacts(final String clazz, final String name, final String type)
   {
      final StringBuilder buffer = new StringBuilder(clazz);
      buffer.append(".");
      buffer.append(name);
      // No separator before the type, for example "a/B", "m", "()V" gives "a/B.m()V".
      buffer.append(type);
      return buffer.toString();
   }
   
   public static String getBranchImage(final int currentLine, final int jumpTarget)
   {
      final StringBuilder buffer = new StringBuilder(Integer.toString(currentLine));
      buffer.append(kDelimiter);
      buffer.append(Integer.toString(jumpTarget));
      return buffer.toString();
   }
}
