package com.dorratra.util.io;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.zip.Inflater;

/**
 * A quick and dirty complement to CompressedObjectOutputByteArray. Creates an ObjectInput from a supplied byte
 * buffer. The byte buffer is assumed to have been originally created by a CompressedObjectOutputByteArray.
 */
public class CompressedObjectInputByteArray
{
   public CompressedObjectInputByteArray(byte[] data, Inflater inflater) throws IOException, SecurityException
   {
      // need to call in case we're reusing the inflater
      inflater.reset();
      
      // The ObjectInputStream constructor reads the serialization header immediately. Data not
      // written by an ObjectOutputStream fails here with an IOException.
      NonSyncByteArrayInputStream rawByte = new NonSyncByteArrayInputStream(data);
      FastGZIPInputStream gzipInput = new FastGZIPInputStream(rawByte, inflater);
      NonSyncBufferedInputStream fastInput = new NonSyncBufferedInputStream(gzipInput);
      fIn = new ObjectInputStream(fastInput);
   }

   public ObjectInput getObjectInput()
   {
      return fIn;
   }

   public void close() throws IOException
   {
      // Closing the outer stream closes the whole chain.
      fIn.close();
   }
   
   // private
   
   private ObjectInputStream fIn;
}
