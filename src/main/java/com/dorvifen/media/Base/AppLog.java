package com.dorvifen.media.Base;

import android.util.Log;

/**
 * Static log calls for the screens and tasks, written to the Android log under the class's name.
 */
public class AppLog {

	public static void logInfo(Class<?> source, String message) {
		Log.i(source.getSimpleName(), String.valueOf(message));
	}

	public static void logDebug(Class<?> source, String message) {
		Log.d(source.getSimpleName(), String.valueOf(message));
	}

	public static void error(Class<?> source, String message) {
		Log.e(source.getSimpleName(), String.valueOf(message));
	}
}
