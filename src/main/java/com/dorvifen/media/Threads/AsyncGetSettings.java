/*
 * Asks the server for a caller-chosen set of member settings and copies what comes back into local
 * preferences. getParams sends each requested key as an indexed field. handleResponse runs once
 * the base request ends and stores each returned SettingKey/SettingValue pair before signalling
 * completion.
 */
package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background Thread to fetch member settings from the server
 */
public class AsyncGetSettings extends AsyncAuthenticatedBase {
	private Bundle settings;

	/**
	 * Get Settings object
	 * @param context - Instance of the Activity or Application Context
	 * @param keys - setting keys to fetch from the server
	 */
	public AsyncGetSettings(Context context, Bundle keys) {
		super(context);
		this.settings = keys;
	}

	@Override
	public Bundle getParams() {
		Bundle b = super.getParams();

		int i = 0;
		for (String key : this.settings.keySet()) {
			// Only the Bundle's values are sent, numbered in keySet order, so a Bundle holding two
			// keys yields SettingKeys[0] and SettingKeys[1].
			b.putString("SettingKeys[" + i + "]", settings.getString(key));
			i++;
		}

		logger.logDetail(AsyncGetSettings.class, b.keySet().toString());
		return b;
	}

	@Override
	public URL getUrl() {
		URL url = null;

		try {
			url = new URL("https://prod.webapi3.example/api/GetMemberSetting/");
		} catch (MalformedURLException e) {
			logger.logDetail(AsyncGetSettings.class, "setUrl: " + e.getMessage());
		}

		return url;
	}

	@Override
	public void handleResponse() {
		if(response != null){
			logger.logDetail(AsyncGetSettings.class, "Save settings results: " + response.toString());
		}

		try {
			if (response != null) {
				JSONArray settingskeys = response.getJSONArray("Data");
				for (int i = 0; i < settingskeys.length(); i++) {
					JSONObject setting = settingskeys.getJSONObject(i);
					String key = setting.getString("SettingKey");
					String value = setting.getString("SettingValue");

					// "true" or "false" in any letter case is stored as a boolean, so "TRUE"
					// becomes true; any other value stays a string.
					if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
						prefs.putBoolean(key, value.equalsIgnoreCase("true"));
					} else {
						prefs.putString(key, value);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();  
		}

		// Completion is broadcast even when the response was null or failed to parse.
		Bundle b = new Bundle();
		b.putBoolean("UI_UPDATE_COMPLETE", true);
		broadcastResult(b);
	}
}
