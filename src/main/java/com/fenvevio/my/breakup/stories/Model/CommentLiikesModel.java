/*
 * Holds one like placed on a comment, as Gson maps it from JSON keys and as Android carries it in
 * a Parcel. Gson assigns the fields by their SerializedName keys, the public constructor builds
 * one from eight values, and plain accessors expose each field. writeToParcel and the Parcel
 * constructor put response before the status string. In the field and constructor order, status
 * comes before response. The two Parcel methods must therefore change together.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentLiikesModel implements Parcelable {
    /**
     * Identifies the like record itself, not the comment that was liked.
     */
    @SerializedName("story_comment_likes_id")
    private int story_comment_likes_id;
    @SerializedName("story_comment_likes_user_email_id")
    private String story_comment_likes_user_email_id;
    @SerializedName("story_comment_likes_user_name")
    private String story_comment_likes_user_name;
    /**
     * Id of the comment that received the like, which links this record to a comment's own id.
     */
    @SerializedName("story_comment_likes_comment_id")
    private int story_comment_likes_comment_id;
    /**
     * Gson builds this class without running a constructor because there is no no-arg one. An int
     * key missing from the JSON therefore leaves 0 here, so 0 can mean the key was absent.
     */
    @SerializedName("story_comment_likes_story_id")
    private int story_comment_likes_story_id;
    @SerializedName("story_comment_likes_cdate")
    private String story_comment_likes_cdate;
    @SerializedName("story_comment_likes_status")
    private String story_comment_likes_status;
    @SerializedName("response")
    private String response;

    public int getStory_comment_likes_id() {
        return story_comment_likes_id;
    }

    public void setStory_comment_likes_id(int story_comment_likes_id) {
        this.story_comment_likes_id = story_comment_likes_id;
    }

    public String getStory_comment_likes_user_email_id() {
        return story_comment_likes_user_email_id;
    }

    public void setStory_comment_likes_user_email_id(String story_comment_likes_user_email_id) {
        this.story_comment_likes_user_email_id = story_comment_likes_user_email_id;
    }

    public String getStory_comment_likes_user_name() {
        return story_comment_likes_user_name;
    }

    public void setStory_comment_likes_user_name(String story_comment_likes_user_name) {
        this.story_comment_likes_user_name = story_comment_likes_user_name;
    }

    public int getStory_comment_likes_comment_id() {
        return story_comment_likes_comment_id;
    }

    public void setStory_comment_likes_comment_id(int story_comment_likes_comment_id) {
        this.story_comment_likes_comment_id = story_comment_likes_comment_id;
    }

    public int getStory_comment_likes_story_id() {
        return story_comment_likes_story_id;
    }

    public void setStory_comment_likes_story_id(int story_comment_likes_story_id) {
        this.story_comment_likes_story_id = story_comment_likes_story_id;
    }

    public String getStory_comment_likes_cdate() {
        return story_comment_likes_cdate;
    }

    public void setStory_comment_likes_cdate(String story_comment_likes_cdate) {
        this.story_comment_likes_cdate = story_comment_likes_cdate;
    }

    public String getStory_comment_likes_status() {
        return story_comment_likes_status;
    }

    public void setStory_comment_likes_status(String story_comment_likes_status) {
        this.story_comment_likes_status = story_comment_likes_status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Arguments are positional: the ints come first, fourth and fifth, and the last three strings
     * are cdate, status and response in that order. Swapping two of them compiles without warning.
     */
    public CommentLiikesModel(int story_comment_likes_id, String story_comment_likes_user_email_id, String story_comment_likes_user_name, int story_comment_likes_comment_id, int story_comment_likes_story_id, String story_comment_likes_cdate, String story_comment_likes_status, String response) {
        this.story_comment_likes_id = story_comment_likes_id;
        this.story_comment_likes_user_email_id = story_comment_likes_user_email_id;
        this.story_comment_likes_user_name = story_comment_likes_user_name;
        this.story_comment_likes_comment_id = story_comment_likes_comment_id;
        this.story_comment_likes_story_id = story_comment_likes_story_id;
        this.story_comment_likes_cdate = story_comment_likes_cdate;
        this.story_comment_likes_status = story_comment_likes_status;
        this.response = response;
    }

    /**
     * Follows writeToParcel step by step. Response is read before status because it was written
     * before status, and any mismatch would shift every later string.
     */
    protected CommentLiikesModel(Parcel in) {
        story_comment_likes_id = in.readInt();
        story_comment_likes_user_email_id = in.readString();
        story_comment_likes_user_name = in.readString();
        story_comment_likes_comment_id = in.readInt();
        story_comment_likes_story_id = in.readInt();
        story_comment_likes_cdate = in.readString();
        response = in.readString();
        story_comment_likes_status = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild single likes, or arrays of them,
     * from a Parcel.
     */
    public static final Creator<CommentLiikesModel> CREATOR = new Creator<CommentLiikesModel>() {
        @Override
        public CommentLiikesModel createFromParcel(Parcel in) {
            return new CommentLiikesModel(in);
        }

        @Override
        public CommentLiikesModel[] newArray(int size) {
            return new CommentLiikesModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Int and string writes are interleaved here, with ints at positions one, four and five.
        // The reader must use readInt at exactly those positions.
        dest.writeInt(story_comment_likes_id);
        dest.writeString(story_comment_likes_user_email_id);
        dest.writeString(story_comment_likes_user_name);
        dest.writeInt(story_comment_likes_comment_id);
        dest.writeInt(story_comment_likes_story_id);
        dest.writeString(story_comment_likes_cdate);
        dest.writeString(response);
        dest.writeString(story_comment_likes_status);
    }
}
