package unnamed;

/**
 * Stand-in for the licence check's checker, whose licence server can't be had. It never grants a
 * licence: a check it is asked to start ends without one, and status hears nothing.
 */
public class SyncController {

	public void startSync(SyncStatus status) {
	}
}
