/*
 * Holds one reply made to a comment. Gson fills it from JSON through the SerializedName keys, the
 * public constructor builds one by hand, and Android carries it between components in a Parcel.
 * The getters and setters only read and assign single fields. writeToParcel and the Parcel
 * constructor share one field order, and that order differs from both the declaration order and
 * the constructor's argument order: the status string travels last. Any new field has to be
 * written and read at the same position in both methods.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentComModel implements Parcelable{
    /**
     * This key and field differ from story_comment_comment_id below only by the "s" in "comments".
     * They are separate ints from separate JSON keys, so a rename must keep them apart.
     */
    @SerializedName("story_comments_comment_id")
    private int story_comments_comment_id;
    @SerializedName("story_comment_comment_user_email")
    private String story_comment_comment_user_email;
    @SerializedName("story_comment_comment_status")
    private String story_comment_comment_status;
    @SerializedName("story_comment_comment_user_name")
    private String story_comment_comment_user_name;
    @SerializedName("story_comment_comment")
    private String story_comment_comment;
    @SerializedName("story_comment_comment_id")
    private int story_comment_comment_id;
    @SerializedName("story_comment_comment_story_id")
    private int story_comment_comment_story_id;
    /**
     * The date is kept as the raw string from the JSON; this class never parses or formats it.
     */
    @SerializedName("story_comment_comment_cdate")
    private String story_comment_comment_cdate;
    /**
     * Holds whatever string the JSON carries under "response". This class stores it and parcels
     * it, and never interprets it.
     */
    @SerializedName("response")
    private String response;

    /**
     * Arguments follow the declaration order, with status third and response last. Callers pass
     * values by position, so two adjacent ints or two adjacent strings swapped here still compile
     * but land in the wrong fields.
     */
    public CommentComModel(int story_comments_comment_id, String story_comment_comment_user_email, String story_comment_comment_status, String story_comment_comment_user_name, String story_comment_comment, int story_comment_comment_id, int story_comment_comment_story_id, String story_comment_comment_cdate, String response) {
        this.story_comments_comment_id = story_comments_comment_id;
        this.story_comment_comment_user_email = story_comment_comment_user_email;
        this.story_comment_comment_status = story_comment_comment_status;
        this.story_comment_comment_user_name = story_comment_comment_user_name;
        this.story_comment_comment = story_comment_comment;
        this.story_comment_comment_id = story_comment_comment_id;
        this.story_comment_comment_story_id = story_comment_comment_story_id;
        this.story_comment_comment_cdate = story_comment_comment_cdate;
        this.response = response;
    }

    public int getStory_comments_comment_id() {
        return story_comments_comment_id;
    }

    public void setStory_comments_comment_id(int story_comments_comment_id) {
        this.story_comments_comment_id = story_comments_comment_id;
    }

    public String getStory_comment_comment_user_email() {
        return story_comment_comment_user_email;
    }

    public void setStory_comment_comment_user_email(String story_comment_comment_user_email) {
        this.story_comment_comment_user_email = story_comment_comment_user_email;
    }

    public String getStory_comment_comment_user_name() {
        return story_comment_comment_user_name;
    }

    public void setStory_comment_comment_user_name(String story_comment_comment_user_name) {
        this.story_comment_comment_user_name = story_comment_comment_user_name;
    }

    public String getStory_comment_comment() {
        return story_comment_comment;
    }

    public void setStory_comment_comment(String story_comment_comment) {
        this.story_comment_comment = story_comment_comment;
    }

    public int getStory_comment_comment_id() {
        return story_comment_comment_id;
    }

    public void setStory_comment_comment_id(int story_comment_comment_id) {
        this.story_comment_comment_id = story_comment_comment_id;
    }

    public int getStory_comment_comment_story_id() {
        return story_comment_comment_story_id;
    }

    public void setStory_comment_comment_story_id(int story_comment_comment_story_id) {
        this.story_comment_comment_story_id = story_comment_comment_story_id;
    }

    public String getStory_comment_comment_cdate() {
        return story_comment_comment_cdate;
    }

    public void setStory_comment_comment_cdate(String story_comment_comment_cdate) {
        this.story_comment_comment_cdate = story_comment_comment_cdate;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getStory_comment_comment_status() {
        return story_comment_comment_status;
    }

    public void setStory_comment_comment_status(String story_comment_comment_status) {
        this.story_comment_comment_status = story_comment_comment_status;
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, because a Parcel holds no
     * field names. Reading a string where an int was written would shift every later value. Status
     * is read last to match the writer.
     */
    protected CommentComModel(Parcel in) {
        story_comments_comment_id = in.readInt();
        story_comment_comment_user_email = in.readString();
        story_comment_comment_user_name = in.readString();
        story_comment_comment = in.readString();
        story_comment_comment_id = in.readInt();
        story_comment_comment_story_id = in.readInt();
        story_comment_comment_cdate = in.readString();
        response = in.readString();
        story_comment_comment_status = in.readString();
    }

    /**
     * Android finds this public static final field by the name CREATOR when it rebuilds instances
     * from a Parcel, for example a comment placed in an Intent extra or a Bundle.
     */
    public static final Creator<CommentComModel> CREATOR = new Creator<CommentComModel>() {
        @Override
        public CommentComModel createFromParcel(Parcel in) {
            return new CommentComModel(in);
        }

        @Override
        public CommentComModel[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // them afterwards.
            return new CommentComModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three ints and six strings in this sequence. A null string is written as null and
        // comes back as null from readString, so the reader needs no special case for it.
        dest.writeInt(story_comments_comment_id);
        dest.writeString(story_comment_comment_user_email);
        dest.writeString(story_comment_comment_user_name);
        dest.writeString(story_comment_comment);
        dest.writeInt(story_comment_comment_id);
        dest.writeInt(story_comment_comment_story_id);
        dest.writeString(story_comment_comment_cdate);
        dest.writeString(response);
        dest.writeString(story_comment_comment_status);
    }
}
