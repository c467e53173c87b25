package com.dorratra.util.extension;

import com.dorratra.util.io.ExtendedFile;
import com.dorratra.wilyassert.Assertion;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * A jar located by URL, with its manifest and its Class-Path resolved to jar: URLs once, at
 * construction.
 */
final class JarURLPhysicalModule
{
	private static final URL[] kZeroLengthURLArray = new URL[0];

    private final URL fTargetURL;
    private final String fParent;
    private final String fProtocol;
    private final Manifest fManifest;
	private final URL[] fClassPath;
	private final URL[] fClassPathIncludingSelf;
	
    JarURLPhysicalModule( URL url) throws IOException, MalformedURLException 
	{
    	fTargetURL = getJarURL( url);
		// The protocol of the jar itself, e.g. file, also when url is already a jar: url.
		fProtocol = new URL( fTargetURL.getFile()).getProtocol();
		// Expects the "jar:...!/" form that getJarURL has just produced. A URL with no '!' or '/'
		// would make substring throw.
		fParent = getParentURLString( fTargetURL.toString());		
		fManifest = findManifest();
		fClassPath = computeClassPath();
		fClassPathIncludingSelf = computeClassPathWithSelf();
    }
	final URL[] getClassPath() 
	{
		return fClassPath;
    }
	final URL[] getClassPathIncludingSelf() 
	{
		return fClassPathIncludingSelf;
    }
	final URL getURL() 
	{
		return fTargetURL;
	}
    public String toString() 
	{
		return getURL().toString();
    }
    
    
    
    
    /**
     * Finds the manifest for this module's URL location, or throws an IOException if the manifest wasn't found
     * @throws IOException
     */
    private Manifest findManifest( ) throws IOException 
	{
			JarURLConnection conn = (JarURLConnection)fTargetURL.openConnection();
	    	conn.connect();
	    	Manifest manifest = conn.getManifest();
	    	if( manifest == null) {
	    	    // Fallback for when the connection reports no manifest: scan the entries for the
	    	    // manifest path, ignoring case.
	    	    manifest = getManifestFromJarFile(conn.getJarFile());
	    	    if( manifest == null) {
	    	        throw new IOException( "manifest not found");
	    	    }
	    	}
	    	Assertion.wilyAssert( manifest != null);
	    	return manifest;
    }
		

    public Manifest getManifest() 
	{
	    	Assertion.wilyAssert( fManifest != null);
	    	return fManifest;
    }
    

    private URL[] computeClassPath() throws MalformedURLException 
	{
			Manifest manifest = getManifest();
			Attributes mainAttributes = manifest.getMainAttributes();
			String classPathString = mainAttributes.getValue(  "Class-Path");
			
			URL[] result;
	    	if( classPathString == null ) {
	    	    result = kZeroLengthURLArray;
	    	} else {
	    	    Collection urlBag 
					= getStringClassPathElementsAsURLCollection(
						getStringTokensAsArray( classPathString, " "),
						fParent,
						fProtocol);
	    	    result = ( URL[]) urlBag.toArray( kZeroLengthURLArray);
	    	}
	    	return result;
    }
    
	private URL[] computeClassPathWithSelf() 
	{
		List completeList = new ArrayList();
		completeList.add(getURL());
		List deepList = Arrays.asList( getClassPath());
		completeList.addAll(deepList);
		return ( URL[]) completeList.toArray( kZeroLengthURLArray);
	}
	
    /**
     * Transforms a String[] of class path entries into a list of jar: urls.
     * Entries that are not valid urls are resolved as absolute paths with the given protocol,
     * or else relative to the parent location.
     * @param paths
     * @param parent
     * @param protocol
     * @throws MalformedURLException
     */
    private static final Collection getStringClassPathElementsAsURLCollection( String[] paths, String parent, String protocol) throws MalformedURLException {

    	ArrayList list = new ArrayList();
		URL url = null;
		// Each entry is first tried as a complete URL; otherwise it is taken as absolute using the
		// module's protocol, or else as relative to the jar's directory.
		int y = paths.length;
		for( int x = 0; x < y; x++) {
			String path = paths[x];
			
			// we have to check for absolute urls here AND in our container for containment properties. We may be running from a jar
			// and so some of the classpath is relative to the jar.
			try {
				url = new URL( getJarURLString( path));
			} catch( MalformedURLException mue1) {
				// Then check for absolutes in our containment situation
				if( ExtendedFile.isAbsolutePath(path)) {
					url = new URL( getJarURLString( protocol + ( path.startsWith( "/") ? ":" : ":/") + path));
				}
				// This is a relative file, resolved against the parent location
				else {
					url = new URL( getJarURLString( parent + "/" + path));
				}
			}
			list.add( url);
			
		}
		return list;
	}
    /**
     * Get the manifest from the supplied jar file.
     * @param jar the jar file to scan.
     * @return the manifest; or null if no manifest was found.
     * @throws IOException 
     */
    private static final Manifest getManifestFromJarFile(JarFile jar) throws IOException {
        Enumeration e = jar.entries();
        JarEntry entry = null;
        while (e.hasMoreElements()) {
            entry = (JarEntry) e.nextElement();
            if (entry.getName().equalsIgnoreCase( KExtensionConstants.kJarManifestPath)) {
                return new Manifest(jar.getInputStream(entry));
            }
        }
        return null;
    }
    /**
     * Drops everything from the last '!' onward, then the file name. Example:
     * "jar:file:/foo/foobar.jar!/foo" gives "jar:file:/foo".
     */
    public static final String getParentURLString( String url) {
		//jar:file:/foo/foobar.jar!/foo
		url = url.substring( 0, url.lastIndexOf( "!"));
    	url = url.substring( 0, url.lastIndexOf( "/"));
    	return url;
    }
    /**
     * Returns the given url as a jar: url.
     * @param url
     * @throws MalformedURLException
     */
	public static final URL getJarURL( URL url) throws MalformedURLException {
		return new URL( getJarURLString( url.toString()));
	}

	/**
	 * Adds the "jar:" prefix and "!/" suffix only when they are missing, so calling it again
	 * changes nothing. Example: "file:/a.jar" gives "jar:file:/a.jar!/".
	 */
	public static final String getJarURLString( String urlString) {
		if( !urlString.startsWith( KExtensionConstants.kJarURLHeaderString)) {
			urlString  = KExtensionConstants.kJarURLHeaderString + urlString;
		}
		if( urlString.indexOf( '!') == -1) {
			urlString  += KExtensionConstants.kJarURLTailString;
		}
		return urlString;
	}
	
		/**
		 * Runs of separators count as one, so no empty entries are produced.
		 */
		private static final String[] getStringTokensAsArray( String list, String token) {
	    	StringTokenizer strTok = new StringTokenizer( list,token);
	    	String[] array = new String[strTok.countTokens()];
	    	for( int x = 0; x<array.length; x++) {
	    	    array[x] = strTok.nextToken().trim();
	    	}
	    	return array;	    
	    }

}
