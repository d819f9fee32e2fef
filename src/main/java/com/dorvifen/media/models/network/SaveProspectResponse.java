/*
 * Wraps the Items array of a reply and hands back its first entry.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SaveProspectResponse {

    @Expose
    @SerializedName(value = "Items")
    private ArrayList<SavedProspect> items;

    public SavedProspect getFirstProspect() {
        // A null list throws NullPointerException, and an empty one throws
        // IndexOutOfBoundsException.
        return this.items.get(0);
    }
}
