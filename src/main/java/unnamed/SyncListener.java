/*
 * Turns the asynchronous SyncManager calls into blocking ones. Each *AndWait method resets result
 * to -1 and starts the operation with itself as the listener. It then polls once a second until
 * setResult stores another value or a time limit passes, and returns result. The callback can also
 * pass data back through setMap and setList.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncListener {

	private HashMap map;
	private ArrayList list;
	/**
	 * -1 means no answer yet; the field is volatile so that a value set from another thread is
	 * seen by the polling loop.
	 */
	private volatile int result = -1;
	private int waitCount = 0;

	
	public int syncAndWait(Activity activity) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.start(this, activity);
		// waitCount is tested before it is incremented, so the loop sleeps at most 180 times,
		// about three minutes, and returns -1 if nothing arrived; the calling thread is blocked
		// the whole time.
		while (this.result == -1 && this.waitCount++<180) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}

	public int pushAndWait(Activity activity) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.syncPush(this, activity);
		while (this.result == -1 && this.waitCount++<180) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}
	
	public int loginAndWait(String email, String password, Activity activity) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.login(email, password, this, activity);
		// Login, register, logout and email use a 120-second limit instead.
		while (this.result == -1 && this.waitCount++<120) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}
	
	public int registerAndWait(String email, String password, Activity activity) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.register(email, password, this, activity);
		while (this.result == -1 && this.waitCount++<120) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}
	
	public int logoutAndWait(Activity activity) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.logout(this, activity);
		while (this.result == -1 && this.waitCount++<120) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}
	
	public int sendEmailAndWait(HashMap params, Activity activity) {		
		this.waitCount = 0;
		this.result = -1;
		SyncManager.sendEmail(params, this, activity);
		while (this.result == -1 && this.waitCount++<120) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}
	
	public void setResult(int result) {
		this.result = result;
	}

	public void setMap(HashMap map) {
		this.map = map;
	}
	
	public HashMap getMap() {
		return this.map;
	}

	public void setList(ArrayList list) {		
		this.list = list;
	}
	
}
