package com.dorratra.ui.swing;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This allows colors to be persisted as ints.
 */
public class ColorWrapper implements Externalizable
{
  private static final long serialVersionUID = -7358146098065369190L;

  /**
   * The colour is packed by Color.getRGB, so the alpha value is kept in the high byte.
   */
  int fRGB;

  /**
   * The default constructor is only provided to support Externalizable, and it
   * should not be used in other contexts.
   */
  public ColorWrapper()
  {
    super();
  }

  public ColorWrapper(Color color)
  {
    super();
    fRGB = color.getRGB();
  }

  /**
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Only this int is written. readExternal must read exactly one int to match.
    out.writeInt(fRGB);
  }

  /**
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   */
  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException
  {
    fRGB = in.readInt();
  }
  
  public Color getColor()
  {
    // Color(int) ignores the alpha byte, so the restored colour is always opaque.
    return new Color(fRGB);
  }
}
