package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Background Thread to update member settings on the server
 */
public class AsyncSaveSettings extends AsyncAuthenticatedBase {
	/**
	 * Values may be Strings or booleans, and booleans are sent as "true" or "false".
	 */
	private Bundle settings;

	/**
	 * Save Settings object
	 * @param context - Instance of the Activity or Application Context
	 * @param keys - key/value pair of settings to save to the server
	 */
	public AsyncSaveSettings(Context context, Bundle keys) {
		super(context);
		this.settings = keys;
	}

	@Override
	public Bundle getParams() {
		Bundle b = super.getParams();

		int i = 0;
		for (String key : this.settings.keySet()) {
			// Each key and its value share an index, e.g. Settings[0].Key with Settings[0].Value.
			b.putString("Settings[" + i + "].Key", key);

			String value = null;

			try {
				value = this.settings.getString(key);
			} catch (ClassCastException ex) { }

			try {
				if (value == null) {
					value = this.settings.getBoolean(key) ? "true" : "false";
				}
			} catch (ClassCastException ex) { }

			b.putString("Settings[" + i + "].Value", value);
			i++;
		}

		logger.logDetail(AsyncSaveSettings.class, b.keySet().toString());
		return b;
	}

	@Override
	public URL getUrl() {
		URL url = null;

		try {
			url = new URL("https://prod.webapi3.example/api/SaveMemberSetting/");
		} catch (MalformedURLException e) {
			logger.logDetail(AsyncSaveSettings.class, "setUrl: " + e.getMessage());
		}

		return url;
	}

	@Override
	public void handleResponse() {
		if(response != null){
			logger.logDetail(AsyncSaveSettings.class, "Save settings results: " + response.toString());
		}

		Bundle b = new Bundle();
		// Completion is broadcast regardless of what the response contains.
		b.putBoolean("UI_SAVE_COMPLETE", true);
		broadcastResult(b);
	}
}
