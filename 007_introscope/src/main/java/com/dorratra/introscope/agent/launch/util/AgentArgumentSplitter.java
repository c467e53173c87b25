/*
 * Parses agent argument strings of the form key=value,key=value into pairs, letting double-quoted
 * values hold commas and equals signs.
 */
package com.dorratra.introscope.agent.launch.util;

import java.io.PrintStream;
import java.util.Map;

public class AgentArgumentSplitter
{
    /**
     * Copies each parsed pair into target; a null agentArgs adds nothing.
     */
    public static void splitArguments(String agentArgs, Map<String, String> target, PrintStream out)
    {
        String[][] params = splitArguments(agentArgs, out);
        for (int i = 0; params != null && i < params.length; i++)
            target.put(params[i][0], params[i][1]);
    }

    /**
     * Example: a=1,b="x,y=z" is masked to a=1,b=x<<<COMMA>>>y<<<EQUALS>>>z, split at the comma
     * into a=1 and b=..., and unmasked. That gives the pairs (a, 1) and (b, x,y=z), and the quote
     * marks themselves are dropped.
     */
    public static String[][] splitArguments(String agentArgs, PrintStream out)
    {
        String[][] result = null;
        if (agentArgs != null)
        {
            // commas and equals signs inside double quotes are masked so they survive the split
            StringBuilder newAgentArgs = new StringBuilder();
            int index = 0;
            // Each pass copies text up to the next quote, masks the quoted text, and resumes just
            // after the closing quote.
            for (int beginIndex = 0; beginIndex < agentArgs.length(); beginIndex = index + 1)
            {
                index = agentArgs.indexOf('\"', beginIndex);
                if (index <= 0)
                {
                    newAgentArgs.append(agentArgs.substring(beginIndex));
                    break;
                }
                newAgentArgs.append(agentArgs.subSequence(beginIndex, index));
                beginIndex = index + 1;
                index = agentArgs.indexOf('\"', beginIndex);
                String betweenQuotes = agentArgs.substring(beginIndex, index);
                betweenQuotes = betweenQuotes.replaceAll(",", "<<<COMMA>>>");
                betweenQuotes = betweenQuotes.replaceAll("=", "<<<EQUALS>>>");
                newAgentArgs.append(betweenQuotes);
            }

            // Each comma-separated piece fills one row. A piece that doesn't split into exactly
            // two parts on = leaves its row as nulls, such as a flag with no value or x=y=z
            // outside quotes.
            String[] args = newAgentArgs.toString().split(",");
            result = new String[args.length][2];

            for (int i = 0; i < args.length; i++)
            {
                String[] arg1 = args[i].split("=");
                if (arg1.length == 2)
                {
                    result[i][0] = arg1[0];
                    String toBeAdded = arg1[1].replaceAll("<<<COMMA>>>", ",");
                    toBeAdded = toBeAdded.replaceAll("<<<EQUALS>>>", "=");

                    result[i][1] = toBeAdded;
                }
            }

        }
        // Null when agentArgs is null, which the map overload treats as no arguments.
        return result;
    }
}
