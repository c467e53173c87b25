/*
 * Stack of long values kept last in, first out in an array that doubles when full; fCurrentIndex
 * points at the top element and is -1 when the stack is empty.
 */
package com.dorratra.util.adt;

import java.util.EmptyStackException;

public final class LongStack {

    static final int kDefaultCapacity = 32;
    private long[] fStack;
    private int fCurrentIndex; // points to top of stack

    public LongStack() {
        super();
        fStack = new long[kDefaultCapacity];
        fCurrentIndex = -1;
    }

    /**
     * Keeps the array and its old values and only sets the top index to -1, so the capacity
     * already reached stays allocated.
     */
    public void reset() {
        fCurrentIndex = -1;
    }

    public boolean isEmpty() {
        return (fCurrentIndex == -1);
    }

    public void push(long num) {
        fCurrentIndex++;
        // Incrementing first means a full array shows up when the new index equals its length,
        // e.g. index 32 on 32 slots grows it to 64.
        if (fCurrentIndex >= fStack.length) {
            // expand by 2x
            long[] newStack = new long[fStack.length * 2];
            System.arraycopy(fStack, 0, newStack, 0, fStack.length);
            fStack = newStack;
        }
        fStack[fCurrentIndex] = num;
    }

    public long peek() {
        if (isEmpty()) {
            throw new EmptyStackException();
        } else {
            return fStack[fCurrentIndex];
        }
    }

    public long pop() {
        if (isEmpty()) {
            throw new EmptyStackException();
        } else {
            long val = fStack[fCurrentIndex];
            fCurrentIndex--;
            return val;
        }
    }
}
