/*
 * File filter that accepts only names ending in .stacktrace; neither the directory nor the held
 * reporter changes the result.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

import org.acra.ErrorReporter;

public class StackTraceFilter implements FilenameFilter {

	final ErrorReporter reporter;

	public StackTraceFilter(ErrorReporter reporter) {
		this.reporter = reporter;
	}

	public boolean accept(File dir, String name) {
		return name.endsWith(".stacktrace");
	}
	
}
