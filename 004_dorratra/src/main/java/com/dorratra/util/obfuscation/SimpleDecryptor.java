/*
 * XORs each byte with the low eight bits of an int key that is rotated left by three bits just
 * before every byte, so each output depends on how many bytes came before it.
 */
package com.dorratra.util.obfuscation;

public final class SimpleDecryptor implements IStatefulByteTransformer
{

	private int fKey;

	public SimpleDecryptor(int key)
	{
		fKey = key;
	}


	public final byte transform(byte inputByte)
	{
		// Update the key.
		fKey = (fKey << 3) | (fKey >>> (32 - 3));

		// A starting key of 1 gives masks 0x08, 0x40, then 0x00 for the first three bytes.
		return (byte) (inputByte ^ fKey);
	}


	public final void transformInPlace(byte inputBytes[])
	{
		for(int j = 0; j < inputBytes.length; ++j)
			inputBytes[j] = transform(inputBytes[j]);
	}


	/**
	 * Does the same rotate-then-XOR as transform but inline, so calls to either method continue
	 * one key sequence.
	 */
	public final void transformInPlace(byte inputBytes[], int off, int len)
	{
		for (int j = off; len-- > 0; ++j)
		{
			// Update the key.
			fKey = (fKey << 3) | (fKey >>> (32 - 3));

			inputBytes[j] ^= fKey;
		}
	}

}
