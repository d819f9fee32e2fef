/*
 * Asks the API whether a given downline number belongs to a user, and broadcasts the found user
 * under UI_FOUND_USER. The result is null when no user is found, and it is always sent together
 * with UI_UPDATE_COMPLETE.
 */
package com.dorvifen.media.Threads;

import android.content.Context;
import android.os.Bundle;

import com.dorvifen.media.Base.AppLog;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

public class AsyncValidateDownlineUser extends AsyncAuthenticatedBase {

    private String downlineIboNumber = null;
   

   public AsyncValidateDownlineUser(Context context, String downlineIboNumber) {        
        super(context);
        this.downlineIboNumber = downlineIboNumber;
    }
   
     
   @Override
   public Bundle getParams() {
       Bundle params = super.getParams();
       params.putString("DownlineIboNumber", this.downlineIboNumber);
       return params;
   }
    
   @Override
   public URL getUrl() {
        URL url = null;
        try {
            url = new URL("https://prod.webapi3.example/api/ValidateDownlineUser/");
        } catch (MalformedURLException e) {
            AppLog.error(AsyncValidateDownlineUser.class, "setUrl: " + e.getMessage());
        }
        return url;
    }
    
   @Override
   public void handleResponse() {
       String foundUser = null;
       try {
           // A missing Data key throws JSONException and leaves foundUser null. A JSON null read
           // as a string comes back as the text "null", so that text is also turned into null.
           foundUser = this.response.getString("Data"); 
           if(foundUser != null && foundUser.equalsIgnoreCase("null")) 
               foundUser = null;           
       } catch (JSONException e) {            
       }
       Bundle result = new Bundle();
       result.putBoolean("UI_UPDATE_COMPLETE", true);
       result.putString("UI_FOUND_USER", foundUser);
       this.broadcastResult(result);       
   }   
}
