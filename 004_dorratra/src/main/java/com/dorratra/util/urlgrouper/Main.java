/*
 * Reads an access log from a file argument or from standard input, collects request URL paths with
 * UrlSucker and groups them with UrlGrouper. It then prints an IntroscopeAgent.profile snippet: a
 * keys property, then each group's pathprefix and format lines. A single argument starting with
 * -h, in any case, prints usage instead.
 */
package com.dorratra.util.urlgrouper;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * This class prints an IntroscopeAgent.profile snippet to stdout
 * for a given access log file, or for a log piped to stdin.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		if (args.length == 1 && args[0].toLowerCase().startsWith("-h")) {
			System.out.println("Usage: provide a log file name or no arguments to pipe log to stdin");
			return;
		}
		
		String fileName = "<stdin>";
		// Standard input is the default reader, replaced only when a readable file is named;
		// arguments after the first are ignored.
		Reader r = new InputStreamReader(System.in);
		if (args.length > 0) {
			File file = new File(args[0]);
			fileName = file.getPath();
			if (!file.exists() || !file.canRead()) {
				System.out.println("Can't read file: " + args[0]);
				return;
			}
			r = new FileReader(file);
		}

		UrlSucker suck = new UrlSucker(r);
		// UrlSucker reads the whole stream in its constructor, so the reader can be closed before
		// grouping.
		r.close();		
		UrlGrouper grouper = new UrlGrouper(suck.getAllUrlPaths());
		UrlGroup[] groups = grouper.getGroups();

		// output answer
		System.out.println("");
		System.out.println("# auto-configured URL groups from " + fileName);
		System.out.println("# put this in your IntroscopeAgent.profile to ");
		System.out.println("# configure URL groups for your applications");
		System.out.println("");
		System.out.println(makeKeysProperty(groups));		
		System.out.println("");
		for (int i=0; i < groups.length; i++) {
			System.out.println(groups[i].toString());
		}

	}

	private static String makeKeysProperty(UrlGroup[] groups) {
		String s = "introscope.agent.urlgroup.keys=";
		for (int i=0; i < groups.length; i++) {
			// A comma goes between keys only; for example, keys a and b give a,b.
			s += groups[i].getKey() + ((i != groups.length - 1) ? "," : "");
		}
		return s;
	}
}
