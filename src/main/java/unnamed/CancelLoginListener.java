package unnamed;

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
		
		// -1 equals Activity.RESULT_OK, so the caller receives an OK result when this activity
		// finishes.
		login.setResult(-1);
		
		login.finish();
		
	}

}
