/*
 * Parses a slash-separated class-path name into package segments and a final name, checks each
 * part, and rebuilds the path for the system class loader. A constructor parses the name, then
 * prefixes a base resource's segments when the name is relative, then optionally checks that the
 * resource exists. getRelativeResource omits the leading slash that toString adds for absolute
 * paths.
 */
package com.dorratra.util.resource.systemresource;

import com.dorratra.util.text.FormattedLocalizableMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class SystemResource
{
	private static final String kSeparator = "/";
	private static final String kEmptyString = "";
	private static final char[] kValidResourceChars = { '.', '-' };

	private boolean fIsAbsolute;
	private final Vector fPackages;
	/**
	 * Null when the name is empty or ends with a separator, so the resource then denotes a
	 * package.
	 */
	private String fName;


    public SystemResource(String resource, boolean shouldVerify) throws InvalidSystemResourceException
	{
    	this(null, resource, shouldVerify);
    }

    public SystemResource(SystemResource resource, String name, boolean shouldVerify) throws InvalidSystemResourceException
	{
    	fIsAbsolute = false;
    	fPackages = new Vector();
    	fName = null;

    	// Parsing must come first so that makeRelativeToResource can tell whether the name is
    	// absolute.
    	parse(name);
    	makeRelativeToResource(resource);

    	if (shouldVerify) verifyResource();
    }

	private void verifyResource() throws InvalidSystemResourceException
	{
		// getRelativeResource omits the leading slash, because ClassLoader resource names are
		// relative to the class-path root.
		if (ClassLoader.getSystemResource(getRelativeResource()) == null)
		{
			throw new InvalidSystemResourceException(new FormattedLocalizableMessage("Invalid_System_Resource_Element_Key", getRelativeResource()));
		}
	}

  	/**
  	 * Tokens keep their separators. A word followed by more tokens becomes a package, and the last
  	 * word becomes the name. For example, "/com/x/a.txt" sets absolute with packages com and x and
  	 * name a.txt, while "com/x/" gives both packages and no name.
  	 */
  	private void parse(String resource) throws InvalidSystemResourceException
	{
    	if (resource == null) resource = kEmptyString;

		boolean isFirstToken = true;
		boolean lastWasDelimiter = false;
    	StringTokenizer tokenizer = new StringTokenizer(resource, kSeparator, true);
    	while (tokenizer.hasMoreTokens())
      	{
      		String token = tokenizer.nextToken();
      		boolean tokenIsDelimiter = token.equals(kSeparator);

      		if (tokenIsDelimiter)
      		{
      			if (isFirstToken) setAbsolute(true);
      			// Adjacent separators add an empty package, which addPackage rejects, so "a//b"
      			// throws.
      			if (lastWasDelimiter) addPackage(kEmptyString);
      		}
      		else if (tokenizer.hasMoreTokens())
      		{
      			addPackage(token);
      		}
      		else
      		{
      			setName(token);
      		}

      		isFirstToken = false;
			lastWasDelimiter = tokenIsDelimiter;
      	}
    }

	/**
	 * A relative name gets the base's packages inserted in order before its own and takes the
	 * base's absoluteness. The base's final name is dropped, and an absolute name ignores the
	 * base. For example, base "/com/x/f.txt" plus "y/a.txt" gives "/com/x/y/a.txt".
	 */
	private void makeRelativeToResource(SystemResource resource)
	{
		if (resource != null)
		{
			if (!isAbsolute())
			{
				int index = 0;
				Enumeration packages = resource.fPackages.elements();
				while (packages.hasMoreElements())
				{
					String pkg = (String)packages.nextElement();
    				fPackages.insertElementAt(pkg, index++);
				}

				setAbsolute(resource.isAbsolute());
    		}
    	}
    }

    private void setAbsolute(boolean isAbsolute)
	{
    	fIsAbsolute = isAbsolute;
    }

    public boolean isAbsolute()
	{
    	return fIsAbsolute;
    }

    public int getNumPackages()
	{
    	return fPackages.size();
    }

    public String getPackage(int index)
	{
    	if ((index < 0) || (index >= fPackages.size())) throw new IllegalArgumentException();

    	return (String)fPackages.elementAt(index);
    }

    private void addPackage(String pkg) throws InvalidSystemResourceException
	{
    	if (!isValidJavaIdentifier(pkg))
		{
			throw new InvalidSystemResourceException(new FormattedLocalizableMessage("Invalid_System_Resource_Element_Key", pkg));
		}
    	fPackages.addElement(pkg);
    }

    /**
     * Only character classes are checked, so a reserved word such as class passes while a segment
     * such as 1x fails.
     */
    private boolean isValidJavaIdentifier(String identifier)
	{
    	if ((identifier == null) || (identifier.length() == 0)) return false;

		if (!Character.isJavaIdentifierStart(identifier.charAt(0))) return false;

    	for (int i = 1; i < identifier.length(); i++)
      	{
      		if (!Character.isJavaIdentifierPart(identifier.charAt(i))) return false;
      	}
		return true;
	}

  	public String getName()
	{
    	return fName;
    }

    private void setName(String name) throws InvalidSystemResourceException
	{
		if (!isValidResourceName(name))
		{
			throw new InvalidSystemResourceException(new FormattedLocalizableMessage("Invalid_System_Resource_Element_Key", name));
		}
		fName = name;
    }

    /**
     * Unlike a package, a name may begin with a digit, a dot or a hyphen, since each character is
     * checked only by isValidResourceCharacter.
     */
    private boolean isValidResourceName(String name)
	{
    	if ((name == null) || (name.length() == 0)) return false;

		for (int i = 0; i < name.length(); i++)
      	{
			if (!isValidResourceCharacter(name.charAt(i))) return false;
      	}

		return true;
	}

    private boolean isValidResourceCharacter(char ch)
	{
		if (Character.isJavaIdentifierPart(ch)) return true;

		for (int i = 0; i < kValidResourceChars.length; i++)
		{
			if (ch == kValidResourceChars[i]) return true;
		}

		return false;
	}

    /**
     * ClassLoader.getSystemResourceAsStream returns null when the resource is not found.
     */
    public InputStream getInputStream()
    {
    	return ClassLoader.getSystemResourceAsStream(getRelativeResource());
    }

    public URL getURL()
    {
    	return ClassLoader.getSystemResource(getRelativeResource());
    }

    /**
     * Each package is followed by a separator, so a package-only resource ends in "/". Packages
     * com and x with name a.txt give "com/x/a.txt".
     */
    public String getRelativeResource()
	{
    	StringBuffer buf = new StringBuffer();
    	Enumeration packages = fPackages.elements();
    	while (packages.hasMoreElements())
      	{
      		String pkg = (String)packages.nextElement();
      		buf.append(pkg).append(kSeparator);
      	}
    	if (fName != null)
		{
			buf.append(fName);
		}
    	return buf.toString();
    }

    public String toString()
  	{
    	if (isAbsolute())
      	{
      		StringBuffer buf = new StringBuffer();
      		buf.append(kSeparator).append(getRelativeResource());
      		return buf.toString();
      	}

    	return getRelativeResource();
    }
}
