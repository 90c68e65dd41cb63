/*
 * Runnable that pushes its stored start, end and indeterminate values to a progress bar, then
 * hands itself back to the bar via setRefreshProgressRunnable; setValues changes what the next run
 * applies.
 */
package unnamed;

import android.support.v7.internal.widget.ProgressBarICS;

public class ProgressUpdater implements Runnable {
	final ProgressBarICS progressBar;
	private int startValue;
	private int endValue;
	private boolean indeterminate;

	public ProgressUpdater(ProgressBarICS p, int s, int e, boolean indeterminate){
		progressBar=p;
		startValue=s;
		endValue=e;
		this.indeterminate=indeterminate;
	}
	
	@Override
	public void run(){
		ProgressBarICS.doRefreshProgress(progressBar, startValue, endValue, indeterminate, true);
		ProgressBarICS.setRefreshProgressRunnable(progressBar, this);
	}

	public void setValues(int s, int e, boolean indeterminate){
		startValue=s;
		endValue=e;
		this.indeterminate=indeterminate;
	}
		
}
