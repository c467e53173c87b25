package com.dorratra.util.bit;

/**
 * Class to tuck away information in tight ways.
 */
public class BitPacking {
	
  /**
   * Maps each byte value to its bit length, counted up to and including the highest set bit. For
   * example, 5 maps to 3 and 255 maps to 8. Zero maps to 1, not 0.
   */
  private static final int[] kNumberOfBits = new int[256];

  static {
    // shift starts at 1 and grows each time i reaches the next power of two, 2, 4, ... 128.
    int shift = 1;
    for (int i = 0; i < 256; i++) {
      if (i == 1 << shift)
        shift++;
      kNumberOfBits[i] = shift;
    }
  }

	/**
	 * value must be 0 to 255. A negative byte must be masked with 0xFF first, or the table index
	 * is out of range.
	 */
	public static int bitLengthOfByte( int value ) {
			return kNumberOfBits[value];
	}
	
	/**
	 * Checks the bytes from the top down and stops at the first non-zero one. For example, 0x100
	 * gives 8 + 1 = 9. A negative value gives 32, and zero gives 1.
	 */
	public static int bitLengthOfInt( int value ) {
	  int temp = (value >> (8 * 3)) & 0xFF;
	
	  if (temp != 0)
	    return (8 * 3) + kNumberOfBits[temp];
		
	  temp = (value >> (8 * 2)) & 0xFF;
	  
	  if (temp != 0)
	    return (8 * 2) + kNumberOfBits[temp];
	  	
	  temp = (value >> 8) & 0xFF;
	  
	  if (temp != 0)
	    return 8 + kNumberOfBits[temp];
	  	
	  temp = value & 0xFF;
	  
	  return kNumberOfBits[temp];
	}
	
	/**
	 * The high half decides the length when it is non-zero, so a negative value gives 64 and zero
	 * gives 1.
	 */
	public static int bitLengthOfLong( long value ) {
	  int temp = (int)((value >> 32) & 0xFFFFFFFFl);
	  
	  if (temp != 0)
	    return 32 + bitLengthOfInt(temp);
	  
	  temp = (int)(value & 0xFFFFFFFFl);
	  
	  return bitLengthOfInt(temp);
	}
	
  //
  // Masks selecting the lowest n bits of a byte, indexed by n.
  //
  static int[] kBitMask = new int[] {  0x00,
                                       0x01,
                                       0x03, 
                                       0x07, 
                                       0x0F,
                                       0x1F,
                                       0x3F,
                                       0x7F,
                                       0xFF
                                    };

  /**
   * Entry i has its top i bits set: 1 gives 0x80000000 and 3 gives 0xE0000000. The arithmetic
   * shift of MIN_VALUE copies the sign bit down. Entry 0 stays 0.
   */
  static int[] kCleanMask = new int[32];
  static {
    for (int i = 1; i < 32; i++)
      kCleanMask[i] = Integer.MIN_VALUE >> (i - 1);
  }

  /**
   * Gets the size of the array needed to hold a given number of bits.
   * 
   * @param numBits number of bits to hold.
   * @return number of ints needed.
   */
  public static int getIntBufferSize(int numBits) {
    // Rounds up to whole 32-bit words: 33 bits need 2 ints, 32 need 1, and 0 need none.
    return (numBits + 31) >> 5;
  }

	/**
	 * Reads numBytes consecutive 8-bit fields starting at any bit position, so bitIndex need not
	 * be byte aligned. A count of 0 gives an empty array.
	 */
	public static byte[] readBytes(int[] buffer, int bitIndex, int numBytes ) {
	  
	  byte[] result = new byte[numBytes];
	  
    int iter = 0;
    
    while (iter < numBytes) {
      result[iter] = (byte)readInt(buffer, bitIndex, 8);
      iter++;
      bitIndex += 8;    	
    }

	  return result;
	}

	/**
	 * Each byte is stored as an 8-bit field. Its sign extension is dropped by the shift in
	 * writeInt.
	 */
	public static void writeBytes( int[] buffer, int bitIndex, byte[] data ) {
    int iter = 0;
    
    while (iter < data.length) {
      writeInt(buffer, bitIndex, 8, data[iter]);
      iter++;
      bitIndex += 8;    	
    }
	}
  
	public static byte[] readBytes(byte[] buffer, int bitIndex, int bitLength ) {
	  return null;
	}

	public static void writeBytes(byte[] buffer, int bitIndex, int bitLength, byte[] bytes ) {
	  
	}
  
