/*
 * Parsed reply that carries a Status and a list of AudioFavoriteItem entries.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareAudioFavoriteResponse {

    @SerializedName(value = "Status")
    @Expose
    private Status status;
    /**
     * Starts null and stays null when the reply has no Items key; otherwise Gson replaces it with
     * the parsed list.
     */
    @SerializedName(value = "Items")
    @Expose
    private List<AudioFavoriteItem> items = null;

    public Status getStatus() {
        return status;
    }

    public List<AudioFavoriteItem> getItems() {
        return items;
    }
}
