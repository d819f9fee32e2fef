/*
 * Reads a user profile from JSON that either wraps the fields in a Data object or holds them
 * directly. When Data is missing or not an object, it reads from the outer object instead. Every
 * read catches Exception, so even a null argument yields defaults: userId -1, creditBalance -1,
 * empty name and number, and false for the sharing flag.
 */
package com.dorvifen.media.Helpers;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiProfile implements Serializable {

    private int userId;
    private int creditBalance;
    private String name;
    private String iboNumber;
    private boolean sharingSubscriber;

    public ParserApiProfile(JSONObject a_oJSON) {
        // These starting values are always overwritten below, because each try either assigns its
        // field or its catch does.
        this.userId = -1;
        this.creditBalance = 0;

        JSONObject jData;
        try  {
            jData = a_oJSON.getJSONObject("Data");
            if (jData == null) throw new JSONException("NULL");
        } catch (Exception ex) {
            jData = a_oJSON;
        }

        try {
            this.userId = jData.getInt("UserId");
        } catch (Exception ex) {
            this.userId = -1;
        }
        try {
            this.creditBalance = jData.getInt("CreditBalance");
        } catch (Exception ex) {
            this.creditBalance = -1;
        }
        try {
            this.name = jData.getString("Name");
        } catch (Exception ex) {
            this.name = "";
        }
        try {
            this.iboNumber = jData.getString("IboNumber");
        } catch (Exception ex) {
            this.iboNumber = "";
        }
        try {
            this.sharingSubscriber = jData.getBoolean("IsSharingSubscriber");
        } catch (Exception ex) {
            this.sharingSubscriber = false;
        }
    }

    public int getUserId() { return this.userId; }
    public int getCreditBalance() { return this.creditBalance; }
    public boolean isSharingSubscriber() { return this.sharingSubscriber; }

}