	/**
	 * Writes a value to the stream.
	 * 
     * @param bitIndex the starting bit to write to.
     * @param bitLength how many bits to write.
     * @param value the value to be written.
     */
	public static void writeInt( int[] buffer, int bitIndex, int bitLength, int value ) {
	  
	  // Bits are stored most significant first, with bit index 0 as the top bit of buffer[0].
	  // bitLength must be 1 to 32. The shift keeps only the low bitLength bits of value and
	  // left-aligns them.
	  int realValue = value << (32 - bitLength);
	  
	  int arrayIndex = (bitIndex >> 5);
		bitIndex = bitIndex & 31;
		
		// The field starts inside a word, so it is ORed in. The bits at and after bitIndex in that
		// word must already be zero.
		if (bitIndex != 0) {	  
		  int currentValue = buffer[arrayIndex];
		  int maxLengthInArray = 32 - bitIndex;
		  int newValue = currentValue | (realValue >>> bitIndex);
		  buffer[arrayIndex++] = newValue;
		  bitLength -= maxLengthInArray;
		  // Drops the bits already written. For example, bitIndex 28, length 8 and value 0xAB put
		  // 0xA in word 0 and leave 0xB0000000 for word 1.
		  realValue = realValue << (32-bitIndex);
		}
		
	  // The spill word is assigned, not ORed, so any bits already stored after the field in it are
	  // cleared. Fields must therefore be written in increasing bit order.
	  if (bitLength > 0) {
      buffer[arrayIndex] = realValue;
    }
    
	}
  
  /**
   * Writes a long value to the stream.
   * 
   * @param bitIndex the starting bit to write to.
   * @param bitLength how many bits to write.
   * @param value the value to be written.
   */
	public static void writeLong( int[] buffer, int bitIndex, int bitLength, long value ) {
	  
		// Writes the high bitLength - 32 bits first, at the lower bit index, so the long stays
		// most-significant-first and the low 32 bits follow directly after.
		if (bitLength > 32) {
		  int newBitLength = bitLength - 32;
			writeInt(buffer, bitIndex, newBitLength, (int)(value >> 32));
			bitIndex += newBitLength;
			bitLength = 32;
		}
		
		writeInt(buffer, bitIndex, bitLength, (int)value);
	}

	/**
	 * Writes a value to the stream.
	 * 
     * @param bitIndex the starting bit to write to.
     * @param bitLength how many bits to write.
     * @param value the value to be written.
     */
	public static void writeInt( byte[] buffer, int bitIndex, int bitLength, int value ) {
	  
	  // Bytes are filled most significant bit first. bitLength must be 1 to 32, and only its low
	  // bits of value are kept.
	  int realValue = value << (32 - bitLength);
	  
	  int arrayIndex = (bitIndex >> 3);
	  int bitOffset = bitIndex & 7;
		
		if (bitOffset != 0) {   
		  int currentValue = buffer[arrayIndex] & 0xFF;
		  int maxLengthInArray = 8 - bitOffset;
		  // The first 8 - bitOffset bits go into the partly used byte, which must hold zeros
		  // there. For example, offset 5 with the 6-bit value 101101 ORs in 101.
		  int newValue = currentValue | (realValue >>> (24 + bitOffset));
		  buffer[arrayIndex++] = (byte)(newValue & 0xFF);
		  bitLength -= maxLengthInArray;
		  // When the field ends inside the first byte, bitLength goes negative and the loop below
		  // writes nothing.
		  realValue = realValue << (8-bitOffset);
		}
		
		// Whole bytes are assigned, so the last byte's bits after the field are cleared.
		while (bitLength > 0) {
		  int newValue = realValue >>> 24;
		  buffer[arrayIndex++] = (byte)(newValue & 0xFF);
		  bitLength -= 8;
      realValue = realValue << 8;
		}    
	}
  
  /**
   * Writes a long value to the stream.
   * 
   * @param bitIndex the starting bit to write to.
   * @param bitLength how many bits to write.
   * @param value the value to be written.
   */
  public static void writeLong( byte[] buffer, int bitIndex, int bitLength, long value ) {
    
    if (bitLength > 32) {
      int newBitLength = bitLength - 32;
      writeInt(buffer, bitIndex, newBitLength, (int)(value >> 32));
      bitIndex += newBitLength;
      bitLength = 32;
    }
    
    writeInt(buffer, bitIndex, bitLength, (int)value);
  }
  
