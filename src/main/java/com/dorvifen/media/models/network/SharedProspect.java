/*
 * Holds one prospect that Gson reads from the JSON keys named in each @SerializedName, and lets it
 * be passed along as a Parcelable. Parcel round trips go through writeToParcel and the Parcel
 * constructor, which must handle the same seven fields in the same order. The four static
 * comparators sort lists of prospects by name, by Updated time with the newest first, and by
 * progress in either direction. getDetail and toString build display text from the phone, email
 * and name.
 */
package com.dorvifen.media.models.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

import org.joda.time.DateTime;

public class SharedProspect implements Parcelable {

    @Expose
    @SerializedName(value = "Phone")
    private String phone;
    @Expose
    @SerializedName(value = "Name")
    private String name;
    @Expose
    @SerializedName(value = "Email")
    private String email;
    @Expose
    @SerializedName(value = "Notes")
    private String notes;
    @Expose
    @SerializedName(value = "Location")
    private String location;
    @Expose
    @SerializedName(value = "ContactPreferences")
    private String contactPreferences;
    /**
     * Seconds since the epoch; updatedComparator multiplies it by 1000 to get milliseconds.
     */
    @Expose
    @SerializedName(value = "Updated")
    private Integer updated;
    @Expose
    @SerializedName(value = "Deleted")
    private Boolean deleted;
    @Expose
    @SerializedName(value = "Id")
    private Integer id;
    /**
     * This is a primitive, so a missing Progress key leaves it at 0. Both progress comparators
     * order on this value.
     */
    @Expose
    @SerializedName(value = "Progress")
    private int progress;
    private long sortValue;

    /**
     * Reads the fields in the exact order writeToParcel writes them. id, updated and deleted are
     * not read, so they stay null, and sortValue stays 0.
     */
    public SharedProspect(Parcel in) {
        phone = in.readString();
        name = in.readString();
        email = in.readString();
        notes = in.readString();
        location = in.readString();
        contactPreferences = in.readString();
        progress = in.readInt();
    }

    public Integer getId() {
        return id;
    }

    public void setSortValue(final long sortValue) {
        this.sortValue = sortValue;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getUpdated() {
        return updated;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getNotes() {
        return notes;
    }

    public String getLocation() {
        return location;
    }

    public String getContactPreferences() {
        return contactPreferences;
    }

    public long getSortValue() {
        return sortValue;
    }

    public int getProgress() {
        return progress;
    }

    /** The contact line of a prospect's card: phone and email, whichever are known. */
    public String getDetail() {
        // The two parts are joined by two spaces and then trimmed. For example, a null phone and
        // an email of x@y give "  x@y", which trims to "x@y". When both are null the result is an
        // empty string.
        return ((phone == null ? "" : phone) + "  " + (email == null ? "" : email)).trim();
    }

    @Override
    public String toString() {
        // A null name or phone prints as null, so a prospect named A with no phone gives "A -
        // null".
        return this.getName() + " - " + this.getPhone();
    }

    /**
     * Writes seven fields. The Parcel constructor must read them back in this same order, so a
     * field added here needs a matching read there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.notes);
        dest.writeString(this.location);
        dest.writeString(this.contactPreferences);
        dest.writeInt(this.progress);
    }

    /**
     * Parcelable requires this public static field. createFromParcel and newArray forward to the
     * two helper methods declared above them.
     */
    public static final Creator<SharedProspect> CREATOR = new Creator<SharedProspect>() {
        public SharedProspect createProspect(Parcel source) {
            return new SharedProspect(source);
        }

        public SharedProspect[] newProspectArray(int size) {
            return new SharedProspect[size];
        }

        @Override
        public SharedProspect createFromParcel(Parcel source) {
            return createProspect(source);
        }

        @Override
        public SharedProspect[] newArray(int size) {
            return newProspectArray(size);
        }
    };

    public static Comparator<SharedProspect> nameComparator = new Comparator<SharedProspect>() {

        @Override
        public int compare(SharedProspect p1, SharedProspect p2) {
            // Compares without regard to case by upper-casing both names. A null name on either
            // side throws NullPointerException.
            return p1.getName().toUpperCase().compareTo(p2.getName().toUpperCase());
        }
    };

    public static Comparator<SharedProspect> updatedComparator = new Comparator<SharedProspect>() {

        @Override
        public int compare(SharedProspect p1, SharedProspect p2) {
            // Updated is in seconds, so it is scaled to milliseconds. The 1000L literal makes the
            // product a long, so 2,000,000,000 seconds becomes 2,000,000,000,000 ms with no int
            // overflow. A null Updated throws NullPointerException on unboxing.
            DateTime d1 = new DateTime(new Date(p1.getUpdated() * 1000L));
            DateTime d2 = new DateTime(new Date(p2.getUpdated() * 1000L));
            // Equal times compare as 0.
            if (d1.isAfter(d2)) {
                // A later Updated returns -1, which puts the newest prospect first.
                return -1;
            } else if (d2.isAfter(d1)) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public static Comparator<SharedProspect> progressAscComparator = new Comparator<SharedProspect>() {

        @Override
        public int compare(SharedProspect p1, SharedProspect p2) {
            // Lower progress sorts first. Equal progress compares as 0.
            if (p1.getProgress() > p2.getProgress()) {
                // For example, progress 70 against 30 returns 1, so 30 sorts before 70.
                return 1;
            } else if (p2.getProgress() > p1.getProgress()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public static Comparator<SharedProspect> progressDescComparator = new Comparator<SharedProspect>() {

        @Override
        public int compare(SharedProspect p1, SharedProspect p2) {
            // Higher progress sorts first. Equal progress compares as 0.
            if (p1.getProgress() > p2.getProgress()) {
                // This is the reverse of progressAscComparator: 70 against 30 returns -1, so 70
                // sorts first.
                return -1;
            } else if (p2.getProgress() > p1.getProgress()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

}
