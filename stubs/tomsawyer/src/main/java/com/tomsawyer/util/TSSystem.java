// Stand-in for TomSawyer's system utilities (not served anywhere).
package com.tomsawyer.util;

public class TSSystem {

    public static void printException(Throwable t) {
        t.printStackTrace();
    }
}
