/*
 * Requests the current user's profile with a GET call and stores two values from the reply in
 * prefs: the credit balance and whether the user is a sharing subscriber. The auth token and the
 * user id both come from prefs, so they must be saved before this runs. The result it broadcasts
 * always marks the update as complete.
 */
package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.Bundle;

import com.dorvifen.media.Base.AppLog;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Helpers.ParserApiProfile;

import java.net.MalformedURLException;
import java.net.URL;

public class AsyncUserProfile extends AsyncApiBase {

    private int requestCount = 0;
    
     @Override
     public String getHttpMethod() {
        return "GET";
    }   
     
     @Override
     public Bundle getHeaders() {
         Bundle headers = new Bundle();
         headers.putString("Content-Type", "application/x-www-form-urlencoded");
         // The token and the device id travel as headers, not as parameters, because this GET
         // sends an empty parameter bundle.
         headers.putString("Member-Token", this.prefs.getString("AUTH_TOKEN"));
         headers.putString("Member-Device-Id", AppUtils.getDeviceId(this.context));
         return headers;
     }
     
    @Override
    public Bundle getParams() {
        Bundle params = new Bundle();
        return params;
    }
    
    @Override
    public URL getUrl() {
        URL url = null;
        try {
            // The user id is appended to the path, so a USER_ID of 42 requests
            // .../api/UserProfile/42.
            url = new URL("https://prod.webapi3.example/api/UserProfile/" + this.prefs.getInt("USER_ID"));
        } catch (MalformedURLException e) {
            AppLog.error(AsyncUserProfile.class, "setUrl: " + e.getMessage());
        }
        return url;
    }
    
    public AsyncUserProfile(Context context) {
        super(context);
    }
        
    @Override
    public void handleResponse() {
        // UI_UPDATE_COMPLETE is sent whatever the parser finds, so the waiting screen is always
        // released.
        Bundle result = new Bundle();
        result.putBoolean("UI_UPDATE_COMPLETE", true);
        ParserApiProfile profileParser = new ParserApiProfile(this.response);
        if(profileParser != null) {
            this.prefs.putInt("CREDIT_BALANCE", profileParser.getCreditBalance());
            this.prefs.putBoolean("IS_SHARING_SUBSCRIBER", profileParser.isSharingSubscriber());
        }        
        this.broadcastResult(result);
    }   
}
