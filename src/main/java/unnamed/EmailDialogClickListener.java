/*
 * Opens an email form when clicked. It inflates the form layout, fills the sender from the stored
 * sendingEmailAddress preference and the subject from the current list's title, then shows the
 * form as a dialog. The Send button passes the three fields and the outer dialog to
 * EmailSendClickListener, which sends and closes both dialogs. Cancel closes only the form.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorberia.R;
import com.lorberia.c.Things;

public class EmailDialogClickListener implements View.OnClickListener {
	final Things things;
	private final LayoutInflater inflater;
	private final AlertDialog dialog;

	public EmailDialogClickListener(Things things,
			LayoutInflater inflater, AlertDialog dialog) {
		this.things = things;
		this.inflater = inflater;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View msgView) {
		View layout = inflater.inflate(R.layout.email_form, null);
		final TextView sendingEmailAddress = (TextView) layout
				.findViewById(R.id.from);
		final TextView toInput = (TextView) layout.findViewById(R.id.to);
		// The view with the subject id is held as subjectInput and is filled with the current list's title.
		final TextView subjectInput = (TextView) layout.findViewById(R.id.subject);
		sendingEmailAddress.setText(AppHelper
				.getStringPref("sendingEmailAddress"));
		subjectInput.setText(Things.getCurrentList(things).getTitle());
		// When a sender address is already stored, focus moves to the recipient field so typing
		// starts there.
		if (!sendingEmailAddress.getText().toString().equals(""))
			toInput.requestFocus();
		// The Things activity serves as the dialog's context.
		AlertDialog.Builder builder = new AlertDialog.Builder(things);
		builder.setTitle("Email List")
				.setView(layout)
				.setPositiveButton("Send",
						new EmailSendClickListener(this, sendingEmailAddress, toInput, subjectInput, dialog))
				.setNegativeButton("Cancel", new EmailCancelClickListener(this));
		AlertDialog emailDialog = builder.create();
		emailDialog.show();
	}

}
