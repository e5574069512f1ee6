/*
 * Builds the Help menu at runtime by inflating one row layout for each entry in settingNames and
 * adding it to settingListLayout. Each row's click listener picks its action from the row's index.
 * The up button returns to SettingScreenActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.R;

public class HelpSettingsActivity extends AppCompatActivity {

    // Declare Variables
    LinearLayout settingListLayout;
    /**
     * The array order fixes the index each row gets, and the switch in onCreate acts on that
     * index, so reordering or inserting names needs matching case changes.
     */
    String[] settingNames = {"FAQ", "Contact Us", "Terms and Privacy Policy","App Info"};

    MyApplication myApplication = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_settings_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Help");

        settingListLayout = findViewById(R.id.settingListLayout);

        myApplication = MyApplication.getInstance();

        // Add a row for each setting
        for (int i = 0; i < settingNames.length; i++) {
            Holder holder = new Holder();
            final View view = LayoutInflater.from(HelpSettingsActivity.this).inflate(R.layout.normal_setting_design, null);
            holder.settingName = view.findViewById(R.id.settingName);
            holder.settingName.setText(settingNames[i]);

            // A final copy of the loop index is needed because the anonymous listener cannot
            // capture the changing variable i.
            final int settingPos = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (settingPos) {

                        // Index 0 (FAQ) only shows a message, and indexes 1 and 2 both open
                        // ContactusActivity.
                        case 0:
                            myApplication.showMessage("Comming Soon..");
                            break;
                        case 1:
                            startActivity(new Intent(HelpSettingsActivity.this, ContactusActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(HelpSettingsActivity.this, ContactusActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(HelpSettingsActivity.this, AppInfoActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });
            // Rows are added in array order, so the on-screen order matches the case numbers
            // above.
            settingListLayout.addView(view);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {


            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing SettingScreenActivity and finishes
            // the activities above it, so repeated up navigation does not pile up settings
            // screens.
            startActivity(new Intent(getApplicationContext(),SettingScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        return super.onOptionsItemSelected(item);
    }

    // Create the Holder Class
    private class Holder {
        TextView settingName;
       }

}
