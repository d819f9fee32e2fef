/*
 * Parses a help response into status, profile and a list of help items. It also keeps a second
 * list with only the items whose title or content contains the current query, ignoring case. The
 * query starts empty, and every string contains the empty string, so right after construction the
 * filtered list holds every item.
 */
package com.dorvifen.media.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiAudioHelp {

    public ParserApiStatus status;
    public ParserApiProfile profile;
    public ArrayList<ParserApiAudioHelpItem> items;
    public ArrayList<ParserApiAudioHelpItem> filteredItems;

    // Query
    private String query = "";

    public ParserApiAudioHelp(JSONObject a_oJSON) {
        // A null response returns before applyFilter runs, so this is the one case where
        // filteredItems stays null.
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

        this.items = new ArrayList<>();
        try {
            JSONArray jItems = a_oJSON.getJSONArray("Items");
            if (jItems == null) throw new JSONException("NULL");

            for (int iIdx = 0; iIdx < jItems.length(); iIdx++) {
                this.items.add(new ParserApiAudioHelpItem(jItems.getJSONObject(iIdx)));
            }
        } catch (JSONException ex) {
            this.items = null;
        }

        this.applyFilter();
    }

    /**
     * Rebuilds filteredItems from scratch on each call. For example, the query "Sleep" keeps an
     * item titled "Deep sleep", because both sides are lowercased before the contains check.
     */
    public void applyFilter() {
        this.filteredItems = new ArrayList<ParserApiAudioHelpItem>();
        // Items may be missing from the response
        if (this.items == null) return;
        for (ParserApiAudioHelpItem itm : this.items) {
            if (itm.title.toLowerCase().contains(this.query.toLowerCase()) ||
                itm.content.toLowerCase().contains(this.query.toLowerCase())) {

                this.filteredItems.add(itm);
            }
        }
    }

    /**
     * Only stores the query. The filtered list changes only when applyFilter is called afterwards,
     * and a null query makes that call throw NullPointerException.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
