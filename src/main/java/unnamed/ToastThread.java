package unnamed;

import android.os.Looper;
import android.widget.Toast;

import org.acra.ErrorReporter;

/**
 * Thread that shows the reporter's configured toast text. It prepares its own Looper because Toast
 * needs one, and loop then keeps the thread running.
 */
public class ToastThread extends Thread {

	final ErrorReporter reporter;

	public ToastThread(ErrorReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(ErrorReporter.getContext(reporter), ErrorReporter.getResources(reporter).getInt("RES_TOAST_TEXT"),
				Toast.LENGTH_LONG).show();
		Looper.loop();
	}

}
