/*
 * Runs interactive prompts over a line-oriented input stream and a writer, repeating each prompt
 * until the reply is acceptable. One form accepts a single-character answer from a given set,
 * compared in lower case. The other lists localized options numbered from 1 and accepts a number
 * in range. Both read one whole line per attempt, and end of input or a read error ends the prompt
 * with IllegalStateException instead of looping.
 */
package com.dorratra.util.commandline;

import com.dorratra.util.text.IStringLocalizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;

public class CommandLinePrompt
{
    /**
     * These sentinels mean no acceptable reply yet, and the prompt loops repeat while they are
     * returned; -1 lies outside the range 1..n that the numbered prompt asks for.
     */
    private static final int kInvalidInteger = -1;
    private static final char kInvalidChar = '\0';
    private final LineNumberReader fInput;
    private final PrintWriter fOutput;
    private final IStringLocalizer fLocalizer;

    public CommandLinePrompt(InputStream input, PrintWriter output, IStringLocalizer localizer)
    {
        fInput = new LineNumberReader(new InputStreamReader(input));
        fOutput = output;
        fLocalizer = localizer;
    }

    private char readCharacter(char[] options)
    {
        try
        {
            // End of input returns null, which is reported as an exception, since no reply can
            // follow.
            String line = fInput.readLine();
            if (line == null)
            {
                throw new IllegalStateException("end of input");
            }
            if (line.length() > 0)
            {
                // Only the first character counts and it is lowercased, so "Yes" answers a prompt
                // offering 'y'; an empty line yields kInvalidChar and the prompt is shown again.
                char ch = Character.toLowerCase(line.charAt(0));
                if (linearSearch(options, ch) < 0)
                {
                   return kInvalidChar;
                }
                return ch;
            }
        }
        catch (IOException ioe)
        {
            throw new IllegalStateException(ioe);
        }
        return kInvalidChar;
    }

    private int linearSearch(char[] options, char ch)
    {
        if (options != null)
        {
           for (int i = 0; i < options.length; i++)
           {
              if (options[i] == ch)
              {
                 return i;
              }
           }
        }
        return -1;
    }

    private int readInteger(int min, int max)
    {
        try
        {
            String line = fInput.readLine();
            // A null line (end of input) is reported as an exception; non-numeric text throws
            // NumberFormatException, caught below.
            if (line == null)
            {
                throw new IllegalStateException("end of input");
            }
            // Text such as " 3" or "three" fails to parse and, like an out-of-range number, yields
            // kInvalidInteger.
            int value = Integer.parseInt(line);
            if (value < min || value > max)
            {
                return kInvalidInteger;
            }
            return value;
        }
        catch (NumberFormatException nfe)
        {
        }
        catch (IOException ioe)
        {
            throw new IllegalStateException(ioe);
        }
        return kInvalidInteger;
    }

    public char showPrompt(String localizedPrompt, char[] validResponses)
    {
        String[] arr = new String[1];
        arr[0] = localizedPrompt;
        return showPrompt(arr, validResponses);
    }

    public char showPrompt(String[] localizedPrompt, char[] validResponses)
    {
        if (localizedPrompt == null)
        {
            throw new IllegalArgumentException("a prompt must be specified");
        }
        if (validResponses == null || validResponses.length == 0)
        {
            throw new IllegalArgumentException("at least one response must be specified!");
        }
        char choice = kInvalidChar;
        for (int i = 0; i < validResponses.length; i++)
        {
            // Responses are lowercased in place, in the caller's array, so they match the
            // lowercased input character.
            validResponses[i] = Character.toLowerCase(validResponses[i]);
        }
        while (choice == kInvalidChar)
        {
            // Every prompt line but the last ends with a newline, and the last is followed by a
            // space so the reply is typed on the same line.
            for (int i = 0; i < localizedPrompt.length; i++)
            {
                fOutput.print(localizedPrompt[i]);   
                if (i < localizedPrompt.length - 1)
                {
                    fOutput.println();
                }
                else
                {
                    fOutput.print(" ");
                }
            }
            fOutput.flush();

            choice = readCharacter(validResponses);
        }
        return choice;
    }

    public int showPrompt(String promptKey, String[] optionKeys)
    {
        if (optionKeys == null || optionKeys.length == 0)
        {
            throw new IllegalArgumentException("at least one option must be specified!");
        }
        String locPrompt = fLocalizer.IStringLocalizer_getLocalizedString(promptKey);
        String[] locOptions = fLocalizer.IStringLocalizer_getLocalizedStrings(optionKeys);
        int choice = kInvalidInteger;
        // With three options the prompt lists "1. ..." through "3. ...", shows "(1-3)> " and
        // accepts 1 to 3. The reply is 1-based and is returned 0-based, so a reply of 2 returns 1.
        int max = locOptions.length;
        String maxStr = String.valueOf(max);
        while (choice == kInvalidInteger)
        {
            fOutput.println(locPrompt);
            for (int i = 0; i < locOptions.length; i++)
            {
                fOutput.println((i+1) + ". " + locOptions[i]);
            }
            fOutput.print("(1-" + maxStr + ")> ");
            fOutput.flush();

            choice = readInteger(1, max);
        }
        return choice-1;
    }
}
