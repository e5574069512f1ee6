/*
 * Holds one story with its text, image, category, counters and per-user flags, filled by Gson from
 * JSON keys named in @SerializedName and passed between Android components as a Parcelable. The
 * twenty-five fields are declared in one order, taken by the constructor in a second, and
 * parcelled in a third, so position in one list says nothing about position in another.
 * writeToParcel and the Parcel constructor must stay line-for-line mirrors; CREATOR is what
 * Android calls to rebuild an instance from that stream.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserBreakUpStories implements Parcelable{

    /**
     * One of only two int fields; Gson leaves it 0 when the key is missing, and it is the first
     * value in the parcel.
     */
    @SerializedName("story_id")
    private int story_id;
    @SerializedName("story_user_email")
    private String story_user_email;
    /**
     * Second int field; it sits third in the constructor, but it is the nineteenth value in the
     * parcel, where it has to go through writeInt and readInt rather than the string calls.
     */
    @SerializedName("favourites_id")
    private int favourites_id;

    @SerializedName("story_user_name")
    private String story_user_name;
    @SerializedName("story_title")
    private String story_title;
    @SerializedName("story_caption")
    private String story_caption;
    @SerializedName("story_desc")
    private String story_desc;
    @SerializedName("story_image")
    private String story_image;
    @SerializedName("story_category")
    private String story_category;
    @SerializedName("story_posted_date")
    private String story_posted_date;
    @SerializedName("story_status")
    private String story_status;
    /**
     * Likes, dislikes, views, comments and follower counts are all Strings, so any arithmetic or
     * sorting on them needs parsing and a null check by the caller.
     */
    @SerializedName("story_likes")
    private String story_likes;
    @SerializedName("story_dislikes")
    private String story_dislikes;
    @SerializedName("story_views")
    private String story_views;
    @SerializedName("story_sent_type")
    private String story_sent_type;
    @SerializedName("story_comments")
    private String story_comments;
    @SerializedName("story_keywords")
    private String story_keywords;
    @SerializedName("story_rating")
    private String story_rating;
    /**
     * like_or_dislike, rating_by_user, follow_by_user and fav_by_user hold per-user values exactly
     * as sent; this class never interprets them.
     */
    @SerializedName("like_or_dislike")
    private String like_or_dislike;
    @SerializedName("rating_by_user")
    private String rating_by_user;

    @SerializedName("follow_by_user")
    private String follow_by_user;

    /**
     * Keyed "fav_values", which is distinct from "fav_by_user"; it is the last value written to
     * the parcel.
     */
    @SerializedName("fav_values")
    private String fav_values;

    @SerializedName("fav_by_user")
    private String fav_by_user;

    /**
     * These accessors come before their field; Java allows members in any order, and Gson maps by
     * annotation, not by position.
     */
    public String getAuthor_followers_count() {
        return author_followers_count;
    }

    public void setAuthor_followers_count(String author_followers_count) {
        this.author_followers_count = author_followers_count;
    }

    /**
     * Parcelled twenty-fourth, just before fav_values; swapping those two lines on one side only
     * would hand each field the other's value.
     */
    @SerializedName("author_followers_count")
    private String author_followers_count;
    /**
     * Unlike the other fields, response goes last in the constructor but fifteenth in the parcel,
     * between story_comments and story_dislikes.
     */
    @SerializedName("response")
    private String response;


    public String getStory_user_email() {
        return story_user_email;
    }

    public void setStory_user_email(String story_user_email) {
        this.story_user_email = story_user_email;
    }

    public String getStory_keywords() {
        return story_keywords;
    }

    public void setStory_keywords(String story_keywords) {
        this.story_keywords = story_keywords;
    }

    public String getStory_dislikes() {
        return story_dislikes;
    }

    public void setStory_dislikes(String story_dislikes) {
        this.story_dislikes = story_dislikes;
    }

    public String getStory_rating() {
        return story_rating;
    }

    public void setStory_rating(String story_rating) {
        this.story_rating = story_rating;
    }

    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public String getLike_or_dislike() {
        return like_or_dislike;
    }

    public void setLike_or_dislike(String like_or_dislike) {
        this.like_or_dislike = like_or_dislike;
    }

    public String getRating_by_user() {
        return rating_by_user;
    }

    public void setRating_by_user(String rating_by_user) {
        this.rating_by_user = rating_by_user;
    }

    public String getFollow_by_user() {
        return follow_by_user;
    }

    public void setFollow_by_user(String follow_by_user) {
        this.follow_by_user = follow_by_user;
    }

    public String getFav_by_user() {
        return fav_by_user;
    }

    public void setFav_by_user(String fav_by_user) {
        this.fav_by_user = fav_by_user;
    }

    /**
     * All twenty-five values are taken positionally, and most are Strings, so arguments passed in
     * a shifted order still compile and land in the wrong fields silently. favourites_id is the
     * third parameter; author_followers_count and response are the last two.
     */
    public UserBreakUpStories(int story_id, String story_user_email, int favourites_id, String story_user_name, String story_title, String story_caption,
                              String story_desc, String story_image, String story_category, String story_posted_date, String story_status, String story_likes,
                              String story_dislikes, String story_views, String story_sent_type, String story_comments, String story_keywords,
                              String story_rating, String like_or_dislike, String rating_by_user, String follow_by_user, String fav_values,
                              String fav_by_user,String author_followers_count, String response) {
        this.story_id = story_id;
        this.story_user_email = story_user_email;
        this.favourites_id = favourites_id;
        this.story_user_name = story_user_name;
        this.story_title = story_title;
        this.story_caption = story_caption;
        this.story_desc = story_desc;
        this.story_image = story_image;
        this.story_category = story_category;
        this.story_posted_date = story_posted_date;
        this.story_status = story_status;
        this.story_likes = story_likes;
        this.story_dislikes = story_dislikes;
        this.story_views = story_views;
        this.story_sent_type = story_sent_type;
        this.story_comments = story_comments;
        this.story_keywords = story_keywords;
        this.story_rating = story_rating;
        this.like_or_dislike = like_or_dislike;
        this.rating_by_user = rating_by_user;
        this.follow_by_user = follow_by_user;
        this.fav_values = fav_values;
        this.fav_by_user = fav_by_user;
        this.author_followers_count=author_followers_count;
        this.response = response;

    }

    public String getStory_user_name() {
        return story_user_name;
    }

    public void setStory_user_name(String story_user_name) {
        this.story_user_name = story_user_name;
    }

    public String getStory_title() {
        return story_title;
    }

    public void setStory_title(String story_title) {
        this.story_title = story_title;
    }

    public String getStory_caption() {
        return story_caption;
    }

    public void setStory_caption(String story_caption) {
        this.story_caption = story_caption;
    }

    public String getStory_desc() {
        return story_desc;
    }

    public void setStory_desc(String story_desc) {
        this.story_desc = story_desc;
    }

    public String getStory_image() {
        return story_image;
    }

    public void setStory_image(String story_image) {
        this.story_image = story_image;
    }

    public String getStory_category() {
        return story_category;
    }

    public void setStory_category(String story_category) {
        this.story_category = story_category;
    }

    public String getStory_posted_date() {
        return story_posted_date;
    }

    public void setStory_posted_date(String story_posted_date) {
        this.story_posted_date = story_posted_date;
    }

    public String getStory_status() {
        return story_status;
    }

    public void setStory_status(String story_status) {
        this.story_status = story_status;
    }

    public String getStory_likes() {
        return story_likes;
    }

    public void setStory_likes(String story_likes) {
        this.story_likes = story_likes;
    }

    public String getStory_views() {
        return story_views;
    }

    public void setStory_views(String story_views) {
        this.story_views = story_views;
    }

    public String getStory_sent_type() {
        return story_sent_type;
    }

    public void setStory_sent_type(String story_sent_type) {
        this.story_sent_type = story_sent_type;
    }

    public String getStory_comments() {
        return story_comments;
    }

    public void setStory_comments(String story_comments) {
        this.story_comments = story_comments;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Traced order: 1 story_id (int), 2 to 14 email through comments, 15 response, 16 dislikes, 17
     * rating, 18 keywords, 19 favourites_id (int), 20 to 23 like_or_dislike, rating_by_user,
     * follow_by_user, fav_by_user, 24 author_followers_count, 25 fav_values. writeToParcel must
     * produce exactly this sequence.
     */
    protected UserBreakUpStories(Parcel in) {
        story_id = in.readInt();
        story_user_email = in.readString();
        story_user_name = in.readString();
        story_title = in.readString();
        story_caption = in.readString();
        story_desc = in.readString();
        story_image = in.readString();
        story_category = in.readString();
        story_posted_date = in.readString();
        story_status = in.readString();
        story_likes = in.readString();
        // Views is read straight after likes, before dislikes, matching the write order rather
        // than the declaration order.
        story_views = in.readString();
        story_sent_type = in.readString();
        story_comments = in.readString();
        response = in.readString();
        story_dislikes = in.readString();
        story_rating = in.readString();
        story_keywords = in.readString();
        // This readInt must sit at the same position as writeInt(favourites_id); reading it as a
        // string would misread this value and all later ones.
        favourites_id = in.readInt();
        like_or_dislike = in.readString();
        rating_by_user = in.readString();
        follow_by_user = in.readString();
        fav_by_user = in.readString();
        author_followers_count = in.readString();
        fav_values = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds only ints and strings, with no file descriptors.
        return 0;
    }

    public int getFavourites_id() {
        return favourites_id;
    }

    public void setFavourites_id(int favourites_id) {
        this.favourites_id = favourites_id;
    }

    public String getFav_values() {
        return fav_values;
    }

    public void setFav_values(String fav_values) {
        this.fav_values = fav_values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the parcel format, and the trace in the Parcel constructor shows
        // the positions it must keep.
        dest.writeInt(story_id);
        dest.writeString(story_user_email);
        dest.writeString(story_user_name);
        dest.writeString(story_title);
        dest.writeString(story_caption);
        dest.writeString(story_desc);
        dest.writeString(story_image);
        dest.writeString(story_category);
        dest.writeString(story_posted_date);
        dest.writeString(story_status);
        dest.writeString(story_likes);
        dest.writeString(story_views);
        dest.writeString(story_sent_type);
        dest.writeString(story_comments);
        // response is written here, mid-sequence, and is matched by the fifteenth read in the
        // Parcel constructor.
        dest.writeString(response);
        dest.writeString(story_dislikes);
        dest.writeString(story_rating);
        dest.writeString(story_keywords);
        dest.writeInt(favourites_id);
        dest.writeString(like_or_dislike);
        dest.writeString(rating_by_user);
        dest.writeString(follow_by_user);
        dest.writeString(fav_by_user);
        dest.writeString(author_followers_count);
        dest.writeString(fav_values);
    }

    /**
     * Android looks up this static field by name when unparcelling; newArray returns an array of
     * nulls of the requested length.
     */
    public static final Creator<UserBreakUpStories> CREATOR = new Creator<UserBreakUpStories>() {
        @Override
        public UserBreakUpStories createFromParcel(Parcel in) {
            return new UserBreakUpStories(in);
        }

        @Override
        public UserBreakUpStories[] newArray(int size) {
            return new UserBreakUpStories[size];
        }
    };
}
