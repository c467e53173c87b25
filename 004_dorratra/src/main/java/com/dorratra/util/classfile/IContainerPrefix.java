/*
 * A container prefix exposing only its prefix text.
 */
package com.dorratra.util.classfile;

public interface IContainerPrefix
{
  public String getPrefixString();
}
