/*
 * Holds one account's profile as Gson fills it from a JSON reply. Each field is bound by
 * @SerializedName to its key, so renaming a Java field leaves parsing intact, while changing a key
 * string stops that field from being filled. Only email, followers and following can be changed
 * after parsing; every other field is read-only.
 */
package com.fenvevio.my.breakup.stories.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the user_registration table, and the reply of every account call: "response" holds the
 * server's status text, or the OTP for the calls that send one.
 */
public class UserModel {
    /**
     * Each annotation string must equal the JSON key exactly for Gson to fill the field, so these
     * strings follow the server's field names.
     */
    @SerializedName("user_email")
    private String user_email;

    @SerializedName("user_name")
    private String user_name;

    @SerializedName("user_phone_number")
    private String user_phone_number;

    @SerializedName("user_photo")
    private String user_photo;

    @SerializedName("user_profile_background")
    private String user_profile_background;

    @SerializedName("user_city")
    private String user_city;

    @SerializedName("user_state")
    private String user_state;

    @SerializedName("user_country")
    private String user_country;

    @SerializedName("user_date_of_birth")
    private String user_date_of_birth;

    @SerializedName("user_gender")
    private String user_gender;

    @SerializedName("about_user")
    private String about_user;

    /**
     * Follower and following counts are kept as text, so a caller that needs a number has to parse
     * it first.
     */
    @SerializedName("user_followers")
    private String user_followers;

    @SerializedName("user_following")
    private String user_following;

    /**
     * The only numeric field: a reply without this key leaves it at 0, while a missing String
     * field stays null.
     */
    @SerializedName("notifications_count")
    private int notifications_count;

    /**
     * One field serves every call's reply, so what it holds depends on which request produced this
     * object.
     */
    @SerializedName("response")
    private String response;

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_phone_number() {
        return user_phone_number;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getUser_profile_background() {
        return user_profile_background;
    }

    public String getUser_city() {
        return user_city;
    }

    public String getUser_state() {
        return user_state;
    }

    public String getUser_country() {
        return user_country;
    }

    public String getUser_date_of_birth() {
        return user_date_of_birth;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public String getAbout_user() {
        return about_user;
    }

    public String getUser_followers() {
        return user_followers;
    }

    public void setUser_followers(String user_followers) {
        this.user_followers = user_followers;
    }

    public String getUser_following() {
        return user_following;
    }

    public void setUser_following(String user_following) {
        this.user_following = user_following;
    }

    public int getNotifications_count() {
        return notifications_count;
    }

    public String getResponse() {
        return response;
    }
}
