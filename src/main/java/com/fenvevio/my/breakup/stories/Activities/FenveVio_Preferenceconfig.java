/*
 * Stores one boolean permission-status flag in a private SharedPreferences file whose name comes
 * from a string resource. writeprefstatus saves the flag with apply, so the write finishes in the
 * background. readprefstatus returns the saved flag, or false when nothing has been written yet.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvevio.my.breakup.stories.R;

public class FenveVio_Preferenceconfig {
    private Context context;
    private SharedPreferences sharedPreferences;

    public  FenveVio_Preferenceconfig(Context context)
    {
        this.context=context;
        //sharedPreference for read and write permission status
        sharedPreferences=context.getSharedPreferences(context.getResources().getString(R.string.pref_permission_file), Context.MODE_PRIVATE);

    }

    public void writeprefstatus(boolean status)
    {
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.pref_permission_status),status);
        editor.apply();
    }

    public boolean readprefstatus()
    {
        return sharedPreferences.getBoolean(context.getString(R.string.pref_permission_status),false);
    }
}
