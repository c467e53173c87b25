/*
 * Holds int values last in, first out in a growable array, where fCurrentIndex marks the top slot
 * and -1 means empty; peek and pop throw EmptyStackException when nothing is stored.
 */
package com.dorratra.util.adt;

import java.util.EmptyStackException;

public final class IntStack {

    static final int kDefaultCapacity = 32;
    private int[] fStack;
    private int fCurrentIndex; // points to top of stack

    public IntStack() {
        super();
        fStack = new int[kDefaultCapacity];
        fCurrentIndex = -1;
    }

    /**
     * Only moves the top index back; old values stay in the array until later pushes overwrite
     * them, and the grown capacity is kept.
     */
    public void reset() {
        fCurrentIndex = -1;
    }

    public boolean isEmpty() {
        return (fCurrentIndex == -1);
    }

    public void push(int num) {
        fCurrentIndex++;
        // The index is advanced before this check, so the 33rd push on a 32-slot array reaches
        // index 32 and copies into 64 slots before storing.
        if (fCurrentIndex >= fStack.length) {
            // expand by 2x
            int[] newStack = new int[fStack.length * 2];
            System.arraycopy(fStack, 0, newStack, 0, fStack.length);
            fStack = newStack;
        }
        fStack[fCurrentIndex] = num;
    }

    public int peek() {
        if (isEmpty()) {
            throw new EmptyStackException();
        } else {
            return fStack[fCurrentIndex];
        }
    }

    public int pop() {
        if (isEmpty()) {
            throw new EmptyStackException();
        } else {
            int val = fStack[fCurrentIndex];
            fCurrentIndex--;
            return val;
        }
    }
}
