package com.dorvifen.media.Threads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

//handles media button events and forwards them to the audio service
public class ReceiverAudioEvents extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(getClass().toString(), "onReceive ReceiverAudioEvents");
		Log.d(getClass().toString(), "onReceive " + intent.getExtras().toString());
		// Only key-up events act, so each press sends one command instead of two.
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Log.d(getClass().toString(), "onReceive " + event.getKeyCode());
				
				if (KeyEvent.KEYCODE_MEDIA_PAUSE == event.getKeyCode() ) {
					Intent service = new Intent(context, ServiceIntentAudio.class);
					
		        	// Command numbers follow the service switch: 0 stop, 1 play, 2 pause, 3 seek.
		        	service.putExtra("COMMAND", 2);
		    		context.startService(service);
				}
				
				if (KeyEvent.KEYCODE_MEDIA_PLAY == event.getKeyCode()) {
					
					Intent service = new Intent(context, ServiceIntentAudio.class);
					
		        	service.putExtra("COMMAND", 1);
		    		context.startService(service);
				}
				
				// Toggles based on the service's static player. When there is no player, the
				// intent carries no COMMAND, which the service reads as 0 (stop).
				if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode()) {
					 
					Intent service = new Intent(context, ServiceIntentAudio.class);
					Log.d(getClass().toString(), "onReceive PLAY_PAUSE");
					if( ServiceIntentAudio.mediaPlayer != null) {
						Log.d(getClass().toString(), "onReceive SERVICE RUNNING");
						if( ServiceIntentAudio.mediaPlayer.isPlaying()) {
				        	Log.d(getClass().toString(), "onReceive isPlaying so PAUSE");
							service.putExtra("COMMAND", 2);
						} else {
				    		Log.d(getClass().toString(), "onReceive not isPlaying so PLAY");
							service.putExtra("COMMAND", 1);
						}
					}
					context.startService(service);
				}
				
				// The target is the current position plus 20000 ms, e.g. 65000 becomes 85000. This
				// reads the static player directly, so these keys do nothing while there is none.
				if ((KeyEvent.KEYCODE_MEDIA_NEXT == event.getKeyCode() || KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == event.getKeyCode()) && ServiceIntentAudio.mediaPlayer != null) {
					// seek forward 20 seconds
					Intent service = new Intent(context, ServiceIntentAudio.class);
		        	service.putExtra("COMMAND", 3);
		        	service.putExtra("SEEK_TO", ServiceIntentAudio.mediaPlayer.getCurrentPosition() + 1000 * 20);
		    		context.startService(service);					
				}
				// The target is the current position minus 20000 ms. Near the start, e.g. at 5000,
				// it is the start, 0.
				if ((KeyEvent.KEYCODE_MEDIA_PREVIOUS == event.getKeyCode() || KeyEvent.KEYCODE_MEDIA_REWIND == event.getKeyCode()) && ServiceIntentAudio.mediaPlayer != null) {
					// seek back 20 seconds
					Intent service = new Intent(context, ServiceIntentAudio.class);
		        	service.putExtra("COMMAND", 3);
		        	service.putExtra("SEEK_TO", Math.max(0, ServiceIntentAudio.mediaPlayer.getCurrentPosition() - 1000 * 20));
		    		context.startService(service);			

				}
				
			}
		}
		
		
		
	}

}
