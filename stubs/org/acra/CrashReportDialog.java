package org.acra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorberia.R;

import unnamed.CancelReportClickListener;
import unnamed.SendReportClickListener;

/**
 * Stand-in for the crash-reporting library's crash dialog: a screen with the comment field and the
 * Send and Cancel buttons (android.R.id.button1 and button2) that SendReportClickListener and
 * CancelReportClickListener serve.
 */
public class CrashReportDialog extends Activity {

	// A comment sent in place of the field's text; nothing here sets it
	public String userComment;
	private EditText comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ErrorReporter reporter = ErrorReporter.getInstance();
		reporter.context = getApplicationContext();
		reporter.resources.putInt("RES_TOAST_TEXT", R.string.crash_report_sending);
		comment = new EditText(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(comment);
		layout.addView(button(android.R.id.button1, "Send", new SendReportClickListener(this, ErrorReporter.getResources(reporter))));
		layout.addView(button(android.R.id.button2, "Cancel", new CancelReportClickListener(this)));
		setContentView(layout);
	}

	private Button button(int id, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	public static EditText getCommentField(CrashReportDialog dialog) {
		return dialog.comment;
	}
}
