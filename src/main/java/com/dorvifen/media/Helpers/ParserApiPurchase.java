/*
 * Parses a purchase response into its status block and user profile. Each is read in its own try
 * block, so a failed part leaves only its own field null. Only JSONException is caught, so the
 * argument must not be null.
 */
package com.dorvifen.media.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiPurchase {

    public ParserApiStatus status;
    public ParserApiProfile profile;
    public String receiptCode;

    public ParserApiPurchase(JSONObject a_oJSON) {
        try {
            JSONObject jStatus = a_oJSON.getJSONObject("Status");
            if (jStatus == null) throw new JSONException("NULL");
            this.status = new ParserApiStatus(jStatus);
        } catch (JSONException e) {
            this.status = null;
        }

        try {
            JSONObject jUserProfile = a_oJSON.getJSONObject("UserProfile");
            if (jUserProfile == null) throw new JSONException("NULL");
            this.profile = new ParserApiProfile(jUserProfile);
        } catch (JSONException ex) {
            this.profile = null;
        }
    }

}
