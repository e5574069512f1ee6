package com.fenvevio.my.breakup.stories.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.R;

/**
 * Shows the app's name and version.
 */
public class AppInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("App Info");
        TextView appNameText = findViewById(R.id.appNameText);
        TextView versionText = findViewById(R.id.versionText);
        appNameText.setText(R.string.app_name);
        try {
            versionText.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getApplicationContext(), HelpSettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
