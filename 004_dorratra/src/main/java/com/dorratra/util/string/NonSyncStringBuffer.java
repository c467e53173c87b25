/*
 * Builds a string from appended pieces in a plain, unsynchronized char array that grows to exactly
 * the length needed. The two- and three-string constructors size the array to the sum of their
 * inputs, so their appends never reallocate.
 */
package com.dorratra.util.string;

public final class NonSyncStringBuffer {
    private static int kDefaultSize = 256;

    private char[] fString;
    private int fStringLength = 0;

    public NonSyncStringBuffer(int size) {
        fString = new char[size];
    }

    public NonSyncStringBuffer(String s1, String s2) {
        this(s1.length() + s2.length());
        append(s1);
        append(s2);
    }

    public NonSyncStringBuffer(String s1, String s2, String s3) {
        this(s1.length() + s2.length() + s3.length());
        append(s1);
        append(s2);
        append(s3);
    }

    public NonSyncStringBuffer() {
        this(kDefaultSize);
    }

    /**
     * Grows only when the used length plus size exceeds capacity, and then to exactly that sum.
     * For example, 256 slots with 250 used and a 10-char append become 260.
     */
    private void addSize(int size) {
        if (fString.length < fStringLength + size) {
            char[] oldString = fString;
            fString = new char[fStringLength + size];
            System.arraycopy(oldString, 0, fString, 0, oldString.length);
        }
    }

    public void append(String s) {
        int sLen = s.length();
        addSize(sLen);
        s.getChars(0, sLen, fString, fStringLength);
        fStringLength += sLen;
    }

    /**
     * Copies only the first fStringLength chars, so any spare capacity never appears in the
     * result.
     */
    public String toString() {
        return new String(fString, 0, fStringLength);
    }

    public static String concat(String s1, String s2, String s3) {
        return new NonSyncStringBuffer(s1, s2, s3).toString();
    }
}
