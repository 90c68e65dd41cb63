/*
 * Send button handler for the crash dialog. If the comment field exists, its text is copied into
 * the shared ErrorReporter. It then starts a ReportSender thread carrying the dialog's
 * userComment, shows the configured toast when its resource id is nonzero, and finishes the
 * dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.Objects;

import org.acra.CrashReportDialog;
import org.acra.ErrorReporter;

public class SendReportClickListener implements View.OnClickListener {

	final CrashReportDialog dialog;
	private final Bundle bundle;

	public SendReportClickListener(CrashReportDialog dialog, Bundle bundle) {
		this.dialog = dialog;
		this.bundle = bundle;
	}

	@Override
	public void onClick(View v) {
		final ErrorReporter reporter = ErrorReporter.getInstance();
		if (CrashReportDialog.getCommentField(dialog) != null) {
			reporter.setUserComment(CrashReportDialog.getCommentField(dialog).getText().toString());
		}

		final ReportSender sender = new ReportSender(Objects.requireNonNull(reporter));
		sender.setUserComment(dialog.userComment);
		// Sending runs on its own thread, so the click returns without waiting for the upload.
		sender.start();

		final int toastId = bundle.getInt("RES_DIALOG_OK_TOAST");
		if (toastId != 0) {
			Toast.makeText(dialog.getApplicationContext(), toastId, Toast.LENGTH_LONG).show();
		}
		dialog.finish();        

	}

}
