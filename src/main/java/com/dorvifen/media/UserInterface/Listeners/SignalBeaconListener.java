/*
 * Single callback that hands a listener a Bundle of signal extras.
 */
package com.dorvifen.media.UserInterface.Listeners;

import android.os.Bundle;

/**
 * Receives signal bundles.
 */
public interface SignalBeaconListener {

    void onSignalBeacon(Bundle extras);
}
