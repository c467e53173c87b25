/*
 * Applies the same rotating-key XOR as SimpleDecryptor; because XOR undoes itself, feeding the
 * output to one built with the same starting key restores the input.
 */
package com.dorratra.util.obfuscation;

public final class SimpleEncryptor implements IStatefulByteTransformer
{

	private int fKey;

	public SimpleEncryptor(int key)
	{
		fKey = key;
	}


	public final byte transform(byte inputByte)
	{
		// Update the key
		fKey = (fKey << 3) | (fKey >>> (32 - 3));
		return (byte) (inputByte ^ fKey);
	}


	public final void transformInPlace(byte[] inputBytes)
	{
		for (int j = 0; j < inputBytes.length; ++j)
			inputBytes[j] = transform(inputBytes[j]);
	}


	/**
	 * Processes len bytes from off, and changes nothing when len is zero or negative; indexes past
	 * the array end throw.
	 */
	public final void transformInPlace(byte inputBytes[], int off, int len)
	{
		for(int j = off; len-- > 0; ++j)
		{
			// Update the key.
			fKey = (fKey << 3) | (fKey >>> (32 - 3));
			inputBytes[j] ^= fKey;
		}
	}

}
