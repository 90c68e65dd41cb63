/*
 * Does the same bottom scroll as PasscodeDisableScrollRunnable, but reaches the list screen
 * through a PasscodeClickListener owner's listDetail field.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import com.lorberia.R;

class ScrollToBottomRunnable implements Runnable {


	final PasscodeClickListener owner;

	ScrollToBottomRunnable(PasscodeClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run() {
		((ScrollView) this.owner.listDetail
				.findViewById(R.id.scrollView))
				.fullScroll(View.FOCUS_DOWN);
	}
}
