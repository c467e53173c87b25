package com.dorratra.util;

/**
 * Console helpers for command-line applications.
 */
public final class ApplicationHelper
{
    private ApplicationHelper()
    {
    }

    /**
     * Prints each line on its own line of the console.
     */
    public static void printToConsole(String[] lines)
    {
        for (int i = 0; i < lines.length; i++)
        {
            System.out.println(lines[i]);
        }
        // After the loop, the flush pushes out any lines still buffered before the caller goes on.
        System.out.flush();
    }
}
