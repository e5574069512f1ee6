/*
 * Holds one like or dislike on a story: who reacted, which story, when, a status and a type
 * string. Gson maps the fields from JSON keys, and Android carries the object between components
 * in a Parcel. Unlike the other reaction models, this one uses the same order for field
 * declaration, constructor arguments, writeToParcel and the Parcel constructor. Keeping all four
 * aligned means a new field only needs adding at the same position in each.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoryLikesaAndDislikes implements Parcelable{
    @SerializedName("story_like_id")
    private int story_like_id;
    @SerializedName("story_like_user_email")
    private String story_like_user_email;
    @SerializedName("story_like_user_name")
    private String story_like_user_name;
    /**
     * This key is plain "story_id", the same key the story comment model uses, unlike the prefixed
     * keys around it.
     */
    @SerializedName("story_id")
    private int story_id;
    @SerializedName("story_like_udate")
    private String story_like_udate;
    /**
     * Status and type are free-form strings. This class never checks their values, so any
     * distinction between a like and a dislike is made outside it.
     */
    @SerializedName("story_like_status")
    private String story_like_status;
    @SerializedName("story_like_type")
    private String story_like_type;
    /**
     * Holds whatever string the JSON carries under "response". It is stored and parcelled, never
     * interpreted here.
     */
    @SerializedName("response")
    private String response;

    public int getStory_like_id() {
        return story_like_id;
    }

    public void setStory_like_id(int story_like_id) {
        this.story_like_id = story_like_id;
    }

    public String getStory_like_user_email() {
        return story_like_user_email;
    }

    public void setStory_like_user_email(String story_like_user_email) {
        this.story_like_user_email = story_like_user_email;
    }

    public String getStory_like_user_name() {
        return story_like_user_name;
    }

    public void setStory_like_user_name(String story_like_user_name) {
        this.story_like_user_name = story_like_user_name;
    }

    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public String getStory_like_udate() {
        return story_like_udate;
    }

    public void setStory_like_udate(String story_like_udate) {
        this.story_like_udate = story_like_udate;
    }

    public String getStory_like_status() {
        return story_like_status;
    }

    public void setStory_like_status(String story_like_status) {
        this.story_like_status = story_like_status;
    }

    public String getStory_like_type() {
        return story_like_type;
    }

    public void setStory_like_type(String story_like_type) {
        this.story_like_type = story_like_type;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Arguments map one-to-one to the fields in declaration order. The two ints come first and
     * fourth, so passing a story id in first place compiles but gives a wrong like id.
     */
    public StoryLikesaAndDislikes(int story_like_id, String story_like_user_email, String story_like_user_name, int story_id, String story_like_udate, String story_like_status, String story_like_type, String response) {
        this.story_like_id = story_like_id;
        this.story_like_user_email = story_like_user_email;
        this.story_like_user_name = story_like_user_name;
        this.story_id = story_id;
        this.story_like_udate = story_like_udate;
        this.story_like_status = story_like_status;
        this.story_like_type = story_like_type;
        this.response = response;
    }

    /**
     * Reads the two ints at positions one and four and the six strings in between and after them,
     * in the same order writeToParcel used.
     */
    protected StoryLikesaAndDislikes(Parcel in) {
        story_like_id = in.readInt();
        story_like_user_email = in.readString();
        story_like_user_name = in.readString();
        story_id = in.readInt();
        story_like_udate = in.readString();
        story_like_status = in.readString();
        story_like_type = in.readString();
        response = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds instances or arrays from a
     * Parcel. newArray returns slots that are all null.
     */
    public static final Creator<StoryLikesaAndDislikes> CREATOR = new Creator<StoryLikesaAndDislikes>() {
        @Override
        public StoryLikesaAndDislikes createFromParcel(Parcel in) {
            return new StoryLikesaAndDislikes(in);
        }

        @Override
        public StoryLikesaAndDislikes[] newArray(int size) {
            return new StoryLikesaAndDislikes[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all eight fields in declaration order. A null string is written as null and read
        // back as null.
        dest.writeInt(story_like_id);
        dest.writeString(story_like_user_email);
        dest.writeString(story_like_user_name);
        dest.writeInt(story_id);
        dest.writeString(story_like_udate);
        dest.writeString(story_like_status);
        dest.writeString(story_like_type);
        dest.writeString(response);
    }
}
