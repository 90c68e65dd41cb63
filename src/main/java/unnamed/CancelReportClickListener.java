/*
 * Deletes the pending crash reports through the shared ErrorReporter instance, then finishes the
 * crash dialog, so a click drops the reports instead of sending them.
 */
package unnamed;

import android.view.View;

import org.acra.CrashReportDialog;
import org.acra.ErrorReporter;

public class CancelReportClickListener implements View.OnClickListener {

	final CrashReportDialog dialog;

	public CancelReportClickListener(CrashReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final ErrorReporter errorReporter = ErrorReporter.getInstance();

		errorReporter.deletePendingReports();
		dialog.finish();
	}

}
