/*
 * Runs a two-stage data refresh driven by local broadcasts on the "onSignal" action. A start
 * intent carrying the update extra launches the categories task. A signal reporting categories
 * completion launches the items task. A signal reporting items completion broadcasts a 100 percent
 * progress value and, if an earlier signal asked for one, a list refresh. The receiver
 * registration lives in a static field, so it is made only while that field is null, and onDestroy
 * undoes it and cancels both tasks.
 */
package com.dorvifen.media.Threads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dorvifen.media.Base.IOnSignal;
import com.dorvifen.media.Base.OnSignalReceiver;

public class ServiceIntentUpdater extends Service implements IOnSignal {
	
	/**
	 * Only the presence of this key is checked in onStartCommand; its boolean value is ignored.
	 */
	public static String commandUpdateExtra = "CMD_UPDATE";
	/**
	 * Shared across instances; null means no receiver is registered, which is what lets onCreate
	 * register one.
	 */
	private static LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver onSignalReceiver = new OnSignalReceiver(this);
	/**
	 * Set by a true list-refresh signal at any point during a run, then consumed and reset by the
	 * next items completion.
	 */
	private boolean refreshList = false;
	
	private AsyncUpdateCategories categoriesTask = null;
	private AsyncUpdateItems itemsTask = null;
	
	public static void startUpdate(Context context) {
		if (context != null) {
			Intent i = new Intent(context, ServiceIntentUpdater.class);
			i.putExtra(commandUpdateExtra, true);
			context.startService(i);
		}
	}

	@Override
	public void onSignal(Bundle data) {
		Log.d(ServiceIntentUpdater.class.toString(), "Update Service onSignal: " + data.toString());
		
		// Categories are done, so the categories task is cancelled and the items stage starts,
		// replacing any earlier items task reference.
		if (data.containsKey("API_RESPONSE_COMPLETION_CATEGORIES")) {
           
			if (this.categoriesTask != null) {
            	this.categoriesTask.cancel(true);
            }
            this.itemsTask = new AsyncUpdateItems(this);
            this.itemsTask.execute();
		}
		if (data.containsKey("API_RESPONSE_LIST_NEEDS_REFRESH")) {
			// A false value leaves a flag that is already set unchanged.
			if (data.getBoolean("API_RESPONSE_LIST_NEEDS_REFRESH")) {
				this.refreshList = true;
			}
		}
		if (data.containsKey("API_RESPONSE_COMPLETION_ITEMS")) {

			if (this.itemsTask != null) {
            	this.itemsTask.cancel(true);
            }
			Bundle signalData = new Bundle();
			signalData.putInt("UI_REFRESH_PERCENT", 100);
			broadcastSignal(signalData);
			
			if (this.refreshList) {
				// Reset before broadcasting, so each request yields exactly one list refresh.
				this.refreshList = false;
				signalData = new Bundle();
				signalData.putBoolean("UI_REFRESH_LIST", true);
				broadcastSignal(signalData);
			}
		}
	}
	
	public void broadcastSignal(Bundle data) {
		Intent intent = new Intent("onSignal");
		intent.putExtras(data);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers here, once the service has its context, which the constructor lacks.
		Log.d(ServiceIntentUpdater.class.toString(), "Instantiated Update Service.");
        if (localBroadcastManager == null) {
        	try {
        		localBroadcastManager = LocalBroadcastManager.getInstance(this);
        		localBroadcastManager.registerReceiver(this.onSignalReceiver, new IntentFilter("onSignal"));
        	}
        	catch(NullPointerException e) {
        		stopSelf();
        	}
        } 
	} 
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	Log.d(ServiceIntentUpdater.class.toString(), "Destroy Update Service");
    	// The next instance of the service registers again.
    	if (localBroadcastManager != null) {
    		localBroadcastManager.unregisterReceiver(this.onSignalReceiver);
    		localBroadcastManager = null;
    	}
    	if (this.categoriesTask != null) {
        	this.categoriesTask.cancel(true);
        }
    	if (this.itemsTask != null) {
        	this.itemsTask.cancel(true);
        }
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// START_STICKY redelivery after a process restart passes a null intent, so no command is
    	// pending and the service stops.
    	if (intent != null) {
    		Bundle extras = intent.getExtras();
    		if (extras.containsKey(ServiceIntentUpdater.commandUpdateExtra) ) {
    			Log.d(ServiceIntentUpdater.class.toString(), "Handle Intent Update Service");

    			this.categoriesTask = new AsyncUpdateCategories(this);
    	        this.categoriesTask.execute();
    		}
    	}
    	else {
    		stopSelf();
    	}
    	return Service.START_STICKY;
    }

}
