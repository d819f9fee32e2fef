/*
 * Parses a login response into status, profile, token and question. There is no null check up
 * front; each block also catches NullPointerException instead. So a null response leaves status
 * and profile null and token and question empty.
 */
package com.dorvifen.media.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiLogin {

    public ParserApiStatus status;
    public ParserApiProfile profile;
    public String token;
    public String question;

    public ParserApiLogin(JSONObject a_oJSON) {
        try {
            JSONObject jStatus = a_oJSON.getJSONObject("Status");
            if (jStatus == null) throw new JSONException("NULL");
            this.status = new ParserApiStatus(jStatus);
        } catch (JSONException | NullPointerException e) {
            this.status = null;
        }

        try {
            // Data may be plain text or an object. Text without "{" is taken as the token itself;
            // otherwise Data is read as an object and its Token entry is used. With no Data key
            // neither branch runs, and token stays null rather than empty.
            if (a_oJSON.has("Data") && !a_oJSON.getString("Data").contains("{")) {
                this.token = a_oJSON.getString("Data");
            }
            if (a_oJSON.has("Data") && a_oJSON.getString("Data").contains("{")) {
                this.token = a_oJSON.getJSONObject("Data").getString("Token");
            }
        } catch (JSONException | NullPointerException ex) {
            this.token ="";
        }

        // A plain-text Data makes getJSONObject throw, so question is empty whenever the token
        // came from the first branch.
        try {
            this.question = a_oJSON.getJSONObject("Data").getString("Question");
        } catch (JSONException | NullPointerException ex) {
            this.question = "";
        }

        try {
            JSONObject jUserProfile = a_oJSON.getJSONObject("UserProfile");
            if (jUserProfile == null) throw new JSONException("NULL");
            this.profile = new ParserApiProfile(jUserProfile);
        } catch (JSONException | NullPointerException ex) {
            this.profile = null;
        }
    }
}
