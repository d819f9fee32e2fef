package com.dorvifen.media.Base;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * Base of the app's fragments: while it has its view (onViewCreated to onDestroyView) it hands
 * each local "onSignal" broadcast to onSignal(Bundle); onSignalBeacon(Bundle) sends one. A fragment
 * that a replace took off the screen stays on the back stack without its view and hears nothing.
 */
public class FragmentBase extends Fragment implements IOnSignal {
	protected Logger logger;
	private OnSignalReceiver signalReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger = new Logger(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listen();
	}

	@Override
	public void onDestroyView() {
		if (signalReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(signalReceiver);
			signalReceiver = null;
		}
		super.onDestroyView();
	}

	private void listen() {
		if (signalReceiver == null) {
			signalReceiver = new OnSignalReceiver(this);
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(signalReceiver, new IntentFilter("onSignal"));
		}
	}

	/**
	 * Makes sure this fragment receives signals; subclasses may give the name another meaning.
	 */
	public void registerSignalReceiver() {
		listen();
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
