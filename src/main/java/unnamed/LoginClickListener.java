/*
 * Login button handler: reads the typed user name and password, hands them to
 * WebLogin.performLogin for this login activity, and only then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorberia.c.WebLogin;

public class LoginClickListener implements DialogInterface.OnClickListener {
	
	final WebLogin login;
	
	private final EditText userField;

	private final EditText passField;

	public LoginClickListener(WebLogin login, EditText userField, EditText passField) {
		
		this.login = login;
		
		this.userField = userField;
		
		this.passField = passField;
		
	}

	public void onClick(DialogInterface dialog, int id) {
		
		WebLogin.performLogin(login, userField.getText().toString(), passField.getText().toString());
		
		dialog.dismiss();
	
	}
}
