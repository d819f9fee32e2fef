/*
 * Maps a reply's Status object: a nullable Success flag and a Message typed Object, which Gson
 * fills with any JSON shape.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName(value = "Success")
    @Expose
    private Boolean success;
    @SerializedName(value = "Message")
    @Expose
    private Object message;

    public Boolean getSuccess() {
        return success;
    }

    public Object getMessage() {
        return message;
    }
}
