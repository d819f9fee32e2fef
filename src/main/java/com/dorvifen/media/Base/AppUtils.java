/*
 * Static helpers that answer common questions: whether a string or path holds text, the current
 * time in seconds, facts about the device and its network, and simple screen work such as hiding
 * the keyboard, switching to the player tab and turning dp into pixels. None of them keep any
 * state, so they can be called in any order.
 */
package com.dorvifen.media.Base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorvifen.media.UserInterface.ActivityMediaAudio;

/**
 * Small static helpers: text checks, device facts, keyboard, sizes.
 */
public class AppUtils {

	/**
	 * Only null and a zero-length string count as empty here; "  " is not empty, while isBlank
	 * trims and treats it as blank.
	 */
	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isNullOrEmpty(text);
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean hasText(String text) {
		return !isBlank(text);
	}

	/**
	 * Besides blank input, this rejects the four-letter text null, which Java writes when a null
	 * reference is joined into a string.
	 */
	public static boolean isValidPath(String path) {
		return !isBlank(path) && !path.equals("null");
	}

	/**
	 * Milliseconds are divided down to whole seconds, then cast to int; for example 1700000000123
	 * ms gives 1700000000.
	 */
	public static int getCurrentTimestamp() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getDeviceInfo(Context context) {
		return getDeviceName() + ", Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * This returns false when there is no connectivity service or no active network, so callers
	 * never get a null.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * The window token comes from the focused view, so nothing is hidden when no view has focus.
	 */
	public static void hideKeyboard(Activity activity) {
		View focused = activity.getCurrentFocus();
		if (focused != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	public static void refreshMenu(Activity activity) {
		activity.invalidateOptionsMenu();
	}

	/**
	 * Only an ActivityMediaAudio switches to its "Player" tab; any other activity is left as it
	 * is.
	 */
	public static void openPlayer(Activity activity) {
		if (activity instanceof ActivityMediaAudio) {
			((ActivityMediaAudio) activity).setCurrentTabByTag("Player");
		}
	}

	/**
	 * The cast truncates toward zero: at a density of 2.0, 10.75 dp becomes 21.5 and then 21
	 * pixels.
	 */
	public static int dpToPixels(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
