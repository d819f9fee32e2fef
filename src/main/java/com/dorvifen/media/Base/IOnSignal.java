package com.dorvifen.media.Base;

import android.os.Bundle;

/**
 * Receives the extras of the app's local "onSignal" broadcasts.
 */
public interface IOnSignal {
	void onSignal(Bundle data);
}
