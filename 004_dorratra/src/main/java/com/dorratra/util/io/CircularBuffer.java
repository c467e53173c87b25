package com.dorratra.util.io;

import com.dorratra.wilyassert.Assertion;

import java.io.IOException;
import java.io.InputStream;

/**
 * Enhanced buffer used to store bytes for reading off the end of a socket. The class is used to prevent excessive
 * buffer resizing (i.e. only shrink the buffer if the rolling max number of bytes read is below 0.75 of the current
 * size, to help prevent abrupt buffer sizing because of a few unusually large message sizes). Tries to reuse the
 * original buffer if possible. Resizing is done with a resize algorithm that includes the min buffer size, the overflow
 * size and a rolling max. Bytes that do not fit into the circular buffer are held in a temporary buffer until the next
 * compaction.
 */
public class CircularBuffer
{
	/**
	 * The input stream.
	 */
	private final CircularBufferInputStream fInputStream = new CircularBufferInputStream(this);
	/**
	 * The minimum size of the buffer.
	 */
	private final int fMinBufferSize;
	/**
	 * The size of the buffer.
	 */
	private int fBufferSize;
	/**
	 * the original buffer.
	 */
	private byte[] fBuffer;
	/**
	 * Used to buffer data briefly if the circular buffer is not a large enough buffer if overflow occurs
	 */
	private byte[] fTmpBuffer;
	/**
	 * The index of the next byte to read from the buffer.
	 */
	private int fCurrentReadIndex;
	/**
	 * The index of the next location of the buffer to write to.
	 */
	private int fCurrentWriteIndex;
	/**
	 * Used to store the initial start write index prior to compaction of the circular buffer.
	 */
	private int fStartWriteIndex;
	/**
	 * Number of bytes read from the buffer.
	 */
	private int fNumBytesRead;
	/**
	 * Tracks the current numbers of bytes read for sampling.
	 */
	private int fRollingTotalNumBytesRead;
	/**
	 * Number of times the circular buffer has been sampled.
	 */
	private int fSampleCycleCount;
	/**
	 * The max number of bytes read per sample cycle so far.
	 */
	private int fRollingMaxNumBytesRead;

