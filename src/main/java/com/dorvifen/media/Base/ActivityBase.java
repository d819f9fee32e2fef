package com.dorvifen.media.Base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.dorvifen.media.UserInterface.ActivitySplash;

/**
 * Base of the app's activities: the settings helper, and from onCreate to onDestroy each local
 * "onSignal" broadcast handed to onSignal(Bundle).
 */
public class ActivityBase extends AppCompatActivity implements IOnSignal {
	protected PrefsHelper prefs;
	private final OnSignalReceiver signalReceiver = new OnSignalReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new PrefsHelper(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(signalReceiver, new IntentFilter("onSignal"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(signalReceiver);
		super.onDestroy();
	}

	@Override
	public void onSignal(Bundle data) {
	}

	/**
	 * Starts the app again from its launcher screen in a fresh task.
	 */
	public void relaunchApp() {
		Intent intent = new Intent(this, ActivitySplash.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
