package org.acra;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.HashMap;

import unnamed.CrashReports;
import unnamed.ReportPoster;
import unnamed.StackTraceFilter;
import unnamed.ToastThread;

/**
 * Stand-in for the crash-reporting library's reporter, which no registry serves in the form the
 * app calls: one shared instance that keeps the custom values the app gives it and the user's
 * comment, and posts the pending reports (the ".stacktrace" files in the app's files folder) to
 * the report address, which the system property crash.report.url sets (this machine when unset).
 * It records no crashes itself. CrashReportDialog gives it its context and toast text.
 */
public class ErrorReporter {

	static final String ADDRESS_PROPERTY = "crash.report.url";

	private static final ErrorReporter instance = new ErrorReporter();

	final HashMap<String, String> customData = new HashMap<String, String>();
	final Bundle resources = new Bundle();
	Context context;
	private String comment;

	public static ErrorReporter getInstance() {
		return instance;
	}

	// Keeps a custom value that goes with every report
	public void addCustomData(String key, String value) {
		customData.put(key, value);
	}

	public static Context getContext(ErrorReporter reporter) {
		return reporter.context;
	}

	// Resource ids of the texts shown, under RES_TOAST_TEXT and RES_DIALOG_OK_TOAST
	public static Bundle getResources(ErrorReporter reporter) {
		return reporter.resources;
	}

	// Keeps the user's comment for the pending reports
	public void setUserComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Posts each pending report with the custom values and a comment (userComment, else the kept
	 * one), deleting it once posted; a report that fails stays pending. Unless silent, first shows
	 * the toast.
	 */
	public void checkAndSendReports(Context context, String userComment, boolean silent) {
		if (!silent) {
			new ToastThread(this).start();
		}
		String sentComment = userComment != null ? userComment : comment != null ? comment : "";
		comment = null;
		for (File report : pendingReports(context)) {
			try {
				HashMap<String, String> parameters = new HashMap<String, String>(customData);
				parameters.put("comment", sentComment);
				parameters.put("stacktrace", read(report));
				ReportPoster.post(parameters, new URL(System.getProperty(ADDRESS_PROPERTY, "http://localhost:8080/crash-reports")));
				report.delete();
			} catch (Exception e) {
				Log.e(CrashReports.LOG_TAG, "Could not send " + report.getName(), e);
			}
		}
	}

	// Deletes the pending reports
	public void deletePendingReports() {
		for (File report : pendingReports(context)) {
			report.delete();
		}
	}

	private File[] pendingReports(Context context) {
		File[] reports = context.getFilesDir().listFiles(new StackTraceFilter(this));
		return reports != null ? reports : new File[0];
	}

	private static String read(File file) throws Exception {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		in.readFully(data);
		in.close();
		return new String(data, "UTF-8");
	}
}
