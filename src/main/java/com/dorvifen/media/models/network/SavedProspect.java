/*
 * Holds the Id of one entry in the Items list of SaveProspectResponse.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SavedProspect {

    @Expose
    @SerializedName(value = "Id")
    private Integer id;

    public Integer getId() {
        return id;
    }
}
