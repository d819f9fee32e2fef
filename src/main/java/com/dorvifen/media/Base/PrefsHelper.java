/*
 * Reads and writes the app's settings through a single SharedPreferences. Each put uses commit, so
 * the value is written on the calling thread before the call returns. The getters without a
 * default use null for strings and -1 for ints.
 */
package com.dorvifen.media.Base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences. A null string value removes the key.
 */
public class PrefsHelper {
	private final SharedPreferences preferences;

	public PrefsHelper(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes the value before returning, so a read right after sees it; the boolean it
		// returns is ignored.
		preferences.edit().putBoolean(key, value).commit();
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * A stored -1 and a missing key return the same value.
	 */
	public int getInt(String key) {
		return getInt(key, -1);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
