package com.dorratra.util.classfile.java;

import com.dorratra.util.classfile.IContainerName;

/**
 * Represents the name of a container using the Java VM representation.
 */
public final class ContainerName implements IContainerName
{

/***********************************************************************************************
	Instance variables
***********************************************************************************************/

  private static final ContainerName sSingleton = new ContainerName();

/***********************************************************************************************
	Constructors
***********************************************************************************************/

  /**
   * Java VM class files use a single containing for all classes.
   */
  private ContainerName()
  {
  }

/***********************************************************************************************
	Access to the default container name
***********************************************************************************************/

 /**
  * Answers the default container name for Java byte-code containers.
  */
 public static IContainerName getDefaultContainerName()
 {
   // All Java names share this single instance, so the one container is always the same object.
   return sSingleton;
 }

/***********************************************************************************************
	String representation
***********************************************************************************************/

  /**
   * Answers the name of the container.
   */
  public String getNameString()
  {
    // This is a fixed label for the single container, not something parsed from input.
    return "default container";
  }

  /**
   * Answers the name of the container.
   */
  public String getSimpleName()
  {
    return "default container";
  }

/***********************************************************************************************
	Comparison services
***********************************************************************************************/

  /**
   * Answers true if the other container name matches this one.  Java VMs
   * have only a single container, so we always answer true here.
   */
  public boolean looselyMatches(IContainerName other)
  {
    // There is only one container, so every candidate matches.
    return true;
  }
}
