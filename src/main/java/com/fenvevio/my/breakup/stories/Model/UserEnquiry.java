/*
 * Holds one user enquiry record: an id, the enquirer's email, up to three screenshot strings, a
 * description, status, reply and two date strings, plus the JSON "response" key. Gson fills it
 * from JSON through the @SerializedName keys, and it travels between Android components as a
 * Parcelable. The layout is one int followed by ten strings; writeToParcel and the Parcel
 * constructor must keep that order, and CREATOR rebuilds instances from it.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserEnquiry implements Parcelable {

    /**
     * The only int field; it is parcelled first, and a missing JSON key leaves it at 0.
     */
    @SerializedName("enquiry_id")
    private int enquiry_id;
    @SerializedName("enquired_email")
    private String enquired_email;
    /**
     * Screenshots occupy three fixed slots rather than a list, so supporting a fourth means a new
     * field, a new annotation and matching parcel lines on both sides.
     */
    @SerializedName("enquiry_screenshot1")
    private String enquiry_screenshot1;
    @SerializedName("enquiry_screenshot2")
    private String enquiry_screenshot2;
    @SerializedName("enquiry_screenshot3")
    private String enquiry_screenshot3;
    @SerializedName("enquiry_desc")
    private String enquiry_desc;
    /**
     * Both date fields stay as raw Strings; no parsing or formatting happens in this class.
     */
    @SerializedName("enquiry_cdate")
    private String enquiry_cdate;
    @SerializedName("enquiry_status")
    private String enquiry_status;
    /**
     * The reply and its date are separate strings that may be null until filled;
     * Parcel.writeString and readString carry null through unchanged.
     */
    @SerializedName("enquiry_reply")
    private String enquiry_reply;
    @SerializedName("enquiry_reply_udate")
    private String enquiry_reply_udate;
    @SerializedName("response")
    private String response;

    public int getEnquiry_id() {
        return enquiry_id;
    }

    public void setEnquiry_id(int enquiry_id) {
        this.enquiry_id = enquiry_id;
    }

    public String getEnquired_email() {
        return enquired_email;
    }

    public void setEnquired_email(String enquired_email) {
        this.enquired_email = enquired_email;
    }

    public String getEnquiry_screenshot1() {
        return enquiry_screenshot1;
    }

    public void setEnquiry_screenshot1(String enquiry_screenshot1) {
        this.enquiry_screenshot1 = enquiry_screenshot1;
    }

    public String getEnquiry_screenshot2() {
        return enquiry_screenshot2;
    }

    public void setEnquiry_screenshot2(String enquiry_screenshot2) {
        this.enquiry_screenshot2 = enquiry_screenshot2;
    }

    public String getEnquiry_screenshot3() {
        return enquiry_screenshot3;
    }

    public void setEnquiry_screenshot3(String enquiry_screenshot3) {
        this.enquiry_screenshot3 = enquiry_screenshot3;
    }

    public String getEnquiry_desc() {
        return enquiry_desc;
    }

    public void setEnquiry_desc(String enquiry_desc) {
        this.enquiry_desc = enquiry_desc;
    }

    public String getEnquiry_cdate() {
        return enquiry_cdate;
    }

    public void setEnquiry_cdate(String enquiry_cdate) {
        this.enquiry_cdate = enquiry_cdate;
    }

    public String getEnquiry_status() {
        return enquiry_status;
    }

    public void setEnquiry_status(String enquiry_status) {
        this.enquiry_status = enquiry_status;
    }

    public String getEnquiry_reply() {
        return enquiry_reply;
    }

    public void setEnquiry_reply(String enquiry_reply) {
        this.enquiry_reply = enquiry_reply;
    }

    public String getEnquiry_reply_udate() {
        return enquiry_reply_udate;
    }

    public void setEnquiry_reply_udate(String enquiry_reply_udate) {
        this.enquiry_reply_udate = enquiry_reply_udate;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Takes the eleven values in declaration order with no validation. Because ten of them are
     * Strings, swapping two screenshot arguments still compiles and goes unnoticed.
     */
    public UserEnquiry(int enquiry_id, String enquired_email, String enquiry_screenshot1, String enquiry_screenshot2, String enquiry_screenshot3,
                       String enquiry_desc, String enquiry_cdate, String enquiry_status, String enquiry_reply, String enquiry_reply_udate, String response) {
        this.enquiry_id = enquiry_id;
        this.enquired_email = enquired_email;
        this.enquiry_screenshot1 = enquiry_screenshot1;
        this.enquiry_screenshot2 = enquiry_screenshot2;
        this.enquiry_screenshot3 = enquiry_screenshot3;
        this.enquiry_desc = enquiry_desc;
        this.enquiry_cdate = enquiry_cdate;
        this.enquiry_status = enquiry_status;
        this.enquiry_reply = enquiry_reply;
        this.enquiry_reply_udate = enquiry_reply_udate;
        this.response = response;
    }

    /**
     * Reads one int and then ten strings in write order; for example, the fifth read fills
     * enquiry_screenshot3, matching the fifth write.
     */
    protected UserEnquiry(Parcel in) {
        enquiry_id = in.readInt();
        enquired_email = in.readString();
        enquiry_screenshot1 = in.readString();
        enquiry_screenshot2 = in.readString();
        enquiry_screenshot3 = in.readString();
        enquiry_desc = in.readString();
        enquiry_cdate = in.readString();
        enquiry_status = in.readString();
        enquiry_reply = in.readString();
        enquiry_reply_udate = in.readString();
        response = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence matches the field declaration order, which keeps it easy to compare
        // line by line with the Parcel constructor.
        dest.writeInt(enquiry_id);
        dest.writeString(enquired_email);
        dest.writeString(enquiry_screenshot1);
        dest.writeString(enquiry_screenshot2);
        dest.writeString(enquiry_screenshot3);
        dest.writeString(enquiry_desc);
        dest.writeString(enquiry_cdate);
        dest.writeString(enquiry_status);
        dest.writeString(enquiry_reply);
        dest.writeString(enquiry_reply_udate);
        dest.writeString(response);
    }

    /**
     * Required by Android by this exact name; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<UserEnquiry> CREATOR = new Creator<UserEnquiry>() {
        @Override
        public UserEnquiry createFromParcel(Parcel in) {
            return new UserEnquiry(in);
        }

        @Override
        public UserEnquiry[] newArray(int size) {
            return new UserEnquiry[size];
        }
    };
}
