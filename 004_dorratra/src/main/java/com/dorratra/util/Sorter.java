/*
 * Adapts an IComparer to a Comparator, where lessThan tried both ways decides the sign, and leaves
 * the sorting itself to Arrays.sort.
 */
package com.dorratra.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts arrays in place with an IComparer; the sort is stable.
 */
public final class Sorter
{
    private Sorter()
    {
    }

    public static void sort(Object[] array, final IComparer comparer)
    {
        Arrays.sort(array, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                // When neither element is less than the other the result is 0, so such elements
                // keep their input order.
                if (comparer.lessThan(a, b))
                    return -1;
                if (comparer.lessThan(b, a))
                    return 1;
                return 0;
            }
        });
    }
}