	/**
	 * Constructor.
	 */
	public CircularBuffer(int minBufferSize)
	{
		// The buffer starts at the minimum size. Later resizes in compact() never go below this
		// value except when shrinking to a rolling max that is itself above it.
		fMinBufferSize = minBufferSize;
		fBufferSize = minBufferSize;
		fBuffer = new byte[fBufferSize];
	}
	/**
	 * Accesses the buffer input-stream.
	 */
	public InputStream getInputStream()
	{
		return fInputStream;
	}
	/**
	 * Fill the buffer from the input stream.
	 */
	public synchronized void fillFromStream(InputStream source) throws IOException
	{
		// Only the bytes the source reports as available are pulled, so a call takes no more than
		// that. With 0 available, nothing is read.
		int numBytesToRead = source.available();
		int numBytesRead = 0;
		int currBufferSize = fBuffer.length;
		int numBytesPreviouslyRead;
		int currWriteIndex;

		// Read from the stream into the buffer. A negative read index means the read index is in the tmp buffer,
		// in which case the tmp buffer is extended with the newly available bytes.
		if (fCurrentReadIndex < 0)
		{
			// The tmp buffer grows by exactly the available count. For example, 5 held bytes and 3
			// available make an 8 byte tmp buffer and a read index of -8.
			byte[] newTmpBuffer = new byte[fTmpBuffer.length + numBytesToRead];
			int oldTmpBufferSize = fTmpBuffer.length;
			System.arraycopy(fTmpBuffer, 0, newTmpBuffer, 0, oldTmpBufferSize);
			// This is a single read call. If it returns fewer bytes than asked, the count falls
			// short and the assertion below reports it.
			numBytesRead = source.read(newTmpBuffer, oldTmpBufferSize, (newTmpBuffer.length - oldTmpBufferSize));
			fTmpBuffer = newTmpBuffer;
			// While negative, the read index's magnitude is the number of bytes held in the tmp
			// buffer.
			fCurrentReadIndex = -fTmpBuffer.length;
		}
		else
		{		
			// This is evaluated once with the indexes as they were on entry. It is not rechecked
			// as the loop fills the buffer.
			boolean isCircularBufferFullFromOverflow = isCircularBufferFullFromOverflow(currBufferSize);
			currWriteIndex = fCurrentWriteIndex;
			numBytesPreviouslyRead = fNumBytesRead;
			while (numBytesRead < numBytesToRead)
			{	
				// check if we should read into the circular buffer at all. We read into a tmp buffer instead if:
				// 1. The bytes previously read plus the bytes read so far fill the whole circular buffer.
				// 2. The number of overflow bytes == the circular buffer size.
				if (((numBytesRead + numBytesPreviouslyRead) == currBufferSize) || isCircularBufferFullFromOverflow)
				{
					// Read all remaining bytes into a new tmp buffer.
					int tmpBufferSize = numBytesToRead - numBytesRead;
					// Any earlier tmp buffer is replaced here. This branch is only reached when
					// the read index is not negative.
					fTmpBuffer = new byte[tmpBufferSize];
					int tmpBytesRead = 0;
					while (tmpBytesRead < tmpBufferSize)
					{
						// The read repeats because a single read may return fewer bytes. At end of
						// stream (-1) it stops early and the final count check reports the
						// shortfall.
						int currRead = source.read(fTmpBuffer, tmpBytesRead, tmpBufferSize - tmpBytesRead);
						if (currRead < 0)
						{
							break;
						}
						tmpBytesRead += currRead;
					}
					numBytesRead += tmpBytesRead;
					// The read index is set from the requested size, not from tmpBytesRead.
					fCurrentReadIndex = -tmpBufferSize;
					break;
				}
				else
				{
					// Check if the read pointer is below the reset point (i.e. the buffer size).
					if (fCurrentReadIndex < currBufferSize)
					{	
						// Check if should fill to the end of the buffer or to the current write index. 
						// First condition: If the currWriteIndex <= current read index, then we know it is safe
						// try to fill from current read indx to the end of the of the buffer.
						if (currWriteIndex <= fCurrentReadIndex)
						{
							// The true numBytes to Read into the buffer is the smallest between the
							// currBufferSize - currentReadIndex and the total available bytes - what
							// has been read.
							int toRead = Math.min(currBufferSize - fCurrentReadIndex, numBytesToRead - numBytesRead);
							// The read may return fewer than toRead. The outer loop then continues
							// from the advanced index.
							int currRead = source.read(fBuffer, fCurrentReadIndex, toRead);
							fCurrentReadIndex += currRead;
							numBytesRead += currRead;
						}
						else
						{
							// Second condition: Continue to read from the current read index to the current write index.
							int toRead = Math.min(currWriteIndex - fCurrentReadIndex, numBytesToRead - numBytesRead);
							int currRead = source.read(fBuffer, fCurrentReadIndex, toRead);
							fCurrentReadIndex += currRead;
							numBytesRead += currRead;
						}	
					}
					else
					{
						// Third condition: Wrap around the circular buffer and read from index 0 up to at most the
						// current write index.
						int toRead = Math.min(currWriteIndex, numBytesToRead - numBytesRead);
						// This is reached once the read index equals the buffer size. For example,
						// with a 100 byte buffer and a read index of 100, filling restarts at
						// index 0.
						int currRead = source.read(fBuffer, 0, toRead);
						// reset the read pointer to where the end of the read took place
						fCurrentReadIndex = currRead;
						numBytesRead +=currRead;
					}
				}
			}
		}
		if (numBytesRead != numBytesToRead)
		{
			Assertion.wilyAssert(false, 
				"All of the available bytes were not read: num available bytes="
					+ numBytesToRead
					+ ", num bytes read="
					+ numBytesRead);
		}

		// This accumulates across calls until compact() resets it to the overflow still held.
		fNumBytesRead += numBytesRead;
	}

	public synchronized void prepare(int overflow)
	{
		// This snapshot must be taken before the stream is read out. Case 3 of compact() uses it
		// to know where reading out began.
		fStartWriteIndex = fCurrentWriteIndex;
		// Prepare the buffer input stream for reading out the buffered bytes.
		fInputStream.update(overflow);
	}
	
