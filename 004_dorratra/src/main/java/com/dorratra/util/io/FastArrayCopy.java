package com.dorratra.util.io;

/**
 * Wrapper Class to do fast copies for small amounts of bytes regardless of where they begin.
 * 
 */

public final class FastArrayCopy
{
    /**
     * Copies len bytes from source to dest. Lengths up to 16 are copied one byte at a time, and
     * longer ones go to System.arraycopy. The short copies run forward, so overlapping ranges in
     * one array behave differently from System.arraycopy when destOffset is the greater.
     */
    public static final void copy(byte source[], int sourceOffset,
                           byte dest[], int destOffset,
                           int len)
    {
        copy16(source,sourceOffset,dest,destOffset,len);
    }

    private static final void copy16(byte source[], int sourceOffset,
                                    byte dest[], int destOffset,
                                    int len) {
        // In this branch a zero or negative len copies nothing and throws nothing, where
        // System.arraycopy would reject a negative length.
        if (len <= 16) {
            switch (len) {
               default:
                   return;
               // The cases fall through on purpose: entering at case n runs exactly n assignments,
               // each advancing both offsets. With len 3, source[s..s+2] lands in dest[d..d+2].
               case 16:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 15:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 14:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 13:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 12:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 11:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 10:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 9:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 8:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 7:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 6:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 5:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 4:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 3:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 2:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 1:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
            }
        } else
            System.arraycopy(source, sourceOffset, dest, destOffset, len);
    }

    /**
     * Same scheme as copy16 with a threshold of 8; only the benchmark calls it.
     */
    private static final void copy8(byte source[], int sourceOffset,
                                    byte dest[], int destOffset,
                                    int len) {
        if (len <= 8) {
            switch (len) {
               default:
                   return;
               case 8:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 7:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 6:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 5:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 4:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 3:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 2:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
               case 1:
                   dest[ destOffset++ ] = source[ sourceOffset++ ];
            }
        } else
            System.arraycopy(source, sourceOffset, dest, destOffset, len);
    }

    /**
     * Plain loop used as a baseline in the benchmark; a len of zero or less copies nothing.
     */
    private static final void copyLoop(byte source[], int sourceOffset,
                                byte dest[], int destOffset,
                                int len)
    {
        while(len-- > 0)
             dest[destOffset++] = source[sourceOffset++];
    }

    /**
     * Times 2,000,000 copies of size bytes with each method in turn and prints wall-clock
     * milliseconds. Buffer contents do not matter, and later methods run after earlier ones have
     * warmed up the JIT.
     */
    private static void test(final int size)
    {
        byte []buffer = new byte[size];
        byte []buffer2 = new byte[size];

        long start_time = System.currentTimeMillis();
        for(int i=0;i<2000000; i++)
            copy8(buffer,0,buffer2,0,size);
        long time = (System.currentTimeMillis() - start_time);
        System.out.println("Copy8 of Size: "+size+", Time(ms): "+time);

        long start_time1 = System.currentTimeMillis();
        for(int i=0;i<2000000; i++)
            System.arraycopy(buffer,0,buffer2,0,size);
        long time1 = (System.currentTimeMillis() - start_time1);
        System.out.println("System.arraycopy of Size: "+size+", Time(ms): "+time1);

        long start_time2 = System.currentTimeMillis();
        for(int i=0;i<2000000; i++)
            copyLoop(buffer,0,buffer2,0,size);
        long time2 = (System.currentTimeMillis() - start_time2);
        System.out.println("Loop of Size: "+size+", Time(ms): "+time2);

        long start_time3 = System.currentTimeMillis();
        for(int i=0;i<2000000; i++)
            copy16(buffer,0,buffer2,0,size);
        long time3 = (System.currentTimeMillis() - start_time3);
        System.out.println("Copy16 of Size: "+size+", Time(ms): "+time3);

        System.out.println();
    }

    /**
     * Sizes sit below, at and above the 8 and 16 thresholds so each copy path is timed.
     */
    public static void main(String []args)
    {
        test(1);
        test(4);
        test(8);
        test(16);
        test(32);
        test(2048);
    }
}
