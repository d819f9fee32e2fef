/*
 * Wraps the Items array of a reply as SharedProspectDetail entries; getItems returns null when the
 * reply has no Items key.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharedProspectDetailResponse {

    @SerializedName(value = "Items")
    @Expose
    private List<SharedProspectDetail> items = null;

    public List<SharedProspectDetail> getItems() {
        return items;
    }

}
