/*
 * Holds one shared audio record that Gson fills from the JSON keys named in each @SerializedName,
 * with no setters. Four fields have getters. The rest are read only by toString, which prints all
 * twenty fields.
 */
package com.dorvifen.media.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SharedProspectDetail {

    @SerializedName(value = "Updated")
    @Expose
    private Integer updated;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives, such as a String, a Double
     * or a map. The same holds for thumbnailBKeyPath and sharedAudioId.
     */
    @SerializedName(value = "Message")
    @Expose
    private Object message;
    /**
     * An Integer, so a missing or null ShareDate stays null and must be checked before unboxing.
     * Updated and ExpDate behave the same way.
     */
    @SerializedName(value = "ShareDate")
    @Expose
    private Integer shareDate;
    @SerializedName(value = "AudioId")
    @Expose
    private String audioId;
    @SerializedName(value = "SharedToId")
    @Expose
    private Integer sharedToId;
    @SerializedName(value = "SharedById")
    @Expose
    private Integer sharedById;
    @SerializedName(value = "Id")
    @Expose
    private Integer id;
    @SerializedName(value = "AudioFileKeyPath")
    @Expose
    private String audioFileKeyPath;
    @SerializedName(value = "ThumbnailBKeyPath")
    @Expose
    private Object thumbnailBKeyPath;
    @SerializedName(value = "ThumbnailAKeyPath")
    @Expose
    private String thumbnailAKeyPath;
    @SerializedName(value = "Duration")
    @Expose
    private Integer duration;
    @SerializedName(value = "Description")
    @Expose
    private String description;
    @SerializedName(value = "TitleB")
    @Expose
    private String titleB;
    @SerializedName(value = "SpeakerB")
    @Expose
    private String speakerB;
    @SerializedName(value = "TitleA")
    @Expose
    private String titleA;
    @SerializedName(value = "SpeakerA")
    @Expose
    private String speakerA;
    @SerializedName(value = "SharedAudioId")
    @Expose
    private Object sharedAudioId;
    @SerializedName(value = "Progress")
    @Expose
    private Integer progress;
    @SerializedName(value = "ExpDate")
    @Expose
    private Integer expDate;
    @SerializedName(value = "ShareSlug")
    @Expose
    private String shareSlug;


    public String getAudioId() {
        return audioId;
    }

    public Integer getShareDate() {
        return shareDate;
    }

    /**
     * Returns null when Progress is absent, and unboxing that to int throws NullPointerException.
     */
    public Integer getProgress() {
        return progress;
    }

    /**
     * Returns titleA only; no getter returns titleB.
     */
    public String getTitle() {
        return titleA;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others are not. So a null titleA
        // prints titleA='null', while a null id prints id=null.
        return "SharedProspectDetail{" +
                "sharedAudioId=" + sharedAudioId +
                ", speakerA='" + speakerA + '\'' +
                ", titleA='" + titleA + '\'' +
                ", speakerB='" + speakerB + '\'' +
                ", titleB='" + titleB + '\'' +
                ", description='" + description + '\'' +
                ", duration=" + duration +
                ", thumbnailAKeyPath='" + thumbnailAKeyPath + '\'' +
                ", thumbnailBKeyPath=" + thumbnailBKeyPath +
                ", audioFileKeyPath='" + audioFileKeyPath + '\'' +
                ", id=" + id +
                ", sharedById=" + sharedById +
                ", sharedToId=" + sharedToId +
                ", audioId='" + audioId + '\'' +
                ", shareDate=" + shareDate +
                ", message=" + message +
                ", updated=" + updated +
                ", expDate=" + expDate +
                ", shareSlug='" + shareSlug + '\'' +
                ", progress=" + progress +
                '}';
    }
}
