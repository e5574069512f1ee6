/*
 * Holds one comment on a story: the commenter's email, name and origin, a rating, the like and
 * comment counts, the story id, the text, a reply target and status, and whether the current user
 * liked it. Gson fills the fields by SerializedName key. The public constructor takes thirteen
 * values and sets the liked flag itself. writeToParcel and the Parcel constructor share an order
 * of fourteen values that ends with the liked flag, although that field is declared sixth. Both
 * methods must change together or every later value shifts.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoryComments implements Parcelable{
    @SerializedName("story_comment_id")
    private int story_comment_id;
    @SerializedName("story_comment_user_email")
    private String story_comment_user_email;
    @SerializedName("story_comment_user_name")
    private String story_comment_user_name;
    /**
     * This key uses the plural "comments", unlike its neighbours. It must match the JSON key
     * exactly, so it cannot be renamed to fit the pattern.
     */
    @SerializedName("story_comments_user_from")
    private String story_comments_user_from;
    /**
     * The rating is a string, like both counts further down. Anything numeric must be parsed by
     * the caller, including handling null.
     */
    @SerializedName("story_comment_user_rating")
    private String story_comment_user_rating;

    public String getComment_like_by_user() {
        return comment_like_by_user;
    }

    public void setComment_like_by_user(String comment_like_by_user) {
        this.comment_like_by_user = comment_like_by_user;
    }

    /**
     * A string flag, not a boolean. Its values are set by the server or by the public constructor,
     * and this class does not check them.
     */
    @SerializedName("comment_like_by_user")
    private String comment_like_by_user;

    public String getStory_comment_likes_count() {
        return story_comment_likes_count;
    }

    public void setStory_comment_likes_count(String story_comment_likes_count) {
        this.story_comment_likes_count = story_comment_likes_count;
    }

    /**
     * The like count is also a string, so incrementing it after a tap means parsing it, adding
     * one, and storing the result back as text.
     */
    @SerializedName("story_comment_likes_count")
    private String story_comment_likes_count;

    public String getStory_comments_count() {
        return story_comments_count;
    }

    public void setStory_comments_count(String story_comments_count) {
        this.story_comments_count = story_comments_count;
    }

    @SerializedName("story_comments_count")
    private String story_comments_count;
    /**
     * Parcelled as the second int, at position eight, between the two count strings and the
     * comment text.
     */
    @SerializedName("story_id")
    private int story_id;
    @SerializedName("story_comment")
    private String story_comment;
    @SerializedName("response")
    private String response;
    /**
     * The reply target is kept as a string; this class neither resolves nor checks it against any
     * comment id.
     */
    @SerializedName("story_reply_to")
    private String story_reply_to;
    @SerializedName("story_comment_udate")
    private String story_comment_udate;
    @SerializedName("story_comment_status")
    private String story_comment_status;

    /**
     * Reads fourteen values, with readInt only at positions one and eight, in the order
     * writeToParcel writes them. comment_like_by_user is read last to match the writer.
     */
    protected StoryComments(Parcel in) {
        story_comment_id = in.readInt();
        story_comment_user_email = in.readString();
        story_comment_user_name = in.readString();
        story_comments_user_from = in.readString();
        story_comment_user_rating = in.readString();
        story_comment_likes_count = in.readString();
        story_comments_count = in.readString();
        story_id = in.readInt();
        story_comment = in.readString();
        response = in.readString();
        story_reply_to = in.readString();
        story_comment_udate = in.readString();
        story_comment_status = in.readString();
        // Unlike the public constructor, this path does not default to "NA". Whatever was written,
        // including null, comes back unchanged.
        comment_like_by_user = in.readString();
    }

    public static final Creator<StoryComments> CREATOR = new Creator<StoryComments>() {
        @Override
        public StoryComments createFromParcel(Parcel in) {
            return new StoryComments(in);
        }

        @Override
        public StoryComments[] newArray(int size) {
            return new StoryComments[size];
        }
    };

    /**
     * Takes every field except comment_like_by_user, which starts as "NA": the user has not liked
     * a comment built here. Gson and the Parcel constructor fill it from the server's value.
     */
    public StoryComments(int story_comment_id, String story_comment_user_email, String story_comment_user_name, String story_comments_user_from, String story_comment_user_rating, String story_comment_likes_count, String story_comments_count, int story_id, String story_comment, String response, String story_reply_to, String story_comment_udate, String story_comment_status) {
        this.story_comment_id = story_comment_id;
        this.story_comment_user_email = story_comment_user_email;
        this.story_comment_user_name = story_comment_user_name;
        this.story_comments_user_from = story_comments_user_from;
        this.story_comment_user_rating = story_comment_user_rating;
        this.story_comment_likes_count = story_comment_likes_count;
        this.story_comments_count = story_comments_count;
        this.story_id = story_id;
        this.story_comment = story_comment;
        this.response = response;
        this.story_reply_to = story_reply_to;
        this.story_comment_udate = story_comment_udate;
        this.story_comment_status = story_comment_status;
        // Gson builds this class without calling any constructor because there is no no-arg one. A
        // JSON object that lacks comment_like_by_user therefore leaves the field null rather than
        // "NA".
        this.comment_like_by_user = "NA";
    }

    public int getStory_comment_id() {
        return story_comment_id;
    }

    public void setStory_comment_id(int story_comment_id) {
        this.story_comment_id = story_comment_id;
    }

    public String getStory_comment_user_email() {
        return story_comment_user_email;
    }

    public void setStory_comment_user_email(String story_comment_user_email) {
        this.story_comment_user_email = story_comment_user_email;
    }

    public String getStory_comment_user_name() {
        return story_comment_user_name;
    }

    public void setStory_comment_user_name(String story_comment_user_name) {
        this.story_comment_user_name = story_comment_user_name;
    }

    public String getStory_comments_user_from() {
        return story_comments_user_from;
    }

    public void setStory_comments_user_from(String story_comments_user_from) {
        this.story_comments_user_from = story_comments_user_from;
    }

    public String getStory_comment_user_rating() {
        return story_comment_user_rating;
    }

    public void setStory_comment_user_rating(String story_comment_user_rating) {
        this.story_comment_user_rating = story_comment_user_rating;
    }

    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public String getStory_comment() {
        return story_comment;
    }

    public void setStory_comment(String story_comment) {
        this.story_comment = story_comment;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getStory_reply_to() {
        return story_reply_to;
    }

    public void setStory_reply_to(String story_reply_to) {
        this.story_reply_to = story_reply_to;
    }

    public String getStory_comment_udate() {
        return story_comment_udate;
    }

    public void setStory_comment_udate(String story_comment_udate) {
        this.story_comment_udate = story_comment_udate;
    }

    public String getStory_comment_status() {
        return story_comment_status;
    }

    public void setStory_comment_status(String story_comment_status) {
        this.story_comment_status = story_comment_status;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fourteen values. Every field that Gson maps is included, so a parcelled copy
        // carries the same state as the parsed one.
        dest.writeInt(story_comment_id);
        dest.writeString(story_comment_user_email);
        dest.writeString(story_comment_user_name);
        dest.writeString(story_comments_user_from);
        dest.writeString(story_comment_user_rating);
        dest.writeString(story_comment_likes_count);
        dest.writeString(story_comments_count);
        dest.writeInt(story_id);
        dest.writeString(story_comment);
        dest.writeString(response);
        dest.writeString(story_reply_to);
        dest.writeString(story_comment_udate);
        dest.writeString(story_comment_status);
        // Written last. Moving it would break the Parcel constructor, which reads it last.
        dest.writeString(comment_like_by_user);
    }
}
