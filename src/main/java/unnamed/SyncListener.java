package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncListener {

	private HashMap map;
	private ArrayList list;
	private volatile int result = -1;
	private int waitCount = 0;

	
	public int syncDownAndWait(Activity hook) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.start(this, hook);
		while (this.result == -1 && this.waitCount++<180) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}

	public int syncUpAndWait(Activity hook) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.syncPush(this, hook);
		while (this.result == -1 && this.waitCount++<180) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}
	
	public int fetchAndWait(String userName, String password, Activity hook) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.login(userName, password, this, hook);
		while (this.result == -1 && this.waitCount++<120) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}
	
	public int requestAndWait(String emailAddress, String userName, Activity hook) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.register(emailAddress, userName, this, hook);
		while (this.result == -1 && this.waitCount++<120) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}
	
	public int refreshAndWait(Activity hook) {
		this.waitCount = 0;
		this.result = -1;
		SyncManager.logout(this, hook);
		while (this.result == -1 && this.waitCount++<120) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {			}
		}
		return this.result;
	}
	
	public int uploadRecordAndWait(HashMap data, Activity hook) {		
		this.waitCount = 0;
		this.result = -1;
		SyncManager.sendEmail(data, this, hook);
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
