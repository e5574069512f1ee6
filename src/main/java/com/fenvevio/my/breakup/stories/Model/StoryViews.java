/*
 * Holds one story-view record that links a user email and name to a story id, mapped from JSON by
 * Gson through the @SerializedName keys and sent between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor share one six-value layout, and CREATOR rebuilds
 * instances from it.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoryViews implements Parcelable {

    /**
     * The key is "story_views_id" while the other keys use "story_view_"; only the annotation text
     * has to match the JSON, not the field name.
     */
    @SerializedName("story_views_id")
    private int story_views_id;
    @SerializedName("story_view_user_email")
    private String story_view_user_email;
    @SerializedName("story_view_user_name")
    private String story_view_user_name;
    /**
     * An absent "story_id" key leaves this at 0 after Gson parsing.
     */
    @SerializedName("story_id")
    private int story_id;
    @SerializedName("story_view_udate")
    private String story_view_udate;
    @SerializedName("response")
    private String response;

    public int getStory_views_id() {
        return story_views_id;
    }

    public void setStory_views_id(int story_views_id) {
        this.story_views_id = story_views_id;
    }

    public String getStory_view_user_email() {
        return story_view_user_email;
    }

    public void setStory_view_user_email(String story_view_user_email) {
        this.story_view_user_email = story_view_user_email;
    }

    public String getStory_view_user_name() {
        return story_view_user_name;
    }

    public void setStory_view_user_name(String story_view_user_name) {
        this.story_view_user_name = story_view_user_name;
    }

    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public String getStory_view_udate() {
        return story_view_udate;
    }

    public void setStory_view_udate(String story_view_udate) {
        this.story_view_udate = story_view_udate;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Sets all six fields in parameter order; nothing is checked, so null strings are kept as
     * given.
     */
    public StoryViews(int story_views_id, String story_view_user_email, String story_view_user_name, int story_id,
                      String story_view_udate, String response) {
        this.story_views_id = story_views_id;
        this.story_view_user_email = story_view_user_email;
        this.story_view_user_name = story_view_user_name;
        this.story_id = story_id;
        this.story_view_udate = story_view_udate;
        this.response = response;
    }

    /**
     * Layout is int, string, string, int, string, string; a change here without the same change in
     * writeToParcel misaligns every following field.
     */
    protected StoryViews(Parcel in) {
        story_views_id = in.readInt();
        story_view_user_email = in.readString();
        story_view_user_name = in.readString();
        story_id = in.readInt();
        story_view_udate = in.readString();
        response = in.readString();
    }

    /**
     * Its place ahead of writeToParcel does not matter, since Android finds CREATOR by name.
     */
    public static final Creator<StoryViews> CREATOR = new Creator<StoryViews>() {
        @Override
        public StoryViews createFromParcel(Parcel in) {
            return new StoryViews(in);
        }

        @Override
        public StoryViews[] newArray(int size) {
            return new StoryViews[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay identical to the reads in the Parcel constructor.
        dest.writeInt(story_views_id);
        dest.writeString(story_view_user_email);
        dest.writeString(story_view_user_name);
        dest.writeInt(story_id);
        dest.writeString(story_view_udate);
        dest.writeString(response);
    }

}
