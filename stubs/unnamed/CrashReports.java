package unnamed;

/**
 * Stand-in for the crash-reporting library's class that holds its log tag (ReportPoster logs
 * under it).
 */
public class CrashReports {

	public static final String LOG_TAG = "CrashReports";
}
