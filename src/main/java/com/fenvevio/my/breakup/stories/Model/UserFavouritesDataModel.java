/*
 * Holds one favourite entry that ties a user email and name to a story id through
 * favourites_story_id, together with a creation-date string and the JSON "response" key. Gson maps
 * it from JSON through the @SerializedName keys, and Android passes it between components as a
 * Parcelable. writeToParcel and the Parcel constructor share the six-value layout int, string,
 * string, int, string, string, and CREATOR rebuilds instances from it.
 */
package com.fenvevio.my.breakup.stories.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserFavouritesDataModel implements Parcelable {

    /**
     * Its key, "favourites_id", matches the favourites_id field in UserBreakUpStories, so both
     * models can carry the same id value.
     */
    @SerializedName("favourites_id")
    private int favourites_id;
    @SerializedName("favourites_user_email")
    private String favourites_user_email;
    @SerializedName("favourites_user_name")
    private String favourites_user_name;
    /**
     * The story id is stored under the key "favourites_story_id", not "story_id", so JSON using
     * the story models' key would leave this field at 0.
     */
    @SerializedName("favourites_story_id")
    private int favourites_story_id;
    @SerializedName("favourites_cdate")
    private String favourites_cdate;
    @SerializedName("response")
    private String response;

    /**
     * Sets all six fields in parameter order; both ints are positional, so swapping favourites_id
     * and favourites_story_id still compiles.
     */
    public UserFavouritesDataModel(int favourites_id, String favourites_user_email, String favourites_user_name, int favourites_story_id, String favourites_cdate, String response) {
        this.favourites_id = favourites_id;
        this.favourites_user_email = favourites_user_email;
        this.favourites_user_name = favourites_user_name;
        this.favourites_story_id = favourites_story_id;
        this.favourites_cdate = favourites_cdate;
        this.response = response;
    }

    public int getFavourites_id() {
        return favourites_id;
    }

    public void setFavourites_id(int favourites_id) {
        this.favourites_id = favourites_id;
    }

    public String getFavourites_user_email() {
        return favourites_user_email;
    }

    public void setFavourites_user_email(String favourites_user_email) {
        this.favourites_user_email = favourites_user_email;
    }

    public String getFavourites_user_name() {
        return favourites_user_name;
    }

    public void setFavourites_user_name(String favourites_user_name) {
        this.favourites_user_name = favourites_user_name;
    }

    public int getFavourites_story_id() {
        return favourites_story_id;
    }

    public void setFavourites_story_id(int favourites_story_id) {
        this.favourites_story_id = favourites_story_id;
    }

    public String getFavourites_cdate() {
        return favourites_cdate;
    }

    public void setFavourites_cdate(String favourites_cdate) {
        this.favourites_cdate = favourites_cdate;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }


    /**
     * Reads in the write order; the two readInt calls must stay first and fourth to match
     * writeInt.
     */
    protected UserFavouritesDataModel(Parcel in) {
        favourites_id = in.readInt();
        favourites_user_email = in.readString();
        favourites_user_name = in.readString();
        favourites_story_id = in.readInt();
        favourites_cdate = in.readString();
        response = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order requires the same change in the Parcel constructor.
        dest.writeInt(favourites_id);
        dest.writeString(favourites_user_email);
        dest.writeString(favourites_user_name);
        dest.writeInt(favourites_story_id);
        dest.writeString(favourites_cdate);
        dest.writeString(response);
    }

    /**
     * Android finds this field by name; newArray allocates an array of nulls.
     */
    public static final Creator<UserFavouritesDataModel> CREATOR = new Creator<UserFavouritesDataModel>() {
        @Override
        public UserFavouritesDataModel createFromParcel(Parcel in) {
            return new UserFavouritesDataModel(in);
        }

        @Override
        public UserFavouritesDataModel[] newArray(int size) {
            return new UserFavouritesDataModel[size];
        }
    };
}
