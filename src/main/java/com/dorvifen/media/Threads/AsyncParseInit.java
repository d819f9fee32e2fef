/*
 * Registers the device with the Parse push service and keeps the new-items channel subscription in
 * step with local preferences. It works only with a non-null context and a network connection. It
 * rewrites the installation's device fields when UniqueId is missing or differs from the device id
 * plus a suffix, then subscribes to or unsubscribes from the channel.
 */
package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.R;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

/**
 * Background thread for integrating with the Parse Push Notification API
 */
public class AsyncParseInit extends AsyncTask {

	private Context context = null;

	/**
	 * Constructor for the Background Thread
	 */
	public AsyncParseInit(Context context) {
		this.context = context;
	}

	/**
	 * Main function that executes when the Background Thread is running 
	 */
	@Override
	protected Object doInBackground(Object[] params) {

		if (context != null && AppUtils.isOnline(context)) {
			try {
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				boolean incompleteProperties = AppUtils.isNullOrEmpty( installation.getString("UniqueId"));
				// The !incompleteProperties check short-circuits, so equals is reached only when
				// UniqueId holds a value.
				boolean mismatchedDevId = !incompleteProperties && (! installation.getString("UniqueId").equals(AppUtils.getDeviceId(context) + "PROD"));
				if(incompleteProperties || mismatchedDevId){
					installation.put("UniqueId", AppUtils.getDeviceId(context) + "PROD"); 
					installation.put("OSVersion", Build.VERSION.RELEASE);
					installation.put("SDKVersion", Build.VERSION.SDK_INT);
					installation.put("DeviceManufacturer", Build.BRAND);
					installation.put("BWWUserId", new PrefsHelper(context).getInt("USER_ID"));
					installation.put("DeviceModel", Build.MODEL);
					installation.put("DeviceArchitecture", Build.CPU_ABI);
					// saveInBackground does not block, so the subscription step below does not
					// wait for the save.
					installation.saveInBackground();
				}

				PrefsHelper prefs = new PrefsHelper(context);
				// check if notifications are enabled
				if (prefs.getBoolean(context.getString(R.string.pref_notifications), true) && !AppUtils.isNullOrEmpty(prefs.getString("AUTH_TOKEN"))) {
					// Subscribing needs both the notifications preference, which counts as on when
					// unset, and a non-empty AUTH_TOKEN. A signed-out user is unsubscribed even
					// with notifications on.
					ParsePush.subscribeInBackground("NOTIFICATIONS_NEW_ITEMS");
					Log.d("PARSE", "Notifications ON");
				} else {
					ParsePush.unsubscribeInBackground("NOTIFICATIONS_NEW_ITEMS");
					Log.d("PARSE", "Notifications OFF");
				}
			} catch (RuntimeException e) {
				// String.valueOf turns a null exception message into the text "null" before
				// logging.
				Log.d(getClass().toString(), String.valueOf(e.getMessage()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Log.d("PARSE","null Context or offline");
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
	}

}
