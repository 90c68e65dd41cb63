/*
 * Sends an email in the background behind a progress dialog. onPreExecute shows a non-cancelable
 * dialog on the UI thread, doInBackground blocks on SyncListener.sendEmailAndWait with the
 * parameters from Things.getEmailParams, and onPostExecute dismisses the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lorberia.c.Things;

public class SendTask extends AsyncTask<Void, Void, Void>
{
        final Things things;
        
        ProgressDialog progress;

        public SendTask(Things things) {
        	super();
            this.things = things;
        }
        
        @Override
        protected Void doInBackground(Void ... params) {

        	return send(params);

        }
       
		@Override
		protected void onPostExecute(Void result) {

			dismissProgress(result);

		}
		
		@Override
		protected void onPreExecute() {
			
			if (progress == null) {
				
				progress = new ProgressDialog(things);
	
				progress.setMessage("Sending, please wait...");
	
				progress.show();
				
				progress.setCanceledOnTouchOutside(false);
				
				progress.setCancelable(false);
	
			}
			
		}
        

		protected Void send(Void ... params) {

			SyncListener listener = new SyncListener();
	
			listener.sendEmailAndWait(Things.getEmailParams(things), things);
	
			return null;
	
		}

		protected void dismissProgress(Void result) {

			// Relies on onPreExecute having created the dialog before the task ran.
			if (progress.isShowing()) 
				progress.dismiss();
	
		}
        
     }
