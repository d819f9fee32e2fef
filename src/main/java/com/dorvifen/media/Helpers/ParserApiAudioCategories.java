/*
 * Turns an API response into a status block, a user profile and a list of audio categories. Each
 * part is read in its own try block, so a missing or malformed part leaves only its own field
 * null. A null response returns at once and leaves all three fields null.
 */
package com.dorvifen.media.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiAudioCategories {

    public ParserApiStatus status;
    public ParserApiProfile profile;
    public ArrayList<ParserApiAudioCategory> categories;

    public ParserApiAudioCategories(JSONObject a_oJSON) {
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

        // An empty Items array gives an empty list. A missing Items key, or any element that is
        // not an object, replaces the whole list with null, including entries already added.
        this.categories = new ArrayList<>();
        try {
            JSONArray jCategories = a_oJSON.getJSONArray("Items");
            if (jCategories == null) throw new JSONException("NULL");

            for (int iIdx = 0; iIdx < jCategories.length(); iIdx++) {
                this.categories.add(new ParserApiAudioCategory(jCategories.getJSONObject(iIdx)));
            }
        } catch (JSONException ex) {
            this.categories = null;
        }
    }
}
