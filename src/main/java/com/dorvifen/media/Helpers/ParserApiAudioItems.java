/*
 * Parses a response listing audio items into status, profile and a list of ParserApiAudioItem.
 * Each part is read in its own try block, so a failure in one leaves the others intact. A null
 * response leaves all three null.
 */
package com.dorvifen.media.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiAudioItems {

    public ParserApiStatus status;
    public ParserApiProfile profile;
    public ArrayList<ParserApiAudioItem> items;

    public ParserApiAudioItems(JSONObject a_oJSON) {
        if (a_oJSON == null) return;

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

        // ParserApiAudioItem absorbs its own field problems, so only a missing Items array or an
        // element that is not an object reaches this catch. The catch logs the stack trace and
        // replaces the whole list with null, including items parsed so far.
        this.items = new ArrayList<>();
        try {
            JSONArray jItems = a_oJSON.getJSONArray("Items");
            if (jItems == null) throw new JSONException("NULL");

            for (int iIdx = 0; iIdx < jItems.length(); iIdx++) {
                this.items.add(new ParserApiAudioItem(jItems.getJSONObject(iIdx)));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.items = null;
        }
    }

}
