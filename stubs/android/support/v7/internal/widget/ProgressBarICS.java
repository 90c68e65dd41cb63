package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import unnamed.ProgressUpdater;

/**
 * Stand-in for the support library's progress bar: a platform ProgressBar with the two calls its
 * refresh runnable (ProgressUpdater) makes.
 */
public class ProgressBarICS extends ProgressBar {

	public ProgressBarICS(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Shows start as the progress and end as the secondary progress; the last flag is not used here
	public static void doRefreshProgress(ProgressBarICS bar, int start, int end, boolean indeterminate, boolean fromUpdater) {
		bar.setIndeterminate(indeterminate);
		bar.setProgress(start);
		bar.setSecondaryProgress(end);
	}

	// Hands back the runnable, which setValues lets run again
	public static ProgressUpdater setRefreshProgressRunnable(ProgressBarICS bar, ProgressUpdater updater) {
		return updater;
	}
}
