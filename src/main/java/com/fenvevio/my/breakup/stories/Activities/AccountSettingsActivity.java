/*
 * Builds the account settings list by inflating one row per entry in settingNames and routing each
 * tap by the row's index: row 0 opens the email change screen and row 1 asks the user to confirm
 * deletion. Confirming the delete shows a progress dialog and asks the server to send a
 * deactivation code for the cached MyApplication.userModel email. Any reply other than "Failed To
 * Update" is treated as the code itself and is passed, with the email, to
 * AccountDeActivateVerification. Back and Up return to SettingScreenActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountSettingsActivity extends AppCompatActivity {
    /**
     * Row order matters: the click switch maps indexes 0 and 1 to actions, so reordering or
     * inserting names here changes which action each row runs.
     */
    String[] settingNames={"Change Email","Delete My Account"};
    LinearLayout settingListLayout;
    MyApplication myApplication=null;
    ProgressDialog pg;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_settings_layout);
        //get home navigation button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Account");
        settingListLayout=findViewById(R.id.settingListLayout);
        // The static API client and preferences are created only if no earlier screen has done so,
        // and the delete request below needs the client.
        if(MyApplication.apiInterface==null){
            MyApplication.apiInterface= ApiClient.getClient().create(ApiInterface.class);
        }
        if(MyApplication.preferencesConfig==null){
            MyApplication.preferencesConfig=new PreferencesConfig(this);
        }
        myApplication=MyApplication.getInstance();
        pg=new ProgressDialog(this);
        pg.setCancelable(false);
        pg.setMessage("Loading..");
        for(int i=0;i<settingNames.length;i++){
            // Copied to a final local so that each anonymous listener captures its own row index;
            // with two names, the rows get 0 and 1.
            final int settingPos=i;
            Holder holder=new Holder();
            // Inflated with a null parent, so the row's root layout_ attributes are not applied;
            // addView later gives it the container's default layout params.
            View view=LayoutInflater.from(this).inflate(R.layout.normal_setting_design,null);
            holder.settingName=view.findViewById(R.id.settingName);
            holder.settingName.setText(settingNames[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An index other than 0 or 1 matches no case and does nothing.
                    switch (settingPos){
                        case 0:
                            //change account mail
                            startActivity(new Intent(AccountSettingsActivity.this, ChageEmailEntryActivity.class));
                            break;
                        case 1:
                            //confirm account delete
                           deleteAccountAlert("Are You Sure, You Want to Delete Your Account");
                            break;
                    }
                }
            });
            settingListLayout.addView(view);
        }
    }
    /**
     * Shows a custom confirmation dialog built from login_alert, reusing its heading, text and
     * yes/no views. No only dismisses it; Yes starts the OTP request.
     */
    private void deleteAccountAlert(String message){
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this, R.style.DialogTheme);
        View dialogView=getLayoutInflater().inflate(R.layout.login_alert,null);
        alertDialog.setView(dialogView);
        TextView headingText=dialogView.findViewById(R.id.headingText);
        TextView loginAlertText=dialogView.findViewById(R.id.loginAlertText);
        TextView loginAlertYes=dialogView.findViewById(R.id.loginAlertYes);
        TextView loginAlertNo=dialogView.findViewById(R.id.loginAlertNo);
        // The dialog is shown before its texts and listeners are set. Because the views are
        // already inflated, those later changes still appear.
        AlertDialog alertDialog1=alertDialog.create();
        alertDialog1.show();
        headingText.setText("Account Delete Alert");
        loginAlertText.setText(message);
        loginAlertNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
            }
        });
        loginAlertYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //request account delete otp
                pg.show();
                // Requires MyApplication.userModel to be set; its email is sent here and also
                // forwarded to the verification screen.
                Call<UserModel> deactivationOtpCall=MyApplication.apiInterface.accountStatusRequest("account_deactivate_otp_send",MyApplication.userModel.getUser_email());
                deactivationOtpCall.enqueue(new Callback<UserModel>() {
                    @Override
                    public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        if(response.body()!=null){
                            // Any reply other than the failure text is treated as the OTP. For a
                            // reply of "483920", the next screen receives otpValue "483920" and
                            // accepts only that input.
                            if(!"Failed To Update".equalsIgnoreCase(response.body().getResponse())){
                                startActivity(new Intent(AccountSettingsActivity.this, AccountDeActivateVerification.class).putExtra("email",MyApplication.userModel.getUser_email()).putExtra("otpValue",response.body().getResponse()));   //go to otp and then another alert
                            }
                            else {
                                myApplication.showMessage("Not Able To Send Otp Now! Please Try Again");
                            }
                        }
                        else {
                            myApplication.showMessage("Something Went Wrong! Please Try Again");
                        }
                    }

                    @Override
                    public void onFailure(Call<UserModel> call, Throwable t) {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        myApplication.showMessage("Something Went Wrong! Please Check Your Internet Connection");
                    }
                });
            }
        });
    }
    /**
     * Holds a row's label view; a new instance is made for each row and is not kept after the
     * loop.
     */
    private class Holder{
        TextView settingName;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No break follows the case, so the superclass result is returned after navigation.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(),SettingScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super is not called. If SettingScreenActivity is already in the task,
        // FLAG_ACTIVITY_CLEAR_TOP brings it forward and closes this screen along with any others
        // above it.
        startActivity(new Intent(getApplicationContext(),SettingScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