	/**
	 * Reads a value from the stream.
	 * 
     * @param buffer array to read from.
     * @param bitIndex the starting bit to read from.
     * @param bitLength how many bits to read.
     */
	public static int readInt( int[] buffer, int bitIndex, int bitLength ) {
	  // Fields are read most significant bit first and zero-extended: 8 bits of 0xFF give 255.
	  // bitLength must be 1 to 32.
	  int result = 0;
		int arrayIndex = (bitIndex >> 5);
		bitIndex = bitIndex & 31;

		
		int maxLengthInArray = 32 - bitIndex;
		// Takes no more bits than remain in the current word. The rest come from the next word.
		int getLength = min(maxLengthInArray, bitLength);

		// The left shift drops the bits before the field, and the unsigned right shift
		// right-aligns the field without sign extension.
		result = (buffer[arrayIndex] << bitIndex) >>> (32 - getLength);
		bitLength -= getLength;
		
		// For example, bitIndex 28 and length 8 take 0xA from word 0, then 0xB from the top of
		// word 1, giving 0xAB.
		if (bitLength > 0) {
		  arrayIndex++;
		  result = result << bitLength;
		  int tempValue = buffer[arrayIndex] >>> (32 - bitLength);
		  result = result | tempValue;
		}
				
	  return result;
	}
  
  /**
   * Reads a value from the stream.
   * 
   * @param buffer array to read from.
   * @param bitIndex the starting bit to read from.
   * @param bitLength how many bits to read.
   */
	public static int readInt( byte[] buffer, int bitIndex, int bitLength ) {
	  // Returns the field zero-extended. bitLength must be 1 to 32.
	  int result = 0;
	  
	  int arrayIndex = (bitIndex >> 3);
    int bitOffset = bitIndex & 7;
	  
	  if (bitOffset != 0) {
	    int getBits = 8 - bitOffset;
	    // The mask keeps the bits after the offset and also removes the byte's sign extension. For
	    // example, offset 5 uses mask 0x07.
	    int newValue = buffer[arrayIndex++] & kBitMask[getBits];
	    // The whole field lies inside this first byte, so it is right-aligned here and nothing
	    // more is read.
	    if (bitLength < getBits) {
	      newValue = newValue >>> (getBits - bitLength);
	      getBits = bitLength;
	    }
	    result = newValue;
	    bitLength -= getBits;
	  }
	  
	  while (bitLength > 8) {
	    int newValue = buffer[arrayIndex++] & 0xFF;
	    result = (result << 8) | newValue;
	    bitLength -= 8;
	  }
	  
	  // The last 1 to 8 bits come from the top of the final byte.
	  if (bitLength > 0) {
	    int newValue = (buffer[arrayIndex] & 0xFF) >>> (8 - bitLength);
	    result = (result << bitLength) | newValue;
	  }
	  
		
	  return result;
	}
  
  /**
   * Reads a long value from the stream.
   * 
   * @param buffer array to read from.
   * @param bitIndex the starting bit to read from.
   * @param bitLength how many bits to read.
   */
  public static long readLong( byte[] buffer, int bitIndex, int bitLength ) {
    long result = 0;
    
    // The high part is read first, from the lower bit index, matching writeLong.
    if (bitLength > 32) {
      int bitLengthMinus32 = bitLength-32;
      int value = readInt(buffer, bitIndex, bitLengthMinus32 );
      result = value;
      result = result << 32;
      bitIndex += bitLengthMinus32;
      bitLength = 32;
    }
    
    // The mask keeps a full 32-bit read, which may be negative, from sign-extending over the high
    // half.
    result = result | (readInt(buffer, bitIndex, bitLength ) & 0xFFFFFFFFl);
    
    return result;    
  }
  
  
  /**
   * Reads a long value from the stream.
   * 
   * @param buffer array to read from.
   * @param bitIndex the starting bit to read from.
   * @param bitLength how many bits to read.
   */
  public static long readLong( int[] buffer, int bitIndex, int bitLength ) {
    long result = 0;
    
    // The high bitLength - 32 bits come first, matching writeLong. An int read zero-extends unless
    // it is a full 32 bits, and the shift by 32 below then drops any sign extension.
    if (bitLength > 32) {
      int bitLengthMinus32 = bitLength-32;
      int value = readInt(buffer, bitIndex, bitLengthMinus32 );
      result = value;
      result = result << 32;
      bitIndex += bitLengthMinus32;
      bitLength = 32;
    }
    
    // The mask stops a negative 32-bit low part from overwriting the high half.
    result = result | (readInt(buffer, bitIndex, bitLength ) & 0xFFFFFFFFl);
    
    return result;    
  }

	
	//--- HELPER METHODS -----------------------------------------------------

	
	/**
	 * Returns the minimum of two values.
     * @param a first value.
     * @param b second value.
     * @return minimum of a or b.
     */
	private static int min(int a, int b) {
	  return (a < b) ? a : b; 
	}
	  
}
