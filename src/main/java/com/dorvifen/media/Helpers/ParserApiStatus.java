/*
 * Reads the status block used by the response parsers. The timing values default to -1, and
 * success defaults to false, so a missing flag reads as failure. The argument must not be null,
 * since only JSONException is caught.
 */
package com.dorvifen.media.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiStatus {
    public int executionTime;
    public int timeStamp;
    public boolean success;
    public String message;

    public ParserApiStatus(JSONObject a_oJSON) {
        try {
            this.executionTime = a_oJSON.getInt("ExecutionTime");
        } catch (JSONException ex) {
            this.executionTime = -1;
        }
        try {
            this.timeStamp = a_oJSON.getInt("TimeStamp");
        } catch (JSONException ex) {
            this.timeStamp = -1;
        }
        try {
            this.success = a_oJSON.getBoolean("Success");
        } catch (JSONException ex) {
            this.success = false;
        }
        try {
            this.message = a_oJSON.getString("Message");
            // The text "null" in any letter case is treated like a missing message and becomes an
            // empty string.
            if (this.message == null || this.message.equalsIgnoreCase("null")) throw new JSONException("NULL");
        } catch (JSONException ex) {
            this.message = "";
        }
    }
}
