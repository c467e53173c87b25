/*
 * Static helpers that test a first name against a second, one overload per kind of name. Class
 * names and slot signatures defer to their own looselyMatches, and container names use plain
 * equality. Method and field names must have equal name strings, and the signatures are compared
 * only when the first argument carries one. Fully qualified names combine the class check with the
 * member check, and method signatures compare parameter count, return slot and each parameter in
 * order.
 */
package com.dorratra.util.classfile;

public abstract class ClassFileUtilities
{
  /**
   * The private constructor on an abstract class means the class can be neither instantiated nor
   * subclassed elsewhere.
   */
  private ClassFileUtilities()
  {
  }
  
  public static boolean looselyMatches( IContainerName mustBeLooselyMatched, IContainerName root )
  {
    return mustBeLooselyMatched.equals(root);
  }

  /**
   * Only simple container names are compared, then package-and-name strings, both by exact
   * equality. The same class in two containers whose simple names agree therefore matches.
   */
  public static boolean matchPartialAssemblyName( IClassName mustBeLooselyMatched, IClassName candidate )
  {
    String partialAssemblyName = mustBeLooselyMatched.getContainerName().getSimpleName();
    String candidateAssemblyName = candidate.getContainerName().getSimpleName(); 
      
    if( !partialAssemblyName.equals(candidateAssemblyName) )
    {
      return false;
    }
    
    return mustBeLooselyMatched.getPackageAndNameString()
        .equals(candidate.getPackageAndNameString());
  }
      
  public static boolean looselyMatches( IClassName mustBeLooselyMatched, IClassName root )
  {
    return mustBeLooselyMatched.looselyMatches(root);
  }
  
  public static boolean looselyMatches( IMethodName mustBeLooselyMatched, IMethodName root )
  {
    if( mustBeLooselyMatched.getNameString().equals(root.getNameString()) )
    {
      // A first name without a signature matches every overload with that name; otherwise the
      // second name's signature is compared as well.
      if( !mustBeLooselyMatched.hasSignature() ) return true;
      else return looselyMatches( mustBeLooselyMatched.getSignature(), root.getSignature() );
    }
    return false;
  }
  
   
  public static boolean looselyMatches( IFieldName mustBeLooselyMatched, IFieldName root )
  {
    if( mustBeLooselyMatched.getNameString().equals(root.getNameString()) )
    {
      if( !mustBeLooselyMatched.hasSignature() ) return true;
      else return looselyMatches( mustBeLooselyMatched.getSignature(), root.getSignature() );
    }
    return false;
  }

  public static boolean looselyMatches( FullyQualifiedFieldName mustBeLooselyMatched, FullyQualifiedFieldName root )
  {
    return looselyMatches(mustBeLooselyMatched.getClassName(), root.getClassName()) &&
      looselyMatches(mustBeLooselyMatched.getFieldName(), root.getFieldName());

  }

  public static boolean looselyMatches( FullyQualifiedMethodName mustBeLooselyMatched, FullyQualifiedMethodName root )
  {
    return looselyMatches(mustBeLooselyMatched.getClassName(), root.getClassName()) &&
      looselyMatches(mustBeLooselyMatched.getMethodName(), root.getMethodName());
  }
  
  public static boolean looselyMatches( ISlotSignature mustBeLooselyMatched, ISlotSignature root )
  {
    return mustBeLooselyMatched.looselyMatches(root);
  }
  
  public static boolean looselyMatches( IMethodSignature mustBeLooselyMatched, IMethodSignature root )
  {
    // The count is checked first so the loop never indexes past the second signature's parameters.
    if( mustBeLooselyMatched.getParameterCount() != root.getParameterCount() ) return false;
    if( !looselyMatches( mustBeLooselyMatched.getReturnSlotSignature(), root.getReturnSlotSignature() ) ) return false;
    
    for( int x=0;x<mustBeLooselyMatched.getParameterCount();x++ )
    {
      if( !looselyMatches(
          mustBeLooselyMatched.getParameterSignatureByIndex(x),
          root.getParameterSignatureByIndex(x) ) ) return false;
    }
    return true;
  }
}
