/*
 * Byte transforms whose state advances with each byte, applied singly or in place over arrays.
 */
package com.dorratra.util.obfuscation;

public interface IStatefulByteTransformer
{

	public byte transform(byte inputByte);
	public void transformInPlace(byte[] inputBytes);
	public void transformInPlace(byte[] inputBytes, int off, int len);

}
