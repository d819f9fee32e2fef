/*
 * Reads one category from a JSON object and fills each field on its own. When a key is missing or
 * can't be read as the expected type, the field gets a default: -1 for the id and sort order, an
 * empty name, and false for both flags.
 */
package com.dorvifen.media.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiAudioCategory {
    public int categoryId;
    public String name;
    public int sortOrder;
    public boolean deleted;
    public boolean shareable;

    /**
     * The argument must not be null, since only JSONException is caught and a null object throws
     * NullPointerException.
     */
    public ParserApiAudioCategory(JSONObject a_oJSON) {
        try {
            this.categoryId = a_oJSON.getInt("CategoryId");
        } catch (JSONException ex) {
            this.categoryId = -1;
        }
        try {
            this.name = a_oJSON.getString("Name");
        } catch (JSONException ex) {
            this.name = "";
        }
        try {
            this.sortOrder = a_oJSON.getInt("SortOrder");
        } catch (JSONException ex) {
            this.sortOrder = -1;
        }
        try {
            this.deleted = a_oJSON.getBoolean("Deleted");
        } catch (JSONException ex) {
            this.deleted = false;
        }
        try {
            this.shareable = a_oJSON.getBoolean("Shareable");
        } catch (JSONException ex) {
            this.shareable = false;
        }
    }

}
