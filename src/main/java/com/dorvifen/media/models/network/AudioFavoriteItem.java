/*
 * Read-only holder for one favorite entry that Gson fills from the keys named in each
 * @SerializedName. There are no setters, and a field stays null when its key is missing from the
 * reply.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AudioFavoriteItem {

    @SerializedName(value = "ShareFavId")
    @Expose
    private Integer shareFavId;
    @SerializedName(value = "OwnedById")
    @Expose
    private Integer ownedById;
    @SerializedName(value = "AudioId")
    @Expose
    private String audioId;
    @SerializedName(value = "Deleted")
    @Expose
    private Boolean deleted;

    public Integer getShareFavId() {
        return shareFavId;
    }

    public Integer getOwnedById() {
        return ownedById;
    }

    public String getAudioId() {
        return audioId;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    @Override
    public String toString() {
        // Prints only the audio id, so an item with id abc gives AudioId=abc, and a null id gives
        // AudioId=null.
        return "AudioId=" + this.audioId;
    }
}
