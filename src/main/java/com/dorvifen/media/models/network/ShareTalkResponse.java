/*
 * Exposes only the Status object parsed from the reply; callers read the success flag and the
 * message from it.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response from Share Talk api calls.
 */
public class ShareTalkResponse {

    @SerializedName(value = "Status")
    @Expose
    private Status status;

    public Status getStatus() {
        return this.status;
    }

}
