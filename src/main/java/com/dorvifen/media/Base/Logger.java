package com.dorvifen.media.Base;

import android.content.Context;
import android.util.Log;

/**
 * Writes the steps of a task or screen to the Android log, tagged with the calling class.
 */
public class Logger {

	public Logger(Context context) {
	}

	public void logDetail(Class<?> source, String message) {
		Log.v(source.getSimpleName(), message);
	}

	public void logStep(Class<?> source, String message) {
		Log.i(source.getSimpleName(), message);
	}

	public void debug(Class<?> source, String message) {
		Log.d(source.getSimpleName(), message);
	}

	public void warn(Class<?> source, String message) {
		Log.w(source.getSimpleName(), message);
	}
}
