/*
 * Names the classes whose loading shows a library is present, with the text to show if any of them
 * fails to load. The name list is fixed at construction and read by index. One shared descriptor
 * per known library is created when the class is initialized and returned by the static getters.
 */
package com.dorratra.util.preflight.modules;

import com.dorratra.util.preflight.KPreflightErrorMessages;

public final class LibraryDescriptor implements KPreflightErrorMessages
{

	private final String[] fClassNameList;
	private final String fErrorMessage;

	/**
	 * Every caller of a getter receives the same instance; with final fields and no setters, no
	 * caller can change what another sees.
	 */
	private static final LibraryDescriptor kXercesDescriptor = new LibraryDescriptor("org.apache.xerces.parsers.DOMParser", kXercesNotFoundErrorMessage);
	private static final LibraryDescriptor kXalanDescriptor = new LibraryDescriptor("org.apache.xalan.Version", kXalanNotFoundErrorMessage);
	private static final LibraryDescriptor kXMLAPIsDescriptor = new LibraryDescriptor("javax.xml.parsers.DocumentBuilder", kXMLAPIsNotFoundErrorMessage);
	private static final LibraryDescriptor kJChart4Descriptor = new LibraryDescriptor("com.klg.jclass.chart.JCChart", kJCChartNotFoundErrorMessage);
	private static final LibraryDescriptor kSwingDescriptor = new LibraryDescriptor("javax.swing.JComponent", kSwingNotFoundErrorMessage);
	private static final LibraryDescriptor kJavaMailDescriptor = new LibraryDescriptor("javax.mail.Message",kJavaMailNotFoundErrorMessage);
	private static final LibraryDescriptor kJHotDrawDescriptor = new LibraryDescriptor("CH.ifa.draw.framework.Drawing", kJHotDrawNotFoundErrorMessage);

	public LibraryDescriptor (String className, String errorMessage)
	{
		fClassNameList = new String[1];
		fClassNameList[0] = className;
		fErrorMessage = errorMessage;
	}


	/**
	 * Copies the array so later changes by the caller do not alter the list; an empty array gives
	 * a descriptor with no classes, which LibraryModule treats as present.
	 */
	public LibraryDescriptor (String[] classNames, String errorMessage)
	{
		fClassNameList = new String[classNames.length];
		System.arraycopy(classNames, 0, fClassNameList, 0, classNames.length);
		fErrorMessage = errorMessage;
	}


	public int getRepresentativeClassNameCount()
	{
		return fClassNameList.length;
	}


	/**
	 * The index must run from zero to the count minus one, otherwise the array access throws.
	 */
	public String getRepresentativeClassNameAtIndex(int index)
	{
		return fClassNameList[index];
	}


	public String getErrorMessage()
	{
		return fErrorMessage;
	}


	public static final LibraryDescriptor getXercesDescriptor()
	{
		return kXercesDescriptor;
	}


	public static final LibraryDescriptor getXalanDescriptor()
	{
		return kXalanDescriptor;
	}


	public static final LibraryDescriptor getXMLAPIsDescriptor()
	{
		return kXMLAPIsDescriptor;
	}


	public static final LibraryDescriptor getJChart4Descriptor()
	{
		return kJChart4Descriptor;
	}


	public static final LibraryDescriptor getSwingDescriptor()
	{
		return kSwingDescriptor;
	}


	public static final LibraryDescriptor getJavaMailDescriptor()
	{
		return kJavaMailDescriptor;
	}


	public static final LibraryDescriptor getJHotDrawDescriptor()
	{
		return kJHotDrawDescriptor;
	}

}
