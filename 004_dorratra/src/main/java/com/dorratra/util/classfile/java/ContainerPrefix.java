package com.dorratra.util.classfile.java;

import com.dorratra.util.classfile.IContainerName;
import com.dorratra.util.classfile.IContainerPrefix;

/**
 * This class is used to represent the a prefix for Java container names.  This is the
 * portion of the name that contains the container of the class.  An example might be a
 * Java archive.  Since Java VMs only have a single container, this prefix is always empty.
 */
public final class ContainerPrefix implements IContainerPrefix {

/***********************************************************************************************
	Instance variables
***********************************************************************************************/

  private static final ContainerPrefix sSingleton = new ContainerPrefix();

/***********************************************************************************************
	Constructors
***********************************************************************************************/

  /**
   * Java VM class files use a single container for all classes.  Therefore, a
   * prefix for the container name is not necessary; an empty prefix is returned
   * by getPrefixString().
   */
  private ContainerPrefix() {
  }

/***********************************************************************************************
	Access to the default container name
***********************************************************************************************/

 /**
  * Answers the default container prefix for Java byte-code containers.
  */
 public static IContainerPrefix getDefaultContainerPrefix() {
   // The prefix holds no state, so one shared instance serves every caller.
   return sSingleton;
 }

/***********************************************************************************************
	ContainerPrefix implementation
***********************************************************************************************/

  /**
   * Answers the container name for the container.  Since Java VMs have only
   * one container, this is always the default container name.
   */
  public IContainerName getContainerName() {
    return ContainerName.getDefaultContainerName();
  }

  /**
   * Answers an empty string.
   */
  public String getPrefixString() {
    // The prefix is always empty because there is only one container.
    return "";
  }

/***********************************************************************************************
	Comparison services
***********************************************************************************************/

  /**
   * Answers true if the other container name matches this one.  Since Java VMs have only
   * a single container, all ContainerPrefixes will be considered to match.
   */
  public boolean looselyMatches(IContainerPrefix other) {
    // Every prefix is considered a match, because there is only one container.
    return true;
  }
}
