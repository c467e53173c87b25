package com.dorratra.util;

/**
 * Helpers for building hash codes field by field: start from a seed such as 17 and fold each field
 * in with accumulateHashCode.
 */
public final class HashCodeUtils
{
    private static final int kMultiplier = 37;

    private HashCodeUtils()
    {
    }

    public static int accumulateHashCode(int hash, int value)
    {
        // For example, seed 17 with fields 3 then 5 gives 17*37+3 = 632, then 632*37+5 = 23389.
        // Overflow wraps silently.
        return hash * kMultiplier + value;
    }

    public static int accumulateHashCode(int hash, boolean value)
    {
        // true counts as 1 and false as 0.
        return accumulateHashCode(hash, value ? 1 : 0);
    }

    public static int accumulateHashCode(int hash, double value)
    {
        return accumulateHashCode(hash, hashDouble(value));
    }

    /**
     * A null object counts as 0.
     */
    public static int accumulateHashCode(int hash, Object value)
    {
        return accumulateHashCode(hash, value == null ? 0 : value.hashCode());
    }

    public static int hashLong(long value)
    {
        // This folds the high 32 bits into the low ones.
        return (int) (value ^ (value >>> 32));
    }

    public static int hashDouble(double value)
    {
        // doubleToLongBits maps every NaN to one value but keeps 0.0 and -0.0 apart.
        return hashLong(Double.doubleToLongBits(value));
    }
}
