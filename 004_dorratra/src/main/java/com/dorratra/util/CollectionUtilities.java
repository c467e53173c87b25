package com.dorratra.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.List;

public class CollectionUtilities {

	/**
	 * Dumps the contents of the list to a stream.
	 */
	public static void dumpList(List list, PrintStream ps) {
		ps.println("class = " + list.getClass().getName() + ", size = "
				+ list.size() + ", indexed contents follow:");
		// Uses get(i), so a LinkedList makes this quadratic.
		for (int i = 0; i < list.size(); i++) {
			ps.println("\t " + i + ": " + list.get(i));
		}
	}

	/**
	 * Dumps the contents of the list to a writer.
	 */
	public static void dumpList(List list, PrintWriter pw) {
		pw.println("class = " + list.getClass().getName() + ", size = "
				+ list.size() + ", indexed contents follow:");
		for (int i = 0; i < list.size(); i++) {
			pw.println("\t " + i + ": " + list.get(i));
		}
	}

}
