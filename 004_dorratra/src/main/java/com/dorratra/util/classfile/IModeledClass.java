/*
 * Queries over one modeled class: its name, superclass, whether it is an interface or inherits
 * directly from one, its declared methods, annotations and referenced classes.
 */
package com.dorratra.util.classfile;

import java.util.Iterator;

public interface IModeledClass
{
	public IClassName getClassName();
	
	public boolean hasSuperClass();
	
	public IClassName getSuperClassName();
	
	public boolean isInterface();
	
	public boolean inheritsDirectlyFromInterface( IClassName cn );

	// Iterates over the methods declared by this class.
  public Iterator getAllDeclaredMethods();
	
	public boolean containsAnnotation( IClassName annotationClassName );
	
	public boolean referencesClass( IClassName cn );
}
