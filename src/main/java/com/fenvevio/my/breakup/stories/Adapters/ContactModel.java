package com.fenvevio.my.breakup.stories.Adapters;

/**
 * A row of the local tables of StoriesSQLiteHelper: the story id (Specified_Key) that the user
 * favourited, rated or liked, and for likes the Type ("like" or "dislike").
 */
public class ContactModel {
    private String ID;
    private String Specified_Key;
    private String Type;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSpecified_Key() {
        return Specified_Key;
    }

    public void setSpecified_Key(String specified_Key) {
        Specified_Key = specified_Key;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
