/*
 * Objects written to getObjectOutput pass through a buffer and a GZIP stream into an in-memory
 * byte array, which getData copies out; the data is complete only after close, which writes the
 * GZIP trailer.
 */
package com.dorratra.util.io;

import com.dorratra.util.exception.UnexpectedExceptionError;

import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/**
 * A quick and dirty byte[] compressor.
 */
public class CompressedObjectOutputByteArray
{
   public CompressedObjectOutputByteArray()
   {
      try
      {
         fByteOut = new NonSyncByteArrayOutputStream();
         // The initializer runs after the GZIP header is written, so the level applies to all
         // compressed object data.
         GZIPOutputStream gzipOutput = new GZIPOutputStream(fByteOut)
            // favour speed over compression ratio
            {{ def.setLevel(Deflater.BEST_SPEED); }};
         NonSyncBufferedOutputStream bufferedOut = new NonSyncBufferedOutputStream(gzipOutput);
         fOut = new ObjectOutputStream(bufferedOut);
      }
      catch (IOException e)
      {
         // The ObjectOutputStream constructor writes a stream header and can throw IOException,
         // which is rethrown unchecked here.
         throw new UnexpectedExceptionError(e);
      }
   }

   public ObjectOutput getObjectOutput()
   {
      return fOut;
   }

   public byte[] getData()
   {
      return fByteOut.toByteArray();
   }

   public void flush() throws IOException
   {
      fOut.flush();
   }

   public void close() throws IOException
   {
      fOut.close();
   }
   
   // private

   private ObjectOutputStream fOut;
   private NonSyncByteArrayOutputStream fByteOut;
}
