package org.acra;

import java.util.HashMap;

/**
 * Stand-in for the crash-reporting library's reporter, which no registry serves in the form the
 * app calls: one shared instance that keeps the custom values the app gives it for its reports.
 */
public class ErrorReporter {

	private static final ErrorReporter instance = new ErrorReporter();

	final HashMap<String, String> customData = new HashMap<String, String>();

	public static ErrorReporter getInstance() {
		return instance;
	}

	// Keeps a custom value that goes with every report
	public void a(String key, String value) {
		customData.put(key, value);
	}
}
