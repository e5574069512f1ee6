/*
 * Holds one story-rating record, filled by Gson from JSON whose keys match each field's
 * @SerializedName and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move the eight fields in one shared order, ints through writeInt/readInt and
 * strings through writeString/readString. CREATOR is the static hook Android uses to rebuild an
 * instance from that stream, so the write side and the read side must always be changed together.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoryRatings implements Parcelable
{

    @SerializedName("story_rating_id")
    private int story_rating_id;
    @SerializedName("story_rating_user_email")
    private String story_rating_user_email;
    @SerializedName("story_rating_user_name")
    private String story_rating_user_name;
    /**
     * Gson leaves this at 0 when the JSON has no "story_id" key, since an int field cannot hold
     * null.
     */
    @SerializedName("story_id")
    private int story_id;
    /**
     * The rating is kept as the String received, so a caller that compares or averages ratings
     * must parse it first and handle null.
     */
    @SerializedName("story_rating")
    private String story_rating;
    @SerializedName("story_rating_udate")
    private String story_rating_udate;
    @SerializedName("story_rating_status")
    private String story_rating_status;
    @SerializedName("response")
    private String response;

    public int getStory_rating_id() {
        return story_rating_id;
    }

    public void setStory_rating_id(int story_rating_id) {
        this.story_rating_id = story_rating_id;
    }

    public String getStory_rating_user_email() {
        return story_rating_user_email;
    }

    public void setStory_rating_user_email(String story_rating_user_email) {
        this.story_rating_user_email = story_rating_user_email;
    }

    public String getStory_rating_user_name() {
        return story_rating_user_name;
    }

    public void setStory_rating_user_name(String story_rating_user_name) {
        this.story_rating_user_name = story_rating_user_name;
    }

    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public String getStory_rating() {
        return story_rating;
    }

    public void setStory_rating(String story_rating) {
        this.story_rating = story_rating;
    }

    public String getStory_rating_udate() {
        return story_rating_udate;
    }

    public void setStory_rating_udate(String story_rating_udate) {
        this.story_rating_udate = story_rating_udate;
    }

    public String getStory_rating_status() {
        return story_rating_status;
    }

    public void setStory_rating_status(String story_rating_status) {
        this.story_rating_status = story_rating_status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Assigns all eight fields in parameter order; Gson does not call this constructor when it
     * deserializes.
     */
    public StoryRatings(int story_rating_id, String story_rating_user_email, String story_rating_user_name, int story_id, String story_rating, String story_rating_udate, String story_rating_status, String response) {
        this.story_rating_id = story_rating_id;
        this.story_rating_user_email = story_rating_user_email;
        this.story_rating_user_name = story_rating_user_name;
        this.story_id = story_id;
        this.story_rating = story_rating;
        this.story_rating_udate = story_rating_udate;
        this.story_rating_status = story_rating_status;
        this.response = response;
    }

    /**
     * Reads back in exactly the write order: int, string, string, int, then four strings. Swapping
     * two lines on only one side shifts every later value into the wrong field.
     */
    protected StoryRatings(Parcel in) {
        story_rating_id = in.readInt();
        story_rating_user_email = in.readString();
        story_rating_user_name = in.readString();
        story_id = in.readInt();
        story_rating = in.readString();
        story_rating_udate = in.readString();
        story_rating_status = in.readString();
        response = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout, and the Parcel constructor above must mirror it one
        // line for one line.
        dest.writeInt(story_rating_id);
        dest.writeString(story_rating_user_email);
        dest.writeString(story_rating_user_name);
        dest.writeInt(story_id);
        dest.writeString(story_rating);
        dest.writeString(story_rating_udate);
        dest.writeString(story_rating_status);
        dest.writeString(response);
    }

    /**
     * Android finds this field by its name to unparcel; newArray only allocates an array of the
     * requested size, with every slot null.
     */
    public static final Creator<StoryRatings> CREATOR = new Creator<StoryRatings>() {
        @Override
        public StoryRatings createFromParcel(Parcel in) {
            return new StoryRatings(in);
        }

        @Override
        public StoryRatings[] newArray(int size) {
            return new StoryRatings[size];
        }
    };
}
