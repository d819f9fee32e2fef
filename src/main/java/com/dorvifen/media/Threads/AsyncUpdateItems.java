/*
 * Fetches the audio item list from the API, asking for the user profile in the same response.
 * handleResponse first broadcasts a 20 percent progress update, then parses the items and saves
 * them to the local database. It then reads the credit balance from that same response into prefs
 * and broadcasts a final result that asks for a list refresh.
 */
package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.Bundle;

import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.ParserApiAudioItems;
import com.dorvifen.media.Helpers.ParserApiLogin;

import java.net.MalformedURLException;
import java.net.URL;

public class AsyncUpdateItems extends AsyncAuthenticatedBase  {

    public AsyncUpdateItems(Context context) {        
        super(context);
    }

    @Override
    public Bundle getParams() {
        // Starts from the parameters of the authenticated base and adds only the profile flag, so
        // whatever the base supplies is kept.
        Bundle params = super.getParams();
        params.putString("IncludeUserProfile", "true");
        return params;
    }
    
    @Override
    public URL getUrl() {
        URL url = null;
        try {
            url = new URL("https://prod.webapi3.example/api/Audio/");
        } catch (MalformedURLException e) {
            AppLog.error(AsyncUpdateItems.class, "setUrl: " + e.getMessage());
        }
        return url;
    }
    
    @Override
    public void handleResponse() {        
        Bundle result = new Bundle();
        result.putInt("UI_REFRESH_PERCENT", 20);
        this.broadcastResult(result);
        ParserApiAudioItems itemsParser = new ParserApiAudioItems(this.response);
        DbAudioItems dbElements = new DbAudioItems (this.context);
        dbElements.openDatabaseIfClosed();
        // The database is opened first if it is closed, because saveItems writes through it.
        dbElements.saveItems(itemsParser.items);
        result = new Bundle();
        result.putBoolean("API_RESPONSE_COMPLETION_ITEMS", true);        
        result.putBoolean("API_RESPONSE_LIST_NEEDS_REFRESH", true);
        // A non-empty list stamps API_KEY_LAST_UPDATED_ITEMS with the current time. A null or
        // empty list instead marks the update complete in the final broadcast.
        if(itemsParser.items != null && itemsParser.items.size() > 0)
            this.prefs.putInt("API_KEY_LAST_UPDATED_ITEMS", AppUtils.getCurrentTimestamp());
        else
            result.putBoolean("UI_UPDATE_COMPLETE", true);
	        
    	// The same response is parsed a second time as a login reply. The credit balance is stored
    	// only when a profile is present.
    	ParserApiLogin login = new ParserApiLogin(this.response);  
       	if (login.profile != null) 
    		this.prefs.putInt("CREDIT_BALANCE", login.profile.getCreditBalance());    	
       	
        AppLog.logDebug(getClass(), "AsyncUpdateItems done");
        this.broadcastResult(result);
    }
}
