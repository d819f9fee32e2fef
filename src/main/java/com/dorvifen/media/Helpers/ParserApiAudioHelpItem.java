/*
 * Holds one help entry's title and content read from JSON. Either missing key becomes an empty
 * string, so the help filter can lowercase both without null checks.
 */
package com.dorvifen.media.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiAudioHelpItem implements java.io.Serializable {

    public String title;
    public String content;

    public ParserApiAudioHelpItem(JSONObject a_oJSON) {
        try {
            this.title = a_oJSON.getString("Title");
        } catch (JSONException ex) {
            this.title = "";
        }
        try {
            this.content = a_oJSON.getString("Content");
        } catch (JSONException ex) {
            this.content = "";
        }
    }

}
