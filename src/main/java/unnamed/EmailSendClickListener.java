/*
 * Send button of the email form. It reads the sender, recipient and subject text at click time and
 * passes them, with the include-sublists setting, to Things.runEmail. Then it closes the form and
 * the dialog that opened it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lorberia.c.Things;

//Send
class EmailSendClickListener implements DialogInterface.OnClickListener {
final EmailDialogClickListener emailListener;
private final TextView sendingEmailAddress;
private final TextView toInput;
private final TextView subjectInput;
private final AlertDialog dialog;
EmailSendClickListener(EmailDialogClickListener emailListener, TextView sendingEmailAddress, TextView toInput, TextView subjectInput, AlertDialog dialog) {
this.emailListener = emailListener;
this.sendingEmailAddress = sendingEmailAddress;
this.toInput = toInput;
this.subjectInput = subjectInput;
this.dialog = dialog;
}
@Override
public void onClick(DialogInterface dialog, int id) {
Things.runEmail(emailListener.things,
sendingEmailAddress.getText().toString(),
toInput.getText().toString(), subjectInput.getText()
.toString(), Things.isIncludeSublists(emailListener.things));
// The dialog parameter is the email form, while this.dialog is the outer dialog captured at
// construction. Both are dismissed after runEmail returns.
dialog.dismiss();
this.dialog.dismiss();
}
}
