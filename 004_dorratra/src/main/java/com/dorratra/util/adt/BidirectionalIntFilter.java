/*
 * Tracks which positions of a source list are visible through a filter, using two index maps kept
 * in step. The forward map sends each source position to its place among the visible ones, or to
 * the sentinel when it is hidden. The reverse map sends each visible place back to its source
 * position, and visible positions keep their source order. hide and show open or close one reverse
 * slot and renumber the later forward targets; insert and remove add or drop a source position,
 * and a new position starts hidden.
 */
package com.dorratra.util.adt;

public final class BidirectionalIntFilter {
    public static final int kFilteredSentinal = -1;

    private int [] fForwardMappings;
    private int [] fReverseMappings;
    /**
     * fSize counts source positions; fFilteredSize counts the visible ones and is the live length
     * of fReverseMappings.
     */
    private int fSize;
    private int fFilteredSize;

    public BidirectionalIntFilter(int size) {
        initialize(size);
    }

    private void initialize(int size) {
        if (size < 0)
        {
            throw new IllegalArgumentException("Size must be non-negative");
        }

        fSize = size;
        fFilteredSize = size;

        // guarantee non-zero size
        int initialCapacity = (fSize == 0 ? 10 : fSize);

        // ensureCapacity grows an array by doubling it, and a zero-length array would never grow
        // that way, which is why the capacity above is never zero.
        fForwardMappings = new int[initialCapacity];
        fReverseMappings = new int[initialCapacity];
        // Setting a size discards any earlier filtering: every position becomes visible and both
        // maps become the identity.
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

    public int getFilteredSize() {
        return fFilteredSize;
    }

    /**
     * index may equal fSize to append. The new position is hidden, so the filtered size stays the
     * same and only reverse entries at or past index move up by one.
     */
    public void insert(int index) {
        if (index < 0 || index > fSize) {
            throw new IllegalArgumentException("index of " + index + " is outside the range [0," + fSize + "]");
        }

        ensureCapacity(fSize + 1);

        if ((fSize - index) > 0) {
            System.arraycopy(fForwardMappings, index, fForwardMappings, index + 1, fSize - index);
        }

        fForwardMappings[index] = kFilteredSentinal; 

        for (int i = 0; i < fFilteredSize; ++i) {
            if (fReverseMappings[i] >= index) {
                ++fReverseMappings[i];
            }
        }

        ++fSize;
    }

    public void remove(int index) {
        if (index < 0 || index >= fSize) {
            throw new IllegalArgumentException("index of " + index + " is outside the range [0," + fSize + ")");
        }

        // Hiding first removes the position from the reverse map, so afterwards no reverse entry
        // equals index and the loop below only lowers the entries above it.
        hide(index);

        --fSize;
        if ((fSize - index) > 0) {
            System.arraycopy(fForwardMappings, index + 1, fForwardMappings, index, (fSize - index));
        }

        for (int i = 0; i < fFilteredSize; ++i) {
            if (fReverseMappings[i] >= index) {
                --fReverseMappings[i];
            }
        }
    }

    /**
     * Swaps visibility between the two positions when exactly one of them is visible; if both are
     * visible or both are hidden, nothing changes.
     */
    public void move(int oldIndex, int newIndex) {
        if (oldIndex < 0 || oldIndex >= fSize) {
            throw new IllegalArgumentException("old index of " + oldIndex + " is outside the range [0," + fSize + ")");
        }
        if (newIndex < 0 || newIndex >= fSize) {
            throw new IllegalArgumentException("new index of " + newIndex + " is outside the range [0," + fSize + ")");
        }

        int oldTarget = fForwardMappings[oldIndex];
        int newTarget = fForwardMappings[newIndex];

        if (oldTarget == kFilteredSentinal && newTarget != kFilteredSentinal) {
            show(oldIndex);
            hide(newIndex);
        }
        else if (oldTarget != kFilteredSentinal && newTarget == kFilteredSentinal) {
            hide(oldIndex);
            show(newIndex);
        }
    }

    public void hide(int index) {
        if (index < 0 || index >= fSize) {
            throw new IllegalArgumentException("index of " + index + " is outside the range [0," + fSize + ")");
        }

        int oldTarget = fForwardMappings[index];

        // Example: with four visible positions, hide(1) gives forward [0,-1,1,2], reverse [0,2,3]
        // and a filtered size of 3.
        if (oldTarget != kFilteredSentinal) {
            fForwardMappings[index] = kFilteredSentinal;

            for (int i = index + 1; i < fSize; ++i) {
                if (fForwardMappings[i] != kFilteredSentinal) {
                    --fForwardMappings[i];
                }
            }

            --fFilteredSize;
            if ((fFilteredSize - oldTarget) > 0) {
                System.arraycopy(fReverseMappings, oldTarget + 1, fReverseMappings, oldTarget, (fFilteredSize - oldTarget));
            }
        }
    }

    /**
     * Searches back from index for the nearest visible position and returns the slot just after
     * its target, or 0 when none comes before it, so visible positions stay in source order.
     */
    private int findInsertionTarget(int index) {

        for (int i = index; i >= 0; --i) {
            if (fForwardMappings[i] != kFilteredSentinal) {
                return fForwardMappings[i] + 1;
            }
        }
        return 0;
    }

    public void show(int index) {

        if (index < 0 || index >= fSize) {
            throw new IllegalArgumentException("index of " + index + " is outside the range [0," + fSize + ")");
        }

        if (fForwardMappings[index] == kFilteredSentinal) {

            // Example: from forward [0,-1,1,2], show(1) takes target 1 from position 0 and raises
            // the later targets to give [0,1,2,3]. It then opens slot 1 in reverse [0,2,3] and
            // stores 1 there, giving [0,1,2,3].
            int newTarget = findInsertionTarget(index);
            fForwardMappings[index] = newTarget;

            for (int i = index + 1; i < fSize; ++i) {
                if (fForwardMappings[i] != kFilteredSentinal) {
                    ++fForwardMappings[i];
                }
            }

            if ((fFilteredSize - newTarget) > 0) {
                System.arraycopy(fReverseMappings, newTarget, fReverseMappings, newTarget + 1, (fFilteredSize - newTarget));
            }
            fReverseMappings[newTarget] = index;
            ++fFilteredSize;
        }
    }

    public int mapIndex(int srcIndex) {
        if (srcIndex < 0 || srcIndex >= fSize) {
            throw new IllegalArgumentException("index of " + srcIndex + " is outside the range [0," + fSize + ")");
        }
        return fForwardMappings[srcIndex];
    }

    public int reverseMapIndex(int destIndex) {
        if (destIndex < 0 || destIndex >= fFilteredSize) {
            throw new IllegalArgumentException("index of " + destIndex + " is outside the range [0," + fFilteredSize + ")");
        }
        return fReverseMappings[destIndex];
    }

    public Object clone() {
        // The constructor builds identity arrays, and these are then replaced by copies of this
        // object's arrays.
        BidirectionalIntFilter clone = new BidirectionalIntFilter(this.fSize);

        clone.fForwardMappings = this.fForwardMappings.clone();
        clone.fReverseMappings = this.fReverseMappings.clone();
        clone.fFilteredSize = this.fFilteredSize;
        return clone;
    }
}
