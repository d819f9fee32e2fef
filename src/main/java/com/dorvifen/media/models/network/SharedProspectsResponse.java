/*
 * Wraps the Items array of a reply as SharedProspect entries. getItems returns the field itself
 * rather than a copy.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharedProspectsResponse {

    @SerializedName(value = "Items")
    @Expose
    private List<SharedProspect> items;

    public List<SharedProspect> getItems() {
        return items;
    }

}
