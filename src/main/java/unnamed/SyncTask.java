/*
 * Runs a full sync off the UI thread while a timer task animates a progress bar when a user id
 * exists. onPreExecute locks the screen orientation and shows the bar, runSync starts the
 * animation and blocks on SyncListener.syncAndWait, and a non-zero result cancels the task.
 * Completion refreshes the list and shows a toast; both completion and cancellation dismiss the
 * bar and unlock the orientation.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

import com.lorberia.c.Things;

import java.util.Timer;

public class SyncTask extends AsyncTask<Void, Integer, Void> implements IntValue
{
        final Things things;
        
        private ProgressDialog progress;
        
        /**
         * Number of sync steps; the bar's maximum is ten times this, 7 giving 70.
         */
        private int steps;
        
        private int result;
        
        public SyncTask(Things things) {
        	super();
            this.things = things;
        }
        
        @Override
        protected Void doInBackground(Void ... params) {

        	return syncInBackground(params);

        }

		protected Void syncInBackground(Void ... params) {

			runSync();

			return null;
		
		}

		@Override
		protected void onProgressUpdate(Integer ... progressPercent) {

			updateProgress(progressPercent);

		}

		protected void updateProgress(Integer ... progressPercent) {
			
			progress.setProgress(progressPercent[0]);

		}

		@Override
		protected void onPostExecute(Void unused) {

			onSyncFinished(unused);
			
		}

		protected void onSyncFinished(Void unused) {

			if (!isCancelled()) 
				refreshList();
		
			if (progress != null) progress.dismiss();
			
			// The toast is skipped when the activity is finishing.
			if (!things.isFinishing()) {
				
				if (!isCancelled()) {
				
					//--everything went as expected
					StringUtils.showToast("Sync Completed", true);
				
				}
			}
				
			// Releases the lock taken in onPreExecute.
			things.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	
		}

		@Override
		protected void onCancelled() {

			if (progress != null) progress.dismiss();

			things.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		}
        
		@Override
		protected void onPreExecute() {
			
			//just override the orientation and reset too upon completion or cancelling
			if (AppHelper.requireInternet()) {
	
				// Cancelled before the orientation is locked or the bar is created, so onCancelled
				// finds no dialog and its null check skips the dismiss.
				cancel(true);
			
			} else {
				
				things.setRequestedOrientation(StringUtils
	
				.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
				steps = 7;
							
				if (AppHelper.hasUserId()) {
					
					progress = new ProgressDialog(things);
					progress.setProgressNumberFormat(null);
					progress.setProgressPercentFormat(null);
					progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progress.setMessage("Syncing...");
					progress.setMax(steps * 10);
					progress.show();
	
					
				}
				
			}
			
	}
        

		private void runSync() {
			
			if (AppHelper.hasUserId()) {
		
				ProgressAnimationTask animation = new ProgressAnimationTask();
				
				// This task is handed over as its IntValue, whose setValue publishes progress to
				// the bar on the UI thread.
				animation.controller = this;
	
				animation.progress = 0.0F;
	
				animation.target = steps;
				
				new Timer().schedule(animation, 0);
				
			}
			
			
			SyncListener listener = new SyncListener();
			
			result = listener.syncAndWait(things);
			
			// Any non-zero result cancels, so onCancelled runs instead of onPostExecute and no
			// refresh or toast happens.
			if (result != 0) {
				
				cancel(true);
				
			}
	
		}
		

		private void refreshList() {
			
			//-- now refresh
			things.refresh(true, true, true);
			
		}



		@Override
		public void setValue(int value) {
			
			publishProgress(value);
			
		}



		@Override
		public int getValue() {

			return steps;
		
		}
     }