	/**
	 * After adding messages to the buffer and reading them out, moves the overflow bytes to the start of the buffer
	 * and resizes the buffer if needed.
	 */
	public synchronized void compact()
	{
		//At this point, we have to deal with a number of cases regarding the state of both the current read
		//and write indexes:
		//1. Both are in the circular buffer. The buffer may be shrunk if there is no overflow.
		//2. Both indexes are in the tmp buffer. The overflow in the tmp buffer is copied into the circular buffer and the
		//	two indexes are resynched.
		//3. The read index is in the tmp buffer and the write index is back in the circular buffer. The remaining bytes
		//	of the circular buffer and the tmp buffer are copied into a new buffer.
		//4. The write index is in the tmp buffer and the read index is back in the circular buffer. This is an error.
		
		int startWriteIndex = fStartWriteIndex; 
		int currBufferSize = fBuffer.length;
		int numOverflowBytes = 0;
		// Case 1: Both are still in the circular buffer.
		if (fCurrentReadIndex > 0 && fCurrentWriteIndex >= 0)
		{	
			// For example, with a 100 byte buffer, read 30 and write 70, the overflow is (100 -
			// 70) + 30 = 60 bytes.
			if (fCurrentReadIndex >= fCurrentWriteIndex)
			{
				// The overflow lies between the write pointer and the read pointer.
				 numOverflowBytes =  (fCurrentReadIndex - fCurrentWriteIndex);
			}
			else
			{
				// Here the read has wrapped around while the write has not, so the overflow runs from the write
				// pointer to the end of the buffer and from the start of the buffer to the read pointer.
				numOverflowBytes = (currBufferSize - fCurrentWriteIndex) + fCurrentReadIndex;
			}
			Assertion.wilyAssert(fTmpBuffer == null, "There should be no tmp buffer.");
			// check if we should replace the buffer. Only at the start of a sample cycle and with no overflow.
			if ((fSampleCycleCount == 0) && numOverflowBytes == 0)
			{
				// Only resize if the rolling max size is greater than the min size and if 
				// the rolling max size is < 0.75 of the current buffer size.
				if ((fRollingMaxNumBytesRead > fMinBufferSize) 
						&& (0.75 * currBufferSize > fRollingMaxNumBytesRead))
				{
					// For example, with buffer 1000, min 500 and rolling max 600: 600 > 500 and
					// 750 > 600, so the buffer shrinks to 600. No overflow means both indexes
					// restart at 0.
					fBuffer = new byte[fRollingMaxNumBytesRead];
					fCurrentWriteIndex = 0;
					fCurrentReadIndex = 0;
				}
			}
		}
		// Case 2: Both indexes are in the tmp buffer. 
		else if (fCurrentReadIndex < 0 && fCurrentWriteIndex < 0)
		{
			// Notice that the numOverflowBytes should be the difference between the absolute value of the read index
			// and the write index since they are both negative.
			numOverflowBytes = -(fCurrentReadIndex - fCurrentWriteIndex);	
			// Choose the new buffer size. If the buffer has grown beyond the min size and the overflow fits into the
			// min size, shrink back towards the min size. If the overflow does not fit into the current buffer, grow
			// it. Otherwise keep at least the current size. The rolling max is always taken into account.
			int newBufferSize = 0;
			// Every branch yields a size of at least numOverflowBytes, so the copy below always
			// fits. For example, with min 100, current 400, overflow 80 and rolling max 150, the
			// new size is 150.
			if (currBufferSize > fMinBufferSize && numOverflowBytes <= fMinBufferSize)
			{
				newBufferSize = Math.max(fMinBufferSize, fRollingMaxNumBytesRead); 
			}
			else if (numOverflowBytes > currBufferSize)
			{
				newBufferSize = Math.max(numOverflowBytes, fRollingMaxNumBytesRead); 
			}
			else
			{
				newBufferSize = Math.max(fRollingMaxNumBytesRead, currBufferSize);
			}
			
			if (newBufferSize != currBufferSize)
			{
				fBuffer = new byte[newBufferSize];
			}
			// The unread overflow starts at -fCurrentWriteIndex in the tmp buffer. For example,
			// read -50 and write -20 copy 30 bytes from tmp index 20 to the start.
			System.arraycopy(fTmpBuffer,- fCurrentWriteIndex, fBuffer, 0,numOverflowBytes);
			fTmpBuffer = null;
			fCurrentWriteIndex = 0;
			// The read index is placed after the copied overflow so the next fill appends behind
			// it.
			fCurrentReadIndex = numOverflowBytes;
		}
		// Case 3: The read index is in the tmp buffer and the write index is back in the circular buffer.
		else if (fCurrentReadIndex < 0 && fCurrentWriteIndex >= 0)
		{
			boolean qualifier = false;
			// A write index of 0 means nothing has been read out yet, so the whole buffer is overflow.
			boolean fromEndOfBuffer = startWriteIndex < fCurrentWriteIndex || fCurrentWriteIndex == 0;
			if(fromEndOfBuffer)
			{
				// The overflow runs from the write index to the end of the buffer, then from the start of the buffer
				// to the start write index, followed by the tmp buffer.
				numOverflowBytes = (currBufferSize - fCurrentWriteIndex - fCurrentReadIndex);
				if((startWriteIndex) > 0)
				{	
					qualifier = true;
					numOverflowBytes += startWriteIndex;
				}
			}
			else
			{
				// In this case the write index was reset to 0, so the overflow is the area between the write index
				// and the start write index, followed by the tmp buffer.
				numOverflowBytes = (startWriteIndex - fCurrentWriteIndex - fCurrentReadIndex);
			}
			
			// The size is at least numOverflowBytes so the copies below fit.
			int newBufferSize = Math.max(fRollingMaxNumBytesRead, Math.max(numOverflowBytes, fMinBufferSize)); 
			
			byte[] newBuffer = new byte[newBufferSize];
			// here we have to decide if we have start writing to the end of the buffer or if we have reset to the beginning.
			if (fromEndOfBuffer)
			{
				// we know that we would have started writing to the end of the buffer.
				int len = currBufferSize- fCurrentWriteIndex; 
				System.arraycopy(fBuffer, fCurrentWriteIndex,newBuffer,0,len);
				if(qualifier)
				{	
					System.arraycopy(fBuffer, 0,newBuffer,len,startWriteIndex);
					len += startWriteIndex;
				}	
				System.arraycopy(fTmpBuffer, 0,newBuffer, len,-fCurrentReadIndex);
			}
			else
			{
				int len = (startWriteIndex- fCurrentWriteIndex);
				System.arraycopy(fBuffer, fCurrentWriteIndex,newBuffer,0,len);
				System.arraycopy(fTmpBuffer, 0,newBuffer, len,-fCurrentReadIndex);
			}	
			fTmpBuffer = null;
			fBuffer = newBuffer;
			fCurrentWriteIndex = 0;
			fCurrentReadIndex = numOverflowBytes;
		}
		else
		{
			// This is an error condition: the read index cannot be in the circular buffer while the write index
			// is in the tmp buffer.
			Assertion.wilyAssert(false, "read index cannot be in the circular buffer when write index is in the tmp buffer: " 
			+"fCurrentReadIndex=" + fCurrentReadIndex + ", fCurrentWriteIndex=" + fCurrentWriteIndex);
		}
		// Sample the number of bytes read and calculate the rolling max here.
		sampleNumBytesRead(fNumBytesRead);
		// The sample uses the full count for the cycle. The reset then leaves only the overflow
		// carried into the next cycle.
		fNumBytesRead = numOverflowBytes;
	}
	/**
	 * Dump the current buffer state.
	 */
	public synchronized String dumpBufferState(int messageCount, int overflow)
	{
		StringBuffer buffer = new StringBuffer(180);
		synchronized (buffer)
		{
			buffer.append("Buffer size=").append(fBuffer.length);
			if (fTmpBuffer == null )
			{
				buffer.append(", Tmp Buffer is null");
			} 
			else
			{
				buffer.append(", Tmp Buffer size=").append(fTmpBuffer.length);
			}
			buffer.append(", Current Write Index=").append(fCurrentWriteIndex);
			buffer.append(", Current Read Index=").append(fCurrentReadIndex);
			buffer.append(", Number of Bytes Read=").append(fNumBytesRead);
			buffer.append(", Number of Messages=").append(messageCount);
			buffer.append(", Number of Overflow Bytes=").append(overflow);
		}
		return buffer.toString();
	}
	/**
	 * Input stream for the circular buffer.
	 */
	public static class CircularBufferInputStream extends InputStream
	{
		private final CircularBuffer circularBuffer;
		private int fCurrBufferSize;
		private int fNumBytesToWrite;
		private int fNumBytesWritten;

