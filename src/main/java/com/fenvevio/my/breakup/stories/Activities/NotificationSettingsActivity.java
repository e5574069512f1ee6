/*
 * Shows a single notifications row whose switch mirrors the notifications flag stored through the
 * shared PreferencesConfig. The switch is set from the saved value when the screen opens, and
 * every toggle is written back at once, so there is no separate save step. The up button returns
 * to SettingScreenActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

public class NotificationSettingsActivity extends AppCompatActivity {

    // Declare Variables
    LinearLayout settingListLayout;
    MyApplication myApplication = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_settings_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");

        settingListLayout = findViewById(R.id.settingListLayout);

        myApplication = MyApplication.getInstance();

        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }

        // The preferences helper must exist before readNotificationsSetting below, so it is
        // created here if no other screen has created it yet.
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(NotificationSettingsActivity.this);
        }


        // Inflated without attaching, because the row is added to settingListLayout explicitly at
        // the end of onCreate.
        final View view = LayoutInflater.from(NotificationSettingsActivity.this).inflate(R.layout.notification_setting_design, null, false);

        SwitchCompat notificationSwitchButton=view.findViewById(R.id.notificationSwitchButton);

        // The switch state is set before the listener is attached, so restoring the saved value
        // does not fire a redundant write.
        if (MyApplication.preferencesConfig.readNotificationsSetting())
        {
            notificationSwitchButton.setChecked(true);
        }

        else
        {
            notificationSwitchButton.setChecked(false);
        }


        notificationSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved immediately, so leaving the screen by any route keeps the
                // last state.
                MyApplication.preferencesConfig.writeNotificationsSetting(isChecked);
            }
        });
        settingListLayout.addView(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {


            // Same up navigation as the other settings screens: the existing SettingScreenActivity
            // is brought back and the activities above it are cleared.
            startActivity(new Intent(getApplicationContext(),SettingScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }


        return super.onOptionsItemSelected(item);
    }




}
