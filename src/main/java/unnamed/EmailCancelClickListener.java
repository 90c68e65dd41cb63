/*
 * Cancel button of the email form dialog. It dismisses only that form, leaving the dialog that
 * opened it showing.
 */
package unnamed;

import android.content.DialogInterface;

class EmailCancelClickListener implements DialogInterface.OnClickListener{
final EmailDialogClickListener emailListener;
EmailCancelClickListener(EmailDialogClickListener emailListener) {
	this.emailListener = emailListener;
	}
      @Override
      public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				}
				}
