/*
 * Holds a permutation of 0..size-1 in two arrays kept as each other's inverse: forward maps source
 * to destination, and reverse maps destination to source. insert and remove grow or shrink both
 * sides by one and renumber the entries past the touched index. setMapping swaps two destinations,
 * and moveMapping takes one source's destination out of the destination order and puts it back at
 * a new place. The arrays start at the given size, or 10 when that is zero, and double when more
 * room is needed.
 */
package com.dorratra.util.adt;

public final class BidirectionalIntMapping {

    private int [] fForwardMappings;
    private int [] fReverseMappings;
    private int fSize;

    public BidirectionalIntMapping(int size) {
        initialize(size);
    }

    private void initialize(int size) {
        if (size < 0)
        {
            throw new IllegalArgumentException("Size must be non-negative");
        }

        fSize = size;

        // guarantee non-zero size
        int initialCapacity = (fSize == 0 ? 10 : fSize);

        // Doubling a zero-length array would never add room, so the starting capacity is never
        // zero.
        fForwardMappings = new int[initialCapacity];
        fReverseMappings = new int[initialCapacity];
        for(int i = 0; i < fSize; ++i)
        {
            fForwardMappings[i] = i;
            fReverseMappings[i] = i;
        }
    }

    private void ensureCapacity(int capacity) {
        while(fForwardMappings.length < capacity) {
            int [] newForwardMappings = new int[fForwardMappings.length * 2];
            System.arraycopy(fForwardMappings, 0, newForwardMappings, 0, fForwardMappings.length);
            fForwardMappings = newForwardMappings;

            int [] newReverseMappings = new int[fReverseMappings.length * 2];
            System.arraycopy(fReverseMappings, 0, newReverseMappings, 0, fReverseMappings.length);
            fReverseMappings = newReverseMappings;
        }
    }

    public void setSize(int size) {
        initialize(size);
    }

    public int getSize() {
        return fSize;
    }

    /**
     * The new source's destination goes after all the existing destinations.
     */
    public void insert(int index) {
        insert(index, fSize);
    }

    /**
     * Either index may equal fSize to append, and existing entries at or past them shift up.
     * Example: with identity [0,1], insert(0,1) gives forward [1,0,2] and reverse [1,0,2].
     */
    public void insert(int index, int newTarget) {

        if (index < 0 || index > fSize) {
            throw new IllegalArgumentException("index of " + index + " is outside the range [0," + fSize + "]");
        }
        if (newTarget < 0 || newTarget > fSize) {
            throw new IllegalArgumentException("target of " + newTarget + " is outside the range [0," + fSize + "]");
        }

        ensureCapacity(fSize + 1);

        if ((fSize - index) > 0) {
            System.arraycopy(fForwardMappings, index, fForwardMappings, index + 1, fSize - index);
        }
        if ((fSize - newTarget) > 0) {
            System.arraycopy(fReverseMappings, newTarget, fReverseMappings, newTarget + 1, fSize - newTarget);
        }

        ++fSize;

        // The loop also passes over the two stale slots that the shifts copied open. That is why
        // the new pair is written only after the loop; written earlier, it would be bumped as
        // well.
        for (int i = 0; i < fSize; ++i) {
            if (fForwardMappings[i] >= newTarget) {
                ++fForwardMappings[i];
            }
            if (fReverseMappings[i] >= index) {
                ++fReverseMappings[i];
            }
        }

        fForwardMappings[index] = newTarget;
        fReverseMappings[newTarget] = index;
    }

    public void remove(int index) {
        if (index < 0 || index >= fSize) {
            throw new IllegalArgumentException("index of " + index + " is outside the range [0," + fSize + ")");
        }

        // Example: from forward [1,0,2], remove(0) has oldTarget 1. After the shifts and the
        // lowering of values above 1 and above 0, forward and reverse are both [0,1].
        int oldTarget = fForwardMappings[index];

        --fSize;
        if ((fSize - index) > 0) {
            System.arraycopy(fForwardMappings, index + 1, fForwardMappings, index, (fSize - index));
        }
        if ((fSize - oldTarget) > 0) {
            System.arraycopy(fReverseMappings, oldTarget + 1, fReverseMappings, oldTarget, (fSize - oldTarget));
        }

        for (int i = 0; i < fSize; ++i) {
            if (fForwardMappings[i] > oldTarget) {
                --fForwardMappings[i];
            }
            if (fReverseMappings[i] > index) {
                --fReverseMappings[i];
            }
        }

    }

