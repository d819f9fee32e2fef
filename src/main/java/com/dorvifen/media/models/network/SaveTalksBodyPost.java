/*
 * Request body that callers fill through setters and Gson writes out under the lowercase keys
 * shown; it has no getters. Both ids are primitive ints, so an id that is never set is sent as 0,
 * while the message and audioitemids strings stay null until set.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.SerializedName;

public class SaveTalksBodyPost {

    @SerializedName(value = "sharedbyid")
    private int sharedById;

    @SerializedName(value = "sharedtoid")
    private int sharedToId;

    @SerializedName(value = "message")
    private String message;

    @SerializedName(value = "audioitemids")
    private String audioItemIds;

    public void setSharedById(int sharedById) {
        this.sharedById = sharedById;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSharedToId(int sharedToId) {
        this.sharedToId = sharedToId;
    }

    public void setAudioItemIds(String audioItemIds) {
        this.audioItemIds = audioItemIds;
    }
}
