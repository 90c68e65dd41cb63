package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * A random id made on first use and kept in the preferences, so it stays the same for this
 * install and differs on every other one.
 */
public class AppIdentity {

	public static synchronized String getDeviceId(Context ctx) {
		String id = PreferenceManager.getDefaultSharedPreferences(ctx).getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("device_id", id).commit();
		}
		return id;
	}
}