		public CircularBufferInputStream(CircularBuffer buffer)
		{
			circularBuffer = buffer;
		}

		/**
		 * Must be called before reading. For example, 120 buffered bytes with 20 overflow serve
		 * 100 bytes this cycle.
		 */
		public void update(int overflow)
		{
			fCurrBufferSize = circularBuffer.fBuffer.length;
			fNumBytesToWrite = circularBuffer.fNumBytesRead - overflow;
			fNumBytesWritten = 0;
		}

		/**
		 * @see java.io.InputStream#read()
		 */
		public int read() throws IOException
		{
			if (fNumBytesWritten < fNumBytesToWrite)
			{
				// The first fCurrBufferSize bytes come from the circular buffer, wrapping the
				// write index at its end. Later bytes come from the tmp buffer.
				if (fNumBytesWritten < fCurrBufferSize)
				{
					if (circularBuffer.fCurrentWriteIndex == fCurrBufferSize)
					{
						circularBuffer.fCurrentWriteIndex = 0;
					}
					fNumBytesWritten++;
					return circularBuffer.fBuffer[circularBuffer.fCurrentWriteIndex++] & 0xff;
				}
				else
				{
					// The write index becomes the negated tmp position. For example, with a 100
					// byte buffer the 103rd byte sets it to -2, reads tmp[2] and leaves -3.
					circularBuffer.fCurrentWriteIndex = -(fNumBytesWritten - fCurrBufferSize);
					fNumBytesWritten++;
					int val = circularBuffer.fTmpBuffer[-circularBuffer.fCurrentWriteIndex];
					circularBuffer.fCurrentWriteIndex--;
					return val & 0xff;
				}
			}

			// Returns -1 once this cycle's bytes are served, until update() is called again.
			return -1;
		}

