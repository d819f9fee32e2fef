/*
 * Holds one audio entry, built either from a Bundle of string values or from an API JSON object.
 * It also holds a list position, a visibility flag and a rank that callers set afterwards. The two
 * constructors use different key names for the id and file paths and fill different fields. Only
 * the Bundle path sets the two selection flags, only the JSON path sets deleted and the two id
 * lists, and neither sets tags.
 */
package com.dorvifen.media.Helpers;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserApiAudioItem  {

    public String id;
    public String speakerA;
    public String speakerB;
    public String titleA;
    public String titleB;
    public String thumbnailAUrl;
    public String thumbnailBUrl;
    public String url;
    public String previewUrl;
    public String description;
    public String keywords;
    public int creditCost;
    /**
     * Stored as a plain int. The JSON constructor uses -1 when the key is missing or unreadable.
     */
    public int releaseDate;
    public int duration;
    public boolean purchased;
    public boolean deleted;
    public boolean shareable;
    public boolean selected;
    public boolean selectedOnShare;
    /**
     * Both id lists are always non-null after the JSON constructor but stay null after the Bundle
     * constructor.
     */
    public ArrayList<String> relatedAudioIds;
    public ArrayList<Integer> categoryIds;
    public ArrayList<String> tags;

    /**
     * Neither constructor sets these three, so they start at 0 and false and change only through
     * the setters below.
     */
    private int position;
    private boolean visible;
    private int rank;

    /**
     * Every value is read as a string. CreditCost, ReleaseDate and Duration must be present as
     * decimal text. A missing key gives null, and Integer.parseInt then throws
     * NumberFormatException, which is not caught here.
     */
    public ParserApiAudioItem(Bundle a_oBundle) {
        this.id = a_oBundle.getString("IId");
        this.speakerA = a_oBundle.getString("SpeakerA");
        this.speakerB = a_oBundle.getString("SpeakerB");
        this.titleA = a_oBundle.getString("TitleA");
        this.titleB = a_oBundle.getString("TitleB");
        this.thumbnailAUrl = a_oBundle.getString("ThumbnailAKeyPath");
        this.thumbnailBUrl = a_oBundle.getString("ThumbnailBKeyPath");
        this.url = a_oBundle.getString("AudioFileKeyPath");
        this.previewUrl = a_oBundle.getString("PreviewFileKeyPath");
        this.description = a_oBundle.getString("Description");
        this.keywords = a_oBundle.getString("Keywords");
        this.creditCost = Integer.parseInt(a_oBundle.getString("CreditCost"));
        this.releaseDate = Integer.parseInt(a_oBundle.getString("ReleaseDate"));
        this.duration = Integer.parseInt(a_oBundle.getString("Duration"));
        // Each of the four flags is true only for the exact string "1", so "true" or "0" both give
        // false. A missing key makes getString return null, the equals call then throws
        // NullPointerException, and the catch turns that into false.
        try {
            this.shareable = a_oBundle.getString("Shareable").equals("1");
        } catch (NullPointerException ex) {
            this.shareable = false;
        }
        try {
            this.purchased = a_oBundle.getString("Purchased").equals("1");
        } catch (NullPointerException ex) {
            this.purchased = false;
        }
        try {
            this.selected = a_oBundle.getString("Selected").equals("1");
        } catch (NullPointerException ex) {
            this.selected = false;
        }
        try {
            this.selectedOnShare = a_oBundle.getString("SelectedOnShare").equals("1");
        } catch (NullPointerException ex) {
            this.selectedOnShare = false;
        }
        // Tags not added
    }

    /**
     * Each string field falls back to an empty string when its key is missing or its value reads
     * as the text "null", so every string field ends up non-null.
     */
    public ParserApiAudioItem(JSONObject a_oJSON) {
        try {
            // The id is trimmed before the comparison, so " null " is also treated as absent and
            // becomes an empty string.
            this.id = a_oJSON.getString("Id").trim();
            if (this.id.equals("null")) throw new JSONException("null");
        } catch (JSONException e) {
            this.id = "";
        }
        try {
            this.speakerA = a_oJSON.getString("SpeakerA");
            if (this.speakerA.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.speakerA = "";
        }
        try {
            this.speakerB = a_oJSON.getString("SpeakerB");
            if (this.speakerB.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.speakerB = "";
        }
        try {
            this.titleA = a_oJSON.getString("TitleA");
            if (this.titleA.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.titleA = "";
        }
        try {
            this.titleB = a_oJSON.getString("TitleB");
            if (this.titleB.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.titleB = "";
        }
        try {
            this.thumbnailAUrl = a_oJSON.getString("ThumbnailAUrl");
            if (this.thumbnailAUrl.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.thumbnailAUrl = "";
        }
        try {
            this.thumbnailBUrl = a_oJSON.getString("ThumbnailBUrl");
            if (this.thumbnailBUrl.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.thumbnailBUrl = "";
        }
        try {
            this.url = a_oJSON.getString("Url");
            if (this.url.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.url = "";
        }
        try {
            this.previewUrl = a_oJSON.getString("PreviewUrl");
            if (this.previewUrl.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.previewUrl = "";
        }
        try {
            this.description = a_oJSON.getString("Description");
            if (this.description.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.description = "";
        }
        try {
            this.keywords = a_oJSON.getString("Keywords");
            if (this.keywords.equals("null")) throw new JSONException("null");
        } catch (JSONException ex) {
            this.keywords = "";
        }
        try {
            // A missing or unreadable cost defaults to 1, unlike releaseDate and duration, which
            // use -1.
            this.creditCost = a_oJSON.getInt("CreditCost");
        } catch (JSONException ex) {
            this.creditCost = 1;
        }
        try {
            this.releaseDate = a_oJSON.getInt("ReleaseDate");
        } catch (JSONException ex) {
            this.releaseDate = -1;
        }
        try {
            this.duration = a_oJSON.getInt("Duration");
        } catch (JSONException ex) {
            this.duration = -1;
        }
        try {
            // All three flags default to false when the key is missing or not a boolean.
            this.purchased = a_oJSON.getBoolean("Purchased");
        } catch (JSONException ex) {
            this.purchased = false;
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
        // The list is created inside the try, so both a missing key and an element that can't be
        // read end in the catch. There, any entries already added are dropped in favour of a fresh
        // empty list.
        try {
            JSONArray jRelatedAudioIds = a_oJSON.getJSONArray("RelatedAudioIds");
            this.relatedAudioIds = new ArrayList<>();
            for (int iIdx = 0; iIdx < jRelatedAudioIds.length(); iIdx ++) {
                this.relatedAudioIds.add(jRelatedAudioIds.getString(iIdx));
            }
        } catch (JSONException ex) {
            this.relatedAudioIds = new ArrayList<>();
        }
        // For example, CategoryIds [3, "x", 5] ends as an empty list: getInt fails on "x" and the
        // 3 already added is discarded.
        try {
            JSONArray jCategoryIds = a_oJSON.getJSONArray("CategoryIds");
            this.categoryIds = new ArrayList<>();
            for (int iIdx = 0; iIdx < jCategoryIds.length(); iIdx ++) {
                this.categoryIds.add(jCategoryIds.getInt(iIdx));
            }
        } catch (JSONException ex) {
            this.categoryIds = new ArrayList<>();
        }
    }

    public int getPosition() { return this.position; }
    public void setPosition(int a_iPos) { this.position = a_iPos; }

    public void setVisible(boolean a_bVisible) { this.visible = a_bVisible; }

    public int getRank() { return this.rank; }
    public void setRank(int a_iRank) { this.rank = a_iRank; }

    @Override
    public String toString() {
        return "ParserApiAudioItem{" +
                "Id='" + this.id;
    }
}
