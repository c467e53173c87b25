package com.dorratra.util.texthelp;

import com.dorratra.util.StringUtils;

import java.io.PrintWriter;

/**
 * The <code>TextualHelpProvider</code> is a support for writing out line-based
 * help content.  The line-based help looks like:
 * 
 * Important Things     Far too  many of these mean something important.  They have
 *                      text to care about
 * Also Important       Important things as well. 
 *                        
 * The command list can also include an arguments part, as well. 
 */
public class TextualHelpProvider  
{
	/**
	 * Every command line starts with this indent, and its length counts toward the name column
	 * width.
	 */
	private static final String kIndentationString = "  ";
	private static final int kDefaultNameLength = 25;
	private static final int kDefaultLineLength = 79;
	
	private final IHelpProviderListSupplier fListSupplier;
	/**
	 * Width of the name column; the help text starts at this column on every line.
	 */
	private final int fNameLength;
	/**
	 * Always the default of 79, so the help text wraps at 79 minus the name width, 54 columns by
	 * default.
	 */
	private final int fLineLength;
	
	/**
	 * Constructs a help writer for the given help listers.  The width of the
	 * command name column is given as a parameter.
	 * 
	 * @param listers to print
	 * @param nameLength width of the command name column
	 */
	public TextualHelpProvider(IHelpProviderListSupplier listers, int nameLength)
	{
		super();
		fListSupplier = listers;
		fNameLength = nameLength;
		fLineLength = kDefaultLineLength;
	}
	
	public TextualHelpProvider(IHelpProviderListSupplier listers)
	{
		this(listers, kDefaultNameLength);
	}
	
	public void printHelp(PrintWriter outputChannel)
	{
		ISingleCommandHelpProvider[] helpProviders = fListSupplier.ICommandListSupplier_getHelpProviders();
		
		for (int i = 0; i < helpProviders.length; i++)
			printSingleHelp(outputChannel, helpProviders[i]);
	}
	
	private void printSingleHelp(PrintWriter outputChannel, ISingleCommandHelpProvider helpProvider)
	{
		if (helpProvider.ISingleCommandHelpProvider_shouldSuppress())
			return;
		// When the names fit, they are padded out to the column. When they reach or pass the
		// column, the text starts on a new line at the column. For example, a length of 20 gets 5
		// spaces, and a length of 25 gets a new line.
		int length = printCommands(outputChannel, helpProvider);		
		if (length < fNameLength)
			outputChannel.print(padString("", fNameLength - length));
		else
		{
			outputChannel.println();
			outputChannel.print(padString("", fNameLength));
		}
		printHelpText(outputChannel, helpProvider);
		// Each entry ends with a newline, even when its help text is null.
		outputChannel.println();
	}
	
	/**
	 * Prints out the list of commands
	 */
	private int printCommands(PrintWriter outputChannel, ISingleCommandHelpProvider helpProvider)
	{
		String[] names = helpProvider.ISingleCommandHelpProvider_getCommands();
		String argHelp = helpProvider.ISingleCommandHelpProvider_getArgumentPrompt();
		outputChannel.print(kIndentationString);
		int length = kIndentationString.length();
		// printList adds one space before each name, so "  " plus "help" and "h" gives a length of
		// 2 + 5 + 2 = 9.
		length += printList(outputChannel, names);
		if (argHelp != null)
		{
			outputChannel.print(" ");
			length += 1;
			outputChannel.print(argHelp);
			length += argHelp.length();
		}
		return length;
	}
	
	/**
	 * Prints out the justified help text
	 */
	public void printHelpText(PrintWriter outputChannel, ISingleCommandHelpProvider helpProvider)
	{
		// This check is repeated here because the method is public and can be called without going
		// through printSingleHelp.
		if (helpProvider.ISingleCommandHelpProvider_shouldSuppress())
			return;
			
		String helpText = helpProvider.ISingleCommandHelpProvider_getHelpText();
		if (helpText == null)
			return;
		
		// The first wrapped line continues on the current line. Each later line is indented to the
		// name column.
		String[] wrappedText = StringUtils.wordWrap(helpText, fLineLength - fNameLength);
		for (int i = 0; i < wrappedText.length; i++)
		{
			if (i > 0)
			{
				outputChannel.println();
				outputChannel.print(padString("", fNameLength));
			}
			outputChannel.print(wrappedText[i]);
		}
	}
	
	private String padString(String s, int length)
	{
		StringBuffer sb = new StringBuffer(length);
		sb.append(s);
		// A null input would already have been appended as "null", so this check only sets where
		// the padding begins.
		int start = s == null ? 0 : s.length();
		for (int i = start; i < length; i++)
			sb.append(" ");
		return sb.toString();
	}
	
	/**
	 * Returns the number of characters printed. Null arrays and null entries are skipped and count
	 * as zero.
	 */
	private int printList(PrintWriter outputChannel, String[] list)
	{
		int length = 0;
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				if (list[i] != null)
				{
					outputChannel.print(" ");
					length += 1;
					outputChannel.print(list[i]);
					length += list[i].length();
				}
			}
		}
		return length;
	}
}
