/*
 * Plays one audio source through a single static MediaPlayer, driven by intents that carry an
 * integer COMMAND extra: 0 stops, 1 plays, 2 pauses and 3 seeks. These intents come from the
 * notification buttons, from ReceiverAudioEvents and from this service's own audio-focus listener.
 * Every onStartCommand runs its command and then starts a BuildNotification task. That task loads
 * the thumbnail off the main thread, then in onPostExecute updates the lock-screen client and
 * posts the ongoing notification, or removes it once the player is gone. The static isPreparing
 * and isPrepared flags, together with the static player, are shared between the commands, the
 * prepare and error callbacks and the focus listener.
 */
package com.dorvifen.media.Threads;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.UserInterface.ActivityMediaAudio;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ServiceIntentAudio extends Service implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * Static so that ReceiverAudioEvents can read the position and playing state directly. It is
	 * null only after a stop, or before the first command.
	 */
	public static MediaPlayer mediaPlayer = null;
	private Intent currentIntent;
	/** The lock-screen client, registered once and kept until onDestroy unregisters it. */
	private RemoteControlClient remoteControlClient;
	
	
	/**
	 * These describe the source now loaded. They feed both the notification and the lock-screen
	 * metadata, and a play of a new source refills them from the intent or from prefs.
	 */
	protected String podcastTitle = null;
	protected String artistName = null;
	protected String description = null;
	protected String thumbnailUrl = null;
	protected Bitmap largeIcon;
	protected Bitmap thumbnailBitmap;
	/**
	 * Set only on a transient focus loss that paused playback, so that regaining focus resumes
	 * playback only in that case.
	 */
	private	boolean resumeOnFocus = false;
	
	/**
	 * isPreparing is true from prepareAsync until the prepared or error callback. isPrepared is
	 * true from the prepared callback until a stop or an error. Together they decide whether a
	 * play command resumes the source, loads it, or is ignored.
	 */
	private static boolean isPreparing = false;
	private static boolean isPrepared = false;
	
	public static boolean isPreparing() {
		return isPreparing;
	}

	//load thumbnail bitmap
    private class BuildNotification extends AsyncTask<String, Void, String> {
 	   
        /**
         * The thumbnail is downloaded only while thumbnailBitmap is null. Later refreshes for the
         * same source reuse it, and loading a new source clears it.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
            	if( thumbnailBitmap == null) {
            		thumbnailBitmap = loadThumbnail(getApplicationContext(), thumbnailUrl );
            	}
              
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }
       
        @Override
        protected void onPostExecute(String result) {
        	// The large icon is 72 dp square, so on a screen with density 2.0 it is scaled to 144
        	// by 144 pixels.
        	if(thumbnailBitmap != null) {
				float density = getApplicationContext().getResources().getDisplayMetrics().density;
				largeIcon = Bitmap.createScaledBitmap(
						thumbnailBitmap, 
					(int) (72 * density), 
					(int) (72 * density),
					true
				);
        	}
            // A null player means a stop has run, so the notification is removed instead of being
            // rebuilt.
            if(mediaPlayer == null) {
            	// if the user pressed stop
                cancelNotification();
        		this.cancel(true);
            } else {
            
	            updateMediaSession();
	        
	            Intent intent = new Intent(getApplicationContext(), ActivityMediaAudio.class);
	            intent.addFlags(
	                Intent.FLAG_ACTIVITY_SINGLE_TOP
	            );
	            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
	           
	           	NotificationCompat.Builder mBuilder =
	           	new NotificationCompat.Builder(getApplicationContext());
	        	
	           	mBuilder.setContentTitle(podcastTitle).setContentText(podcastTitle)
	            .setLargeIcon(largeIcon)
	            .setSmallIcon(R.drawable.ic_stat_audio_icon)
	            .setOngoing(true)
	            .setContentIntent(pendingIntent);
	        	
	        	// Add media control buttons that invoke intents in your media service
				if(mediaPlayer.isPlaying()) {
					
					// The seek target is fixed when the notification is built. Built at 65000 ms,
					// the back button seeks to 45000 ms whenever it is pressed, until the next
					// refresh rebuilds it.
					Intent intentBack = new Intent(getApplicationContext(), ServiceIntentAudio.class);
					intentBack.setAction("BACK");
					intentBack.putExtra("COMMAND", 3);
					intentBack.putExtra("SEEK_TO", 
							mediaPlayer.getCurrentPosition() - 1000 * 20);
					// FLAG_CANCEL_CURRENT replaces any matching pending intent, so the SEEK_TO
					// extra of this refresh is the one delivered.
					PendingIntent pendingIntentBack = PendingIntent.getService(getApplicationContext(), 0, intentBack, PendingIntent.FLAG_CANCEL_CURRENT);
				    mBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_back, null, pendingIntentBack));

					
					Intent intentPause = new Intent(getApplicationContext(), ServiceIntentAudio.class);
					intentPause.setAction("PAUSE");
					intentPause.putExtra("COMMAND", 2);
					PendingIntent pendingIntentPause = PendingIntent.getService(getApplicationContext(), 0, intentPause, PendingIntent.FLAG_CANCEL_CURRENT);
				    mBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_pause, null, pendingIntentPause));

					
					Intent intentForward = new Intent(getApplicationContext(), ServiceIntentAudio.class);
					intentPause.setAction("FORWARD");
					intentForward.putExtra("COMMAND", 3);
					intentForward.putExtra("SEEK_TO", 
							mediaPlayer.getCurrentPosition() + 1000 * 20);
					PendingIntent pendingIntentForward = PendingIntent.getService(getApplicationContext(), 0, intentForward, PendingIntent.FLAG_CANCEL_CURRENT);
				    mBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_forward, null, pendingIntentForward));

					
				} else {
					Intent intentPlay = new Intent(getApplicationContext(), ServiceIntentAudio.class);
					intentPlay.setAction("PLAY");
					intentPlay.putExtra("COMMAND", 1);
					PendingIntent pendingIntentPlay = PendingIntent.getService(getApplicationContext(), 0, intentPlay, PendingIntent.FLAG_CANCEL_CURRENT);
				    mBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_play, "Play", pendingIntentPlay));

					
				}
	        	mBuilder.setStyle(new NotificationCompat.BigTextStyle()
	        		    .bigText(description));
	            		            			    	
	            Notification notification = mBuilder.build();

	            // Get the notifications manager
	    		NotificationManager manager = (NotificationManager) 
	    				getSystemService(Context.NOTIFICATION_SERVICE);
	        
	    		// Pass the notifications builder object to the notifications manager
	    		// by invoking the notify() method.
	    		try {
	    			// Using id 10 on every refresh replaces the earlier notification in place.
	    			// cancelNotification removes it with the same id.
	    			manager.notify(10, notification);
	    		} catch(NullPointerException e) {
	    		   e.printStackTrace();
	    		} 
            }
        }
       
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

	//this loads the thumnail, but the cancel is inside the post exection
	private static Bitmap loadThumbnail(Context context, String thumbnailUrl) {
		// With a URL, a download error gives a blank transparent 72 by 72 bitmap, and a stream
		// that cannot be decoded gives null. Without a URL, the launcher icon is used.
		Bitmap bmp = null;
		if(AppUtils.isNotEmpty(thumbnailUrl)) {
			URL thumbUrl;
			try {
				thumbUrl = new URL(thumbnailUrl);
	
				HttpURLConnection connection = (HttpURLConnection)thumbUrl.openConnection();
	            connection.setDoInput(true);
	            connection.connect();
	            InputStream thumbStream = connection.getInputStream();
	            bmp = BitmapFactory.decodeStream(thumbStream);
	            thumbStream.close();
	            connection.disconnect();
			} catch(IOException e) {
				bmp = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
				bmp.eraseColor(Color.TRANSPARENT);
			} 
		} else 
			bmp = BitmapFactory.decodeResource(
	    			context.getResources(),
	    			R.drawable.ic_launcher
	    	);
		return bmp;
	}
	
	//builds and shows the notification in the background
	private void showNotification() {
		 new BuildNotification().execute();
	};
	
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    /**
     * Points hardware and lock-screen controls at this playback and requests audio focus with this
     * service as the listener. It then pushes title, artist and artwork, and sets the play state
     * from the player and the flags. Any failure is caught and printed, so a refresh never stops
     * playback.
     */
    @SuppressLint("NewApi")
	private void updateMediaSession() {
    	try {
	    	 AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	         // Routes hardware and lock-screen media buttons to ReceiverAudioEvents. This runs on
	         // every notification refresh; the client is registered only when there is none.
	         am.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), ReceiverAudioEvents.class.getName()));
	         if (remoteControlClient == null) {
	             Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON); 
	             mediaButtonIntent.setComponent(new ComponentName(getApplicationContext(), ReceiverAudioEvents.class)); 
	             PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this , 0, mediaButtonIntent, 0); 
	             remoteControlClient = new RemoteControlClient(mediaPendingIntent);
	
	             am.registerRemoteControlClient(remoteControlClient);
	         }
	         remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
	        		 RemoteControlClient.FLAG_KEY_MEDIA_PLAY | 
	        		 RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | 
	        		 RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | 
	        		 RemoteControlClient.FLAG_KEY_MEDIA_STOP |
	        		 RemoteControlClient.FLAG_KEY_MEDIA_NEXT |  
	                 RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
	                 ); 
    	
	         // Focus is requested on every refresh, and onAudioFocusChange receives the later
	         // losses and gains.
	         am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
	                 AudioManager.AUDIOFOCUS_GAIN);
	         
	         RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true);
	         editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "Example Audio Streaming");
	         editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, podcastTitle);
	         editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artistName);
	         // The client recycles its artwork once another replaces it, so it gets a copy of its own.
	         editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, thumbnailBitmap == null ? null : thumbnailBitmap.copy(thumbnailBitmap.getConfig(), false));
	         editor.apply();
	         // Playing gives PLAYING. A player that is not playing gives BUFFERING while a prepare
	         // is pending, and PAUSED otherwise, which includes a prepared player that was paused.
	         if( mediaPlayer != null && mediaPlayer.isPlaying()) {
	        	 remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
	         } else {
	        	 if(isPreparing) {
	        		 remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING);
	        	 }
	        	 else
	        		 remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
	         }
         } catch (Exception e) {
        	 e.printStackTrace();
         }

	}

	private void cancelNotification() {
		NotificationManager manager = (NotificationManager) 
				getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			manager.cancel(10);
		} catch(NullPointerException e) {
		   e.printStackTrace();
		} 
		
	
	}
    
 	@SuppressLint("NewApi")
 	@Override
 	public int onStartCommand(Intent intent, int flags, int startId) {
 		 
 		Log.d(getClass().toString(), "inOnStartCommand!!!!!!!!!!!!");
 		
 		// Kept so that the command and its extras can be read further down.
 		currentIntent = intent;
 		// A new player is created lazily, for example on the first command after a stop has
 		// released and cleared the old one.
 		if(mediaPlayer ==null)
    		mediaPlayer = new MediaPlayer();
        	
            boolean showNotification = currentIntent.getBooleanExtra("SHOW_NOTIFICATION", false);
            // An intent with no COMMAND extra falls to 0 and stops playback.
            switch (currentIntent.getIntExtra("COMMAND", 0)) {
                // Releases the player, clears both flags and the metadata, then calls onDestroy
                // directly. That removes the notification, unregisters the lock-screen client and
                // abandons focus.
                case 0: // stop
                	if(mediaPlayer.isPlaying())
                		mediaPlayer.stop();
                	Map<String, String> stopParams = new HashMap<String,String>();
                	stopParams.put("PodcastTitle", podcastTitle);
                    FlurryAgent.logEvent("Podcast_Stopped", stopParams);
                	mediaPlayer.release();
                	isPreparing = false;
                	isPrepared = false;
	                mediaPlayer = null;
	                podcastTitle = null;
	                description = null;
                    onDestroy();
                    break;
                case 1: // play
                	// The event records the title held before this command, so on a fresh load it
                	// is the previous source's title or null.
                	Map<String, String> playParams = new HashMap<String,String>();
                	playParams.put("PodcastTitle", podcastTitle);
                    FlurryAgent.logEvent("Podcast_Played", playParams);
	                // A play while the player is already playing or still preparing does nothing
	                // but the refresh at the end.
	                if( !mediaPlayer.isPlaying() && !isPreparing) {
		                // A prepared player resumes the loaded source, and any new extras in this
		                // intent are ignored.
		                if( isPrepared ) { 
		                    mediaPlayer.start();
		                	if(showNotification) { this.showNotification(); }
		                } else {
		                	// Clearing both bitmaps makes the next notification task fetch the
		                	// thumbnail for the new source.
		                	thumbnailBitmap = null;
		                	largeIcon = null;
		            		String mediaSource = currentIntent.getStringExtra("URI_SOURCE");
		            		//need to do these for when resuming from background
		            		podcastTitle = currentIntent.getStringExtra("TEXT_TITLE");
		            		artistName = currentIntent.getStringExtra("TEXT_ARTIST");
		            		description = currentIntent.getStringExtra("TEXT_DESCIPTION");
		            		thumbnailUrl = currentIntent.getStringExtra("URL_THUMBNAIL");
		            		
		                	// set prefs from the activity
		                	PrefsHelper prefs = new PrefsHelper(this);
		                	// A source that comes with the intent is saved to prefs. A later play
		                	// carrying only COMMAND 1, as ReceiverAudioEvents sends, can then
		                	// reload it.
		                	if( mediaSource != null) {
		                		
		                		prefs.putString("URI_SOURCE", mediaSource);
		                		prefs.putString("TEXT_TITLE", podcastTitle);
		                		prefs.putString("TEXT_ARTIST", artistName);
		                		prefs.putString("TEXT_DESCIPTION", description);
		                		prefs.putString("URL_THUMBNAIL", thumbnailUrl);
		                	}
		                	
		                	// if no source provided, try to get prefs
		                	if( AppUtils.isNullOrEmpty(mediaSource)) {
			                  	
		                		mediaSource = prefs.getString("URI_SOURCE", null);
		                		podcastTitle = prefs.getString("TEXT_TITLE", null);
		                		artistName = prefs.getString("TEXT_ARTIST", null);
		                		description = prefs.getString("TEXT_DESCIPTION", null);
		                		thumbnailUrl = prefs.getString("URL_THUMBNAIL", null);
		                	
		                	}
		                	
		            		// With no source in either the intent or prefs, focus is given up and
		            		// the service stops before anything is prepared.
		            		if( AppUtils.isNullOrEmpty(mediaSource)) {
		            			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		            			 audioManager.abandonAudioFocus(this);
		            			stopSelf();
		            			return START_STICKY_COMPATIBILITY;
		            		}
		            		
		            		// The prefix applies only to asset paths. A missing prefix is treated
		            		// as an empty string.
		            		String localSourcePrepend = currentIntent.getStringExtra("URI_LOCAL_PREPEND");
		            		if (localSourcePrepend == null) localSourcePrepend = "";
		                	Log.d(getClass().toString(), "Play: " + mediaSource);
		                	    try {
		                	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		                	        // A source with no "://" that does not start with "file" is
		                	        // read from the app assets. For example "a.mp3" opens the
		                	        // asset prefix plus "a.mp3", while an https or file URI goes
		                	        // to the URI overload.
		                	        if ( !mediaSource.toLowerCase().contains("://") && !mediaSource.startsWith("file")) {
		                	        	AssetFileDescriptor afd = getAssets().openFd(localSourcePrepend + mediaSource);
		                	        	mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		                	        	afd.close();
		                	        } else 
		                	        	mediaPlayer.setDataSource(this, Uri.parse(mediaSource));
		                	    
		                	        // Playback starts only here, once preparation has finished.
		                	        // The notification and the session are then refreshed to show
		                	        // PLAYING.
		                	        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		    							
		    							@Override
		    							public void onPrepared(MediaPlayer mp) {
		    								isPreparing = false;
		    								isPrepared = true;
		    		                	    mediaPlayer.start();
		    								showNotification();	
		    								updateMediaSession();
		    							}
		    						});
		                	        // A source that fails to load, or fails while playing, leaves the
		                	        // player reset and both flags false, so the next play loads it again.
		                	        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

		                	        	@Override
		                	        	public boolean onError(MediaPlayer mp, int what, int extra) {
		                	        		isPreparing = false;
		                	        		isPrepared = false;
		                	        		mp.reset();
		                	        		return true;
		                	        	}
		                	        });
		                	        // The flag is set before prepareAsync, so a play command that
		                	        // arrives during preparation is skipped.
		                	        isPreparing = true;
		                	        mediaPlayer.prepareAsync();
		            	            
		            	            if(showNotification) { this.showNotification(); }
	
		                	    } catch (IOException e) {
		                	        e.printStackTrace();
		                	    }
		                	
		                }
	                }
                    break;
                  
                // Pausing keeps isPrepared true, so the next play resumes from the same position
                // instead of reloading.
                case 2: // pause
                	Map<String, String> pauseParams = new HashMap<String,String>();
                	pauseParams.put("PodcastTitle", podcastTitle);
                    FlurryAgent.logEvent("Podcast_Paused", pauseParams);
                	if( mediaPlayer.isPlaying() ) { 
                		mediaPlayer.pause();
                	}
                    break;
                case 3: // seek
                	// A missing SEEK_TO seeks to 0, the start of the source.
                	int seekPosition =  currentIntent.getIntExtra("SEEK_TO", 0);
                	mediaPlayer.seekTo(seekPosition);
                    break;
            }
        	
			// Every command ends with a refresh. After stop, the task finds no player and removes
			// the notification, and the session is left released.
			this.showNotification();
			// The session is refreshed only while a player exists, because a stop has already
			// released it.
			if (mediaPlayer != null) this.updateMediaSession();
        	
        // Not sticky: if the process is killed, the system does not recreate the service with a
        // null intent.
        return START_NOT_STICKY;
    }
 	
 	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
        // Runs both on a real destroy and when the stop command calls it directly.
        this.cancelNotification();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The registered client's artwork is replaced with a blank 16x16 transparent bitmap, and
        // the client is unregistered; the next play registers one again.
        if (remoteControlClient != null) {
            RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true);
            Bitmap transparentBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            transparentBitmap.eraseColor(Color.TRANSPARENT);
            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, transparentBitmap);
            editor.apply();
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            remoteControlClient = null;
        }

 		audioManager.abandonAudioFocus(this);
	    super.onDestroy();
	}

	/**
	 * Every reaction is sent as a command through startService, so it takes the same path as a
	 * button press. Each branch requires a prepared player. A transient loss pauses and sets
	 * resumeOnFocus, a full loss stops and clears it, and a regain resumes only a player that was
	 * paused this way.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {

    	if( focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && isPrepared && mediaPlayer.isPlaying() ) {
			Intent service = new Intent(getApplicationContext(), ServiceIntentAudio.class);
			service.putExtra("COMMAND", 2);
			getApplicationContext().startService(service);
			resumeOnFocus = true;
		}

		if( focusChange == AudioManager.AUDIOFOCUS_LOSS && isPrepared && mediaPlayer.isPlaying() ) {
			Intent service = new Intent(getApplicationContext(), ServiceIntentAudio.class);
			service.putExtra("COMMAND", 0);
			getApplicationContext().startService(service);
			resumeOnFocus = false;
		} 

		if( focusChange == AudioManager.AUDIOFOCUS_GAIN && isPrepared && !mediaPlayer.isPlaying() && resumeOnFocus ) {
			Intent service = new Intent(getApplicationContext(), ServiceIntentAudio.class);
			service.putExtra("COMMAND", 1);
			getApplicationContext().startService(service);
			resumeOnFocus = false;
		}

    }
    
}