		public int available() throws IOException
		{
			return fNumBytesToWrite - fNumBytesWritten;
		}
	}

	/**
	 * Determines if the number of overflow bytes between the read and write indexes equals the circular buffer size,
	 * i.e. the circular buffer cannot accept any more bytes.
	 */
	private boolean isCircularBufferFullFromOverflow(int bufferSize)
	{	
		// To get the absolute number of overflow bytes we take the absolute difference between the read pointer and
		// the write pointer. If the number of bytes == the circular buffer size the buffer is full.
		
		int numOverFlowBytes = Math.abs(fCurrentReadIndex - fCurrentWriteIndex);
		// Works whether the indexes are non-negative or both negative. For example, read 100 and
		// write 0 in a 100 byte buffer count as full.
		return numOverFlowBytes == bufferSize;
		
	}
	/**
	 * Store the number of bytes read for samples. Every 10 samples the rolling max is reset to the average of the
	 * previous cycle. The max for every sample is also stored.
	 */
	private void sampleNumBytesRead(int currNumberBytesRead)
	{
		// Every tenth call the rolling max becomes the running total divided by 10, before the
		// current sample is added. For example, a total of 5000 gives 500.
		if (++fSampleCycleCount == 10)
		{
			// Integer division truncates.
			fRollingMaxNumBytesRead = fRollingTotalNumBytesRead / 10;
			fRollingTotalNumBytesRead = 0;
			fSampleCycleCount = 0;
		}
		fRollingTotalNumBytesRead += currNumberBytesRead;
		fRollingMaxNumBytesRead = Math.max(currNumberBytesRead, fRollingMaxNumBytesRead);
	}
}
