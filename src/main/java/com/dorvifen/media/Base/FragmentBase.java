package com.dorvifen.media.Base;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base of the app's fragments: from onCreate to onDestroy it listens for local "onSignal"
 * broadcasts, so it hears the answers to the requests it starts in onCreate or onCreateView, and
 * hands each to onSignal(Bundle) while it has its view; onSignalBeacon(Bundle) sends one. A fragment
 * that a replace took off the screen stays on the back stack without its view and acts on none.
 */
public class FragmentBase extends Fragment implements IOnSignal {
	protected Logger logger;
	private OnSignalReceiver signalReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger = new Logger(getActivity());
		registerSignalReceiver();
	}

	@Override
	public void onDestroy() {
		if (signalReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(signalReceiver);
			signalReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Makes sure this fragment receives signals; onCreate starts it, and a second call changes
	 * nothing.
	 */
	public void registerSignalReceiver() {
		if (signalReceiver == null) {
			signalReceiver = new OnSignalReceiver(data -> {
				if (getView() != null) onSignal(data);
			});
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(signalReceiver, new IntentFilter("onSignal"));
		}
	}

	@Override
	public void onSignal(Bundle data) {
	}

	public void onSignalBeacon(Bundle data) {
		Intent intent = new Intent("onSignal");
		intent.putExtras(data);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
}
