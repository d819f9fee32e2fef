package com.dorvifen.media.Threads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

// receiver to handle incoming Parse.com push data
public class ParseReceiver extends ParsePushBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // With no extras, nothing is handled and the base receiver is not called either.
        if (extras != null) {
            String data = extras.getString("com.parse.Data");          
            if (data != null) {
            	Log.d(getClass().toString(), data);
            	try {
            		// if an alert message is present, the Parse framework will handle showing it
                    // otherwise we handle it ourselves
                    JSONObject json = new JSONObject(data);
                    // A push with an alert is left to the base receiver. Only data-only pushes
                    // reach handlePushData, and not the base receiver, which builds no
                    // notification for them and would fail on it.
                    if(!json.has("alert")) {
                        this.handlePushData(context, data);
                        return;
                    }
            	} catch(JSONException e) {
            		e.printStackTrace();
            	}
            }            
            // Runs for every other push that has extras, even when its JSON failed to parse above.
            super.onReceive(context, intent);
        }
    }
    
    /** A push without an alert announces new talks on NOTIFICATIONS_NEW_ITEMS: fetch them. */
    private void handlePushData(Context context, String payload) {
        ServiceIntentUpdater.startUpdate(context);
    }
}
