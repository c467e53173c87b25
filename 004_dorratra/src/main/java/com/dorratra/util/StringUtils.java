package com.dorratra.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Static string helpers shared by the libraries.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * True for null, "" and strings made only of whitespace.
     */
    public static boolean isEmpty(String str)
    {
        if (str == null)
            return true;
        // Blankness follows Character.isWhitespace, so a no-break space counts as content.
        for (int i = 0; i < str.length(); i++)
        {
            if (!Character.isWhitespace(str.charAt(i)))
                return false;
        }
        return true;
    }

    public static String ensureNonNullString(String str)
    {
        return (str == null) ? "" : str;
    }

    /**
     * Replaces every occurrence of which with with; replaced text is not searched again. A null line
     * or an empty which returns line unchanged.
     */
    public static String replace(String line, String which, String with)
    {
        if (line == null || which == null || which.length() == 0)
            return line;
        StringBuffer result = new StringBuffer(line.length());
        int pos, start = 0;
        // For example, replace("aaa", "aa", "b") gives "ba", because the search resumes after each
        // match.
        while ((pos = line.indexOf(which, start)) >= 0)
        {
            result.append(line, start, pos).append(with);
            start = pos + which.length();
        }
        result.append(line.substring(start));
        return result.toString();
    }

    /**
     * Replaces sources[i] with replacements[i] in one left-to-right pass: at each position the first
     * source (in array order) that matches is replaced, and replaced text is never searched again,
     * so encode and decode tables that share an escape character round-trip.
     */
    public static String multipleReplace(String line, String[] sources, String[] replacements)
    {
        if (line == null)
            return null;
        StringBuffer result = new StringBuffer(line.length());
        int i = 0;
        scan:
        while (i < line.length())
        {
            for (int s = 0; s < sources.length; s++)
            {
                // Empty sources are skipped, since they would match at every position. Earlier
                // sources win when several match at the same spot.
                if (sources[s].length() > 0 && line.startsWith(sources[s], i))
                {
                    result.append(replacements[s]);
                    i += sources[s].length();
                    continue scan;
                }
            }
            // A character that no source matches is copied unchanged.
            result.append(line.charAt(i++));
        }
        return result.toString();
    }

    public static String replaceIllegalChars(String str, char[] illegalChars, char replacement)
    {
        if (str == null)
            return null;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            for (int j = 0; j < illegalChars.length; j++)
            {
                if (chars[i] == illegalChars[j])
                {
                    chars[i] = replacement;
                    break;
                }
            }
        }
        return new String(chars);
    }

    public static String replaceNonAlphaNumericCharacters(String str, char replacement)
    {
        if (str == null)
            return null;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // isLetterOrDigit accepts non-ASCII letters and digits too, so "é" is kept.
            if (!Character.isLetterOrDigit(chars[i]))
                chars[i] = replacement;
        }
        return new String(chars);
    }

    /**
     * Splits on any of the separator characters; empty pieces are dropped, the others are kept as
     * they are.
     */
    public static String[] parseList(String list, String separators)
    {
        // A null list throws here. For example, parseList("a,,b ", ",") gives ["a", "b "].
        StringTokenizer tokenizer = new StringTokenizer(list, separators);
        String[] result = new String[tokenizer.countTokens()];
        for (int i = 0; i < result.length; i++)
            result[i] = tokenizer.nextToken();
        return result;
    }

    /**
     * Like parseList, but each piece is trimmed and pieces left empty are dropped.
     */
    public static String[] parseAndTrimList(String list, String separators)
    {
        String[] pieces = parseList(list, separators);
        ArrayList result = new ArrayList(pieces.length);
        for (int i = 0; i < pieces.length; i++)
        {
            // For example, parseAndTrimList("a, ,b", ",") gives ["a", "b"].
            String piece = pieces[i].trim();
            if (piece.length() > 0)
                result.add(piece);
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * The trimmed pieces in a new set that the caller may change.
     */
    public static Set parseAndTrimListToSet(String list, String separators)
    {
        // The set keeps first-seen order and drops duplicates. A null list gives an empty set.
        Set result = new LinkedHashSet();
        if (list == null)
            return result;
        String[] pieces = parseAndTrimList(list, separators);
        for (int i = 0; i < pieces.length; i++)
            result.add(pieces[i]);
        return result;
    }

    public static String escapeHTMLSpecialCharacters(String str)
    {
        // Since replaced text is never rescanned, "<&" becomes "&lt;&amp;" and the & inside &lt;
        // is not escaped again. Single quotes pass through.
        return multipleReplace(str, new String[] { "&", "<", ">", "\"" },
                               new String[] { "&amp;", "&lt;", "&gt;", "&quot;" });
    }

    /**
     * The key code (java.awt.event.KeyEvent VK_ value) of the first letter or digit of a mnemonic
     * string, or 0 when there is none.
     */
    public static int stringToMnemonic(String str)
    {
        if (isEmpty(str))
            return 0;
        // Only the first non-blank character is looked at: " s" gives 'S' (83) and "&Save" gives
        // 0. Upper-case letters and digits have the same values as their VK_ key codes.
        char c = Character.toUpperCase(str.trim().charAt(0));
        if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            return c;
        return 0;
    }

    /**
     * Breaks text into lines of at most width characters at blanks; a word longer than width stands
     * on a line of its own. Line breaks in the text are kept.
     */
    public static String[] wordWrap(String text, int width)
    {
        // A null text throws.
        ArrayList lines = new ArrayList();
        // The limit -1 keeps trailing empty pieces, so "a\n" yields the lines "a" and "".
        String[] paragraphs = text.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++)
        {
            StringBuffer line = new StringBuffer();
            // Tabs and carriage returns also separate words and are dropped, and runs of blanks
            // collapse to one space.
            StringTokenizer words = new StringTokenizer(paragraphs[p], " \t\r");
            while (words.hasMoreTokens())
            {
                String word = words.nextToken();
                // A break is made only when the line is non-empty, so an overlong word stands
                // alone. For example, width 5 turns "ab cd ef" into "ab cd" and "ef".
                if (line.length() > 0 && line.length() + 1 + word.length() > width)
                {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0)
                    line.append(' ');
                line.append(word);
            }
            // Every paragraph adds a line, even an empty one.
            lines.add(line.toString());
        }
        return (String[]) lines.toArray(new String[lines.size()]);
    }
}
