/*
 * An axis-aligned rectangle in double coordinates, given as x and y minimum and maximum and not
 * changed after construction. It offers inclusive containment, exact field-wise equality, and a
 * hash code built from the same four fields.
 */
package com.dorratra.ui;

import com.dorratra.util.HashCodeUtils;

public class Bounds {
    private double fXMin;
    private double fXMax;
    private double fYMin;
    private double fYMax;

    /**
     * The values are stored as given, with no check that a minimum is at most its maximum.
     */
    public Bounds(final double xMin, final double xMax,
                  final double yMin, final double yMax) {
        fXMin = xMin;
        fXMax = xMax;
        fYMin = yMin;
        fYMax = yMax;
    }

    public double getXMin() {
        return fXMin;
    }

    public double getXMax() {
        return fXMax;
    }

    public double getYMin() {
        return fYMin;
    }

    public double getYMax() {
        return fYMax;
    }

    /**
     * Inclusive on every edge, so a Bounds contains itself and any box that shares an edge with
     * it: (0,10,0,10) contains (0,5,2,10).
     */
    public boolean contains(final Bounds b) {
        if (fXMin <= b.fXMin &&
            fXMax >= b.fXMax &&
            fYMin <= b.fYMin &&
            fYMax >= b.fYMax)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof Bounds) {
            Bounds b = (Bounds)o;
            // Exact double comparison with no tolerance; a subclass instance also passes the
            // instanceof test.
            if (fXMin == b.fXMin &&
                fXMax == b.fXMax &&
                fYMin == b.fYMin &&
                fYMax == b.fYMax)
            {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in the four fields in the same order that equals compares them.
        int result = 17;
        result = HashCodeUtils.accumulateHashCode(result, HashCodeUtils.hashDouble(fXMin));
        result = HashCodeUtils.accumulateHashCode(result, HashCodeUtils.hashDouble(fXMax));
        result = HashCodeUtils.accumulateHashCode(result, HashCodeUtils.hashDouble(fYMin));
        result = HashCodeUtils.accumulateHashCode(result, HashCodeUtils.hashDouble(fYMax));
        return result;
    }
}
