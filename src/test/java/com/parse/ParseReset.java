package com.parse;

/** Test helper: Parse keeps static state across tests in one JVM; this clears it. */
public class ParseReset {
	public static void reset() {
		Parse.destroy();
	}
}
