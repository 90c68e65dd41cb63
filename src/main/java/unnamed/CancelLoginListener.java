package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorberia.c.WebLogin;

public class CancelLoginListener implements DialogInterface.OnClickListener {
	
	final WebLogin login;

	public CancelLoginListener(WebLogin login) {
		
		this.login = login;
	
	}

	public void onClick(DialogInterface dialog, int id) {
		
		// finish this activity
		
		dialog.dismiss();
		
		// The caller does not take a cancelled login as done.
		login.setResult(Activity.RESULT_CANCELED);
		
		login.finish();
		
	}

}
