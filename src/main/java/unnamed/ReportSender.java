package unnamed;

import org.acra.ErrorReporter;

/**
 * This thread send a CrashReport.
 */
public final class ReportSender extends Thread {

	final ErrorReporter reporter;
	/**
	 * Both fields are read on the sending thread, so set them before start(). userComment stays
	 * null unless set.
	 */
	private String userComment = null;
	private boolean silent = false;

	/**
	 * Creates new instance.
	 * 
	 * @param reporter Error Reporter.
	 */
	public ReportSender(ErrorReporter reporter) {
		super();
		this.reporter = reporter;
	}

	/**
	 * Creates new instance.
	 * 
	 * @param reporter Error Reporter.
	 * @param silent Flag passed on to the reporter when sending.
	 */
	public ReportSender(ErrorReporter reporter, boolean silent) {
		super();
		this.reporter = reporter;
		this.silent = silent;
	}

	/**
	 * Runs on this thread, so the caller's thread is not blocked while sending.
	 */
	public void run() {
		reporter.checkAndSendReports(ErrorReporter.getContext(reporter), userComment, silent);
	}    

	void setUserComment(String userComment) {
		this.userComment = userComment;
	}


}
