/*
 * Converts between strings, bytes and character streams as UTF-8. Every method tries the "UTF-8"
 * charset name, then the "UTF8" name on any Throwable. If both fail, it throws an IOException
 * carrying only the second failure's message.
 */
package com.dorratra.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Provides UTF-8 readers, writers and conversions. The "UTF-8" encoding name is
 * tried first; if that fails, the "UTF8" encoding name is used.
 */
public class ExtendedCharacterEncoding
{
   public static OutputStreamWriter getUTF8OutputStreamWriter(OutputStream outputStream) throws IOException
   {
      // Checked before the try block, because a NullPointerException from the constructor would
      // otherwise be caught and rethrown as an IOException.
      if (outputStream == null) throw new NullPointerException();
      
      OutputStreamWriter osw;
      try
      {
         osw = new OutputStreamWriter(outputStream, "UTF-8");
      }
      catch (Throwable t)
      {
         try
         {
            osw = new OutputStreamWriter(outputStream, "UTF8");
         }
         catch (Throwable anotherT)
         {
            throw new IOException(anotherT.getMessage());
         }
      }
      
      return osw;
   }
   
   public static InputStreamReader getUTF8InputStreamReader(InputStream inputStream) throws IOException
   {
      if (inputStream == null) throw new NullPointerException();
      
      InputStreamReader isr;
      try
      {
         isr = new InputStreamReader(inputStream, "UTF-8");
      }
      catch (Throwable t)
      {
         try
         {
            isr = new InputStreamReader(inputStream, "UTF8");
         }
         catch (Throwable anotherT)
         {
            throw new IOException(anotherT.getMessage());
         }
      }
      
      return isr;
   }
   
   public static byte[] getUTF8Bytes(String aString) throws IOException
   {
      byte[] result;
      try
      {
         // A null string has no such check, so its NullPointerException is caught twice and
         // surfaces as an IOException.
         result = aString.getBytes("UTF-8");
      }
      catch (Throwable t)
      {
         try
         {
            result = aString.getBytes("UTF8");
         }
         catch (Throwable anotherT)
         {
            throw new IOException(anotherT.getMessage());
         }
      }
      
      return result;
   }
   
   public static String getUTF8String(byte[] aBuffer) throws IOException
   {
      String result;
      try
      {
         // As in getUTF8Bytes, a null array ends up as an IOException rather than a
         // NullPointerException.
         result = new String(aBuffer, "UTF-8");
      }
      catch (Throwable t)
      {
         try
         {
            result = new String(aBuffer, "UTF8");
         }
         catch (Throwable anotherT)
         {
            throw new IOException(anotherT.getMessage());
         }
      }
      
      return result;
   }
   
   /**
    * Private so the class is used only through its static methods.
    */
   private ExtendedCharacterEncoding() {}
}