    public int mapIndex(int srcIndex) {
        if (srcIndex < 0 || srcIndex >= fSize) {
            throw new IllegalArgumentException("index of " + srcIndex + " is outside the range [0," + fSize + ")");
        }
        return fForwardMappings[srcIndex];
    }

    public int reverseMapIndex(int destIndex) {
        if (destIndex < 0 || destIndex >= fSize) {
            throw new IllegalArgumentException("index of " + destIndex + " is outside the range [0," + fSize + ")");
        }
        return fReverseMappings[destIndex];
    }

    /**
     * Gives srcIndex the destination destIndex and hands srcIndex's old destination to whichever
     * source held destIndex, so the arrays stay inverses. When srcIndex already maps to destIndex,
     * the second pair of writes repeats the first.
     */
    public void setMapping(int srcIndex, int destIndex) {

        if (srcIndex < 0 || srcIndex >= fSize) {
            throw new IllegalArgumentException("source index of " + srcIndex + " is outside the range [0," + fSize + ")");
        }
        if (destIndex < 0 || destIndex >= fSize) {
            throw new IllegalArgumentException("dest index of " + destIndex + " is outside the range [0," + fSize + ")");
        }

        int previousDest = fForwardMappings[srcIndex];
        int previousSrc = fReverseMappings[destIndex];

        fForwardMappings[srcIndex] = destIndex;
        fReverseMappings[destIndex] = srcIndex;

        fForwardMappings[previousSrc] = previousDest;
        fReverseMappings[previousDest] = previousSrc;
    }

    /**
     * Example: on the identity of size 4, moveMapping(0,2) gives forward [2,0,1,3] and reverse
     * [1,2,0,3]: source 0 moves to destination 2, and sources 1 and 2 slide down.
     */
    public void moveMapping(int srcIndex, int destIndex) {

        if (srcIndex < 0 || srcIndex >= fSize) {
            throw new IllegalArgumentException("source index of " + srcIndex + " is outside the range [0," + fSize + ")");
        }
        if (destIndex < 0 || destIndex >= fSize) {
            throw new IllegalArgumentException("dest index of " + destIndex + " is outside the range [0," + fSize + ")");
        }

        int previousDest = fForwardMappings[srcIndex];

        // For each entry, lowering values above previousDest closes the old gap and raising values
        // at or above destIndex opens the new one. srcIndex's own entry is adjusted too, but it is
        // overwritten just after.
        for (int i = 0; i < fSize; ++i) {
            if (fForwardMappings[i] > previousDest) {
                --fForwardMappings[i];
            }
            if (fForwardMappings[i] >= destIndex) {
                ++fForwardMappings[i];
            }
        }
        fForwardMappings[srcIndex] = destIndex;

        // Shift down
        if ((fSize - previousDest - 1) > 0) {
            System.arraycopy(fReverseMappings, previousDest + 1, fReverseMappings, previousDest, (fSize - previousDest - 1));
        }
        // Entries above srcIndex are lowered here and raised again after the shift up, so those
        // source indices end where they began. The slot at destIndex is written last.
        for (int i = 0; i < fSize; ++i) {
            if (fReverseMappings[i] > srcIndex) {
                --fReverseMappings[i];
            }
        }

        // Shift up
        if ((fSize - destIndex - 1) > 0) {
            System.arraycopy(fReverseMappings, destIndex, fReverseMappings, destIndex + 1, (fSize - destIndex - 1));
        }
        for (int i = 0; i < fSize; ++i) {
            if (fReverseMappings[i] >= srcIndex) {
                ++fReverseMappings[i];
            }
        }

        fReverseMappings[destIndex] = srcIndex;
    }

    public Object clone() {
        BidirectionalIntMapping clone = new BidirectionalIntMapping(this.fSize);

        clone.fForwardMappings = this.fForwardMappings.clone();
        clone.fReverseMappings = this.fReverseMappings.clone();
        return clone;
    }

}
