/*
 * Holds one story category with its name, image, story count, creation date and status. Gson maps
 * it from JSON keys, and it moves between Android components as a Parcel. writeToParcel and the
 * Parcel constructor agree on one order that puts date and status before image and count, unlike
 * the declaration order, so both must change together.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoriesCategories implements Parcelable {
    @SerializedName("category_id")
    private int category_id;
    @SerializedName("category_name")
    private String category_name;

    /**
     * These accessors sit above the field they use. Placement does not matter to Gson, which maps
     * by the annotation on the field.
     */
    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    @SerializedName("category_image")
    private String category_image;
    /**
     * The story count arrives and is kept as a string. A caller that needs a number must parse it
     * and handle null or non-numeric text itself.
     */
    @SerializedName("category_stories_count")
    private String category_stories_count;
    @SerializedName("category_cdate")
    private String category_cdate;

    public String getCategory_stories_count() {
        return category_stories_count;
    }

    public void setCategory_stories_count(String category_stories_count) {
        this.category_stories_count = category_stories_count;
    }

    @SerializedName("category_status")
    private String category_status;

    /**
     * Argument order is id, name, image, count, date, status. Note that this differs from the
     * Parcel order used below.
     */
    public StoriesCategories(int category_id, String category_name, String category_image, String category_stories_count, String category_cdate, String category_status) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.category_image = category_image;
        this.category_stories_count = category_stories_count;
        this.category_cdate = category_cdate;
        this.category_status = category_status;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_cdate() {
        return category_cdate;
    }

    public void setCategory_cdate(String category_cdate) {
        this.category_cdate = category_cdate;
    }

    public String getCategory_status() {
        return category_status;
    }

    public void setCategory_status(String category_status) {
        this.category_status = category_status;
    }

    /**
     * Reads the one int first and then five strings, in the order writeToParcel wrote them.
     */
    protected StoriesCategories(Parcel in) {
        category_id = in.readInt();
        category_name = in.readString();
        category_cdate = in.readString();
        category_status = in.readString();
        category_image = in.readString();
        category_stories_count = in.readString();
    }

    public static final Creator<StoriesCategories> CREATOR = new Creator<StoriesCategories>() {
        @Override
        public StoriesCategories createFromParcel(Parcel in) {
            return new StoriesCategories(in);
        }

        @Override
        public StoriesCategories[] newArray(int size) {
            return new StoriesCategories[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the parcelled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single int goes first. The order of the five strings that follow is the contract the
        // Parcel constructor depends on.
        dest.writeInt(category_id);
        dest.writeString(category_name);
        dest.writeString(category_cdate);
        dest.writeString(category_status);
        dest.writeString(category_image);
        dest.writeString(category_stories_count);
    }
}
