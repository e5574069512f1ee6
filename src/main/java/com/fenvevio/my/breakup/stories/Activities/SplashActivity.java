package com.fenvevio.my.breakup.stories.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;

/**
 * The launcher, and the screen the others restart when their state is lost. It shows nothing: it
 * picks the first screen from the stored flags and opens it as a fresh task.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(this);
        }
        PreferencesConfig preferencesConfig = MyApplication.preferencesConfig;
        Intent intent;
        if (!preferencesConfig.readOptionChoosePageStatusStatus()) {
            // First run: guest, sign in or register
            intent = new Intent(this, BreakUpStoryOptionChoose.class);
        } else if (preferencesConfig.readLoginStatus() && !"User".equalsIgnoreCase(preferencesConfig.readEmail())) {
            intent = new Intent(this, MainActivity.class);
        } else if (!preferencesConfig.readOtpStatus() && !"User".equalsIgnoreCase(preferencesConfig.readRegisterTempEmail())) {
            // Registered but not verified yet
            intent = new Intent(this, BreakUpStoryOtpActivity.class).putExtra("className", "Splash");
        } else if (preferencesConfig.readGuestLoginModeStatus()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, BreakUpStoryLoginActivity.class);
        }
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
