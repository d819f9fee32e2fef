package com.dorvifen.media.Base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the extras of each "onSignal" broadcast to its IOnSignal.
 */
public class OnSignalReceiver extends BroadcastReceiver {
	private final IOnSignal target;

	public OnSignalReceiver(IOnSignal target) {
		this.target = target;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getExtras() != null) {
			target.onSignal(intent.getExtras());
		}
	}
}
