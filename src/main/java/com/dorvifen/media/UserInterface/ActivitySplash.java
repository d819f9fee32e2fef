/*
 * Shows the splash layout for one second, then opens the login screen and finishes so Back cannot
 * return here; the pending runnable is removed both when it fires and on destroy.
 */
package com.dorvifen.media.UserInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dorvifen.media.R;

public class ActivitySplash extends Activity {

	
	private void launchLogin() {
		handler.removeCallbacks(hideRunnable);
		Intent i = new Intent(this, ActivityLogin.class);
		startActivity(i);
		finish();
	}

	private Handler handler;
	private Runnable hideRunnable;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
		handler = new Handler();
		hideRunnable = new Runnable() {
			@Override
			public void run() {
				launchLogin();
			}
		};
        handler.postDelayed(hideRunnable, 1000);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash, with Back, cancels the pending move to the login screen.
		handler.removeCallbacks(hideRunnable);
	}
    
}
