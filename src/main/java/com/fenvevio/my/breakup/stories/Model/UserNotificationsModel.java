/*
 * Carries one notification from one user to another, with an optional embedded story object. Gson
 * fills it from the JSON keys in the @SerializedName annotations, and Android can pass it between
 * components through a Parcel. Values come in through the full constructor, Gson or the setters,
 * and go out through the getters. writeToParcel and the Parcel constructor share a fixed order of
 * thirteen values: an int, nine strings, the nested story, another int and a final string. Any
 * field that is added or moved must change in both places, or reads fall out of step with writes.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserNotificationsModel implements Parcelable {

    /**
     * Each key below must match the server payload character for character, because Gson maps by
     * the annotation and not by the Java field name. A key absent from the JSON leaves its field
     * at 0 or null.
     */
    @SerializedName("notification_id")
    private int notification_id ;

    @SerializedName("notification_sent_user_email")
    private  String notification_sent_user_email ;

    @SerializedName("notification_sent_user_name")
    private  String notification_sent_user_name ;

    @SerializedName("notification_received_user_email")
    private  String notification_received_user_email ;

    @SerializedName("notification_recieved_user_name")
    private  String notification_recieved_user_name ;

    @SerializedName("notification_type")
    private String notification_type ;

    @SerializedName("notification_message")
    private String notification_message ;

    @SerializedName("notification_cdate")
    private String notification_cdate ;

    @SerializedName("notification_status")
    private String notification_status ;

    @SerializedName("notification_viewed")
    private String notification_viewed ;

    /**
     * Gson fills this from the nested JSON object under the key story, and it stays null when the
     * payload has none. The Parcel code carries that null through, since writeParcelable and
     * readParcelable both accept it.
     */
    @SerializedName("story")
    private UserBreakUpStories userBreakUpStories ;

    @SerializedName("notification_var_id")
    private int notification_var_id ;

    @SerializedName("response")
    private String response ;

    /**
     * Restores the fields in the order writeToParcel emits them. The nested story is therefore
     * read eleventh, after notification_viewed and before notification_var_id. Adding a read
     * anywhere without the matching write shifts every value after it.
     */
    protected UserNotificationsModel(Parcel in) {
        notification_id = in.readInt();
        notification_sent_user_email = in.readString();
        notification_sent_user_name = in.readString();
        notification_received_user_email = in.readString();
        notification_recieved_user_name = in.readString();
        notification_type = in.readString();
        notification_message = in.readString();
        notification_cdate = in.readString();
        notification_status = in.readString();
        notification_viewed = in.readString();
        // Passing the story class's own loader lets the framework find that class and its CREATOR.
        // The class name stored by writeParcelable tells it which type to build, or yields null if
        // null was written.
        userBreakUpStories = in.readParcelable(UserBreakUpStories.class.getClassLoader());
        notification_var_id = in.readInt();
        response = in.readString();
    }

    /**
     * Parcel and Intent extras use this required static entry point to rebuild instances.
     * createFromParcel hands off to the protected Parcel constructor, and newArray only allocates
     * an array of nulls of the given size.
     */
    public static final Creator<UserNotificationsModel> CREATOR = new Creator<UserNotificationsModel>() {
        @Override
        public UserNotificationsModel createFromParcel(Parcel in) {
            return new UserNotificationsModel(in);
        }

        @Override
        public UserNotificationsModel[] newArray(int size) {
            return new UserNotificationsModel[size];
        }
    };

    /**
     * Sets all thirteen fields in one call. The argument order mirrors the Parcel order, which
     * makes the two easy to check against each other, though the code does not depend on that
     * match.
     */
    public UserNotificationsModel(int notification_id, String notification_sent_user_email, String notification_sent_user_name, String notification_received_user_email, String notification_recieved_user_name, String notification_type, String notification_message, String notification_cdate, String notification_status, String notification_viewed, UserBreakUpStories userBreakUpStories, int notification_var_id, String response) {
        this.notification_id = notification_id;
        this.notification_sent_user_email = notification_sent_user_email;
        this.notification_sent_user_name = notification_sent_user_name;
        this.notification_received_user_email = notification_received_user_email;
        this.notification_recieved_user_name = notification_recieved_user_name;
        this.notification_type = notification_type;
        this.notification_message = notification_message;
        this.notification_cdate = notification_cdate;
        this.notification_status = notification_status;
        this.notification_viewed = notification_viewed;
        this.userBreakUpStories = userBreakUpStories;
        this.notification_var_id = notification_var_id;
        this.response = response;
    }




    /**
     * Returns 0 because no field of this class is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotification_sent_user_email() {
        return notification_sent_user_email;
    }

    public void setNotification_sent_user_email(String notification_sent_user_email) {
        this.notification_sent_user_email = notification_sent_user_email;
    }

    public String getNotification_sent_user_name() {
        return notification_sent_user_name;
    }

    public void setNotification_sent_user_name(String notification_sent_user_name) {
        this.notification_sent_user_name = notification_sent_user_name;
    }

    public String getNotification_received_user_email() {
        return notification_received_user_email;
    }

    public void setNotification_received_user_email(String notification_received_user_email) {
        this.notification_received_user_email = notification_received_user_email;
    }

    public String getNotification_recieved_user_name() {
        return notification_recieved_user_name;
    }

    public void setNotification_recieved_user_name(String notification_recieved_user_name) {
        this.notification_recieved_user_name = notification_recieved_user_name;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getNotification_message() {
        return notification_message;
    }

    public void setNotification_message(String notification_message) {
        this.notification_message = notification_message;
    }

    public String getNotification_cdate() {
        return notification_cdate;
    }

    public void setNotification_cdate(String notification_cdate) {
        this.notification_cdate = notification_cdate;
    }

    public String getNotification_status() {
        return notification_status;
    }

    public void setNotification_status(String notification_status) {
        this.notification_status = notification_status;
    }

    public String getNotification_viewed() {
        return notification_viewed;
    }

    public void setNotification_viewed(String notification_viewed) {
        this.notification_viewed = notification_viewed;
    }

    public UserBreakUpStories getUserBreakUpStories() {
        return userBreakUpStories;
    }

    public void setUserBreakUpStories(UserBreakUpStories userBreakUpStories) {
        this.userBreakUpStories = userBreakUpStories;
    }

    public int getNotification_var_id() {
        return notification_var_id;
    }

    public void setNotification_var_id(int notification_var_id) {
        this.notification_var_id = notification_var_id;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Writes the thirteen values in exactly the order the Parcel constructor reads them. The ints
     * and strings go through their own typed writers, so a null string is kept as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notification_id);
        dest.writeString(notification_sent_user_email);
        dest.writeString(notification_sent_user_name);
        dest.writeString(notification_received_user_email);
        dest.writeString(notification_recieved_user_name);
        dest.writeString(notification_type);
        dest.writeString(notification_message);
        dest.writeString(notification_cdate);
        dest.writeString(notification_status);
        dest.writeString(notification_viewed);
        // Passes the incoming flags on to the nested story, so it is written under the same
        // options as its container. writeParcelable also stores the class name, which
        // readParcelable needs to rebuild the story.
        dest.writeParcelable(userBreakUpStories, flags);
        dest.writeInt(notification_var_id);
        dest.writeString(response);
    }
}
