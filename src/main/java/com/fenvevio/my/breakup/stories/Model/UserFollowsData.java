/*
 * Holds one follow record between two users. Gson fills it from the JSON keys named in the
 * @SerializedName annotations, and Android can copy it between components through a Parcel. The
 * constructor and setters write the fields directly. writeToParcel and the Parcel constructor must
 * handle the six fields in the same order, the int first and then five strings, or values land in
 * the wrong fields.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserFollowsData implements Parcelable {
    /**
     * Gson matches these annotation keys exactly against the JSON payload, and a key missing from
     * the payload leaves its field at 0 or null. Renaming a Java field does not change the key,
     * because the annotation sets it.
     */
    @SerializedName("following_id")
    private int following_id ;

    @SerializedName("follow_sent_user_email_id")
    private String follow_sent_user_email_id ;

    @SerializedName("follow_recieved_user_email_id")
    private String follow_recieved_user_email_id ;

    @SerializedName("follow_status")
    private String follow_status ;

    @SerializedName("follow_sent_cdate")
    private String follow_sent_cdate;

    @SerializedName("response")
    private String response ;

    public UserFollowsData(int following_id, String follow_sent_user_email_id, String follow_recieved_user_email_id, String follow_status, String follow_sent_cdate, String response) {
        this.following_id = following_id;
        this.follow_sent_user_email_id = follow_sent_user_email_id;
        this.follow_recieved_user_email_id = follow_recieved_user_email_id;
        this.follow_status = follow_status;
        this.follow_sent_cdate = follow_sent_cdate;
        this.response = response;
    }

    public int getFollowing_id() {
        return following_id;
    }

    public void setFollowing_id(int following_id) {
        this.following_id = following_id;
    }

    public String getFollow_sent_user_email_id() {
        return follow_sent_user_email_id;
    }

    public void setFollow_sent_user_email_id(String follow_sent_user_email_id) {
        this.follow_sent_user_email_id = follow_sent_user_email_id;
    }

    public String getFollow_recieved_user_email_id() {
        return follow_recieved_user_email_id;
    }

    public void setFollow_recieved_user_email_id(String follow_recieved_user_email_id) {
        this.follow_recieved_user_email_id = follow_recieved_user_email_id;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public String getFollow_sent_cdate() {
        return follow_sent_cdate;
    }

    public void setFollow_sent_cdate(String follow_sent_cdate) {
        this.follow_sent_cdate = follow_sent_cdate;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Rebuilds an instance by reading values back in exactly the order writeToParcel wrote them.
     * Reordering either side without the other shifts every later value into the wrong field. Null
     * strings come through, because writeString and readString both carry null.
     */
    protected UserFollowsData(Parcel in) {
        following_id = in.readInt();
        follow_sent_user_email_id = in.readString();
        follow_recieved_user_email_id = in.readString();
        follow_status = in.readString();
        follow_sent_cdate = in.readString();
        response = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(following_id);
        dest.writeString(follow_sent_user_email_id);
        dest.writeString(follow_recieved_user_email_id);
        dest.writeString(follow_status);
        dest.writeString(follow_sent_cdate);
        dest.writeString(response);
    }

    /**
     * The Parcelable framework looks up this static field by name to recreate instances.
     * createFromParcel hands off to the Parcel constructor, and newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Creator<UserFollowsData> CREATOR = new Creator<UserFollowsData>() {
        @Override
        public UserFollowsData createFromParcel(Parcel in) {
            return new UserFollowsData(in);
        }

        @Override
        public UserFollowsData[] newArray(int size) {
            return new UserFollowsData[size];
        }
    };
}
