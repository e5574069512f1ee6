/*
 * Runs the first choice screen: continue as a guest, go to the login screen, or register. Guest
 * mode writes preferences marking the option page done, guest mode on and login off, with the
 * placeholder email "User". It also clears the same three per-user SQLite tables that a successful
 * login clears, then opens MainActivity. Like the login screen, it creates the shared API
 * interface and preferences only when they are null, and it switches between the buttons and a
 * no-internet panel based on a connectivity check.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;
import com.fenvevio.my.breakup.stories.SqliteTable.StoriesSQLiteHelper;

public class BreakUpStoryOptionChoose extends AppCompatActivity {

    Button sign_guest_mode, sign_in_mode, retryBtn;
    TextView registerText;
    FrameLayout dataLayout, noDataLayout;
    ImageView noDataImage;
    TextView noDataText;

    StoriesSQLiteHelper storiesSQLiteHelper;
    /**
     * Set only by checkConnectionns; the shown handlers do not read it.
     */
    boolean internet = true;
    MyApplication myApplication = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.break_up_option_choose);

        myApplication = MyApplication.getInstance();

        // Same lazy setup as the login screen; whichever screen runs first creates these shared
        // objects.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }

        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(this);
        }

        dataLayout = findViewById(R.id.dataLayout);
        noDataLayout = findViewById(R.id.noDataLayout);
        noDataImage = findViewById(R.id.noDataImage);
        noDataText = findViewById(R.id.noDataText);
        retryBtn = findViewById(R.id.retryBtn);

        storiesSQLiteHelper = new StoriesSQLiteHelper(this);

        sign_guest_mode = findViewById(R.id.sign_guest_mode);
        sign_in_mode = findViewById(R.id.sign_in_mode);
        registerText = findViewById(R.id.registerText);


        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BreakUpStoryOptionChoose.this, BreakUpStoryRegisterActivity.class));
            }
        });

        // Starts with the choice buttons visible; the check just below may hide them.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });

        checkConnectionns();

        // Enters guest mode. The stored email and temporary registration email both become the
        // placeholder "User", and login status is set to false. The three per-user tables are
        // emptied so a previously logged-in account's likes, ratings and login rows do not appear
        // while browsing as a guest.
        sign_guest_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.preferencesConfig.writeOptionChoosePageStatus(true);
                MyApplication.preferencesConfig.writeGuestLoginModeStatus(true);
                MyApplication.preferencesConfig.writeUserEmail("User");
                MyApplication.preferencesConfig.writeLoginStatus(false);
                MyApplication.preferencesConfig.writeRegisterTempUserEmail("User");
                storiesSQLiteHelper.deleteAllRecords("STORY_LIKES_DISLIKES");
                storiesSQLiteHelper.deleteAllRecords("LOGIN");
                storiesSQLiteHelper.deleteAllRecords("STORY_RATINGS");
                startActivity(new Intent(BreakUpStoryOptionChoose.this, MainActivity.class));
            }
        });

        sign_in_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BreakUpStoryOptionChoose.this, BreakUpStoryLoginActivity.class));
            }
        });
    }

    /**
     * Same logic as the login screen's check: the result goes into the internet flag, and the two
     * layouts are swapped. It is re-run from the retry button.
     */
    public void checkConnectionns() {
        if (ConnectivityReceiver.isConnected()) {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
        } else {
            internet = false;

            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
