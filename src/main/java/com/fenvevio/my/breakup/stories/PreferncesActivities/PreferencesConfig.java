/*
 * Wraps one private SharedPreferences file, named by a string resource, that stores the app's
 * flags and short strings for onboarding, login, notifications and registration. Each value has a
 * write method and a read method that resolve the same string-resource key through the stored
 * Context. Changing a key in resources therefore changes both sides together. Writes use apply,
 * and reads return a fixed default when a key was never written.
 */
package com.fenvevio.my.breakup.stories.PreferncesActivities;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvevio.my.breakup.stories.R;

public class PreferencesConfig {
    /**
     * Opened once in the constructor, and every read and write here goes through it.
     */
    private SharedPreferences sharedPreferences ;
    /**
     * Kept to resolve key names from string resources on each call.
     */
    private Context context;

    public PreferencesConfig(Context context) {

        this.context = context ;
        // MODE_PRIVATE limits the file to this app. Opening the same file name returns the same
        // stored values, so separate PreferencesConfig instances see each other's writes.
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.pref_file),Context.MODE_PRIVATE);

    }

    public void writeWelcomeScreensStatus(boolean status){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.pref_register_welcome_screens),status);
        // apply changes the in-memory value at once and saves to disk in the background. A read
        // right after sees the new value, but a failed save is not reported to the caller.
        editor.apply();

    }

    public boolean readWelcomeScreensStatus(){

        boolean status = false ;
        // Returns false until writeWelcomeScreensStatus has stored a value. The OTP, guest-mode,
        // option-page, login and splash flags share this false default.
        status = sharedPreferences.getBoolean(context.getString(R.string.pref_register_welcome_screens),false);
        return status;

    }

    public void writeOtpStatus(boolean status){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.pref_register_otp_verification),status);
        editor.apply();

    }

    public boolean readOtpStatus(){

        boolean status = false ;
        status = sharedPreferences.getBoolean(context.getString(R.string.pref_register_otp_verification),false);
        return status;

    }

    public void writeGuestLoginModeStatus(boolean status){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.pref_guest_login_mode),status);
        editor.apply();

    }

    public boolean readGuestLoginModeStatus(){

        boolean status = false ;
        status = sharedPreferences.getBoolean(context.getString(R.string.pref_guest_login_mode),false);
        return status;

    }



    public void writeOptionChoosePageStatus(boolean status){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.pref_register_option_choose_page),status);
        editor.apply();

    }

    /**
     * Reads the key that writeOptionChoosePageStatus writes. The method name differs from its
     * writer's, but both resolve the same resource key.
     */
    public boolean readOptionChoosePageStatusStatus(){

        boolean status = false ;
        status = sharedPreferences.getBoolean(context.getString(R.string.pref_register_option_choose_page),false);
        return status;

    }

    public boolean readNotificationsSetting(){

        boolean status = true ;
        // Unlike the other flags, this defaults to true, so notifications count as enabled until
        // writeNotificationsSetting(false) is called.
        status = sharedPreferences.getBoolean(context.getString(R.string.pref_notification_settings),true);
        return status;

    }

    public void writeNotificationsSetting(boolean value){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.pref_notification_settings),value);
        editor.apply();

    }


    public void writeLoginStatus(boolean status){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.pref_login_status),status);
        editor.apply();

    }

    public boolean readLoginStatus(){

        boolean status = false ;
        status = sharedPreferences.getBoolean(context.getString(R.string.pref_login_status),false);
        return status;

    }

    public void writeUserEmail(String userEamil){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.pref_login_user_email),userEamil);
        editor.apply();

    }

    public String readEmail(){

        String userEmail = "User" ;
        // Returns the literal User when no email has been stored. From this method alone, callers
        // cannot tell an unset email from a stored value of User.
        userEmail = sharedPreferences.getString(context.getString(R.string.pref_login_user_email),"User");
        return userEmail;

    }

    public void writeRegisterTempUserEmail(String userEamil){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.pref_register_tmp_user_email),userEamil);
        editor.apply();

    }

    public String readRegisterTempEmail(){

        String userEmail = "User" ;
        // Uses the same User default as readEmail but a separate key, so the registration email
        // and the logged-in email are stored independently.
        userEmail = sharedPreferences.getString(context.getString(R.string.pref_register_tmp_user_email),"User");
        return userEmail;

    }

    public void writeRegisterTempDate(String date){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.pref_registered_date),date);
        editor.apply();

    }

    public String readRegisterTempDate(){
        String dateMode = "No Date" ;
        // Returns the date string exactly as the caller formatted it, or the text No Date when
        // none was written.
        dateMode = sharedPreferences.getString(context.getString(R.string.pref_registered_date),"No Date");
        return dateMode;
    }

    public void writeSplashStatus(boolean value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.pref_splash_status),value);
        editor.apply();
    }

    public boolean readSplashStatus(){
        boolean value;
        // Returns false until writeSplashStatus stores a value.
        value = sharedPreferences.getBoolean(context.getString(R.string.pref_splash_status),false);
        return value;
    }

}
