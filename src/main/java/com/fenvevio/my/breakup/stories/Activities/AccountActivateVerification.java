/*
 * Checks a one-time code typed by the user against the code passed in by the calling screen and,
 * on a match, asks the server to activate the account for the passed email. The activation request
 * and the resend request both go through the shared Retrofit interface held statically on
 * MyApplication. A non-cancelable progress dialog is shown before each call and dismissed in its
 * callbacks. Once activation is confirmed, the stored login preferences and three local tables are
 * reset and the user is sent to the login screen to sign in again.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;
import com.fenvevio.my.breakup.stories.SqliteTable.StoriesSQLiteHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivateVerification extends AppCompatActivity {
    TextView gmailText,registerText;
    EditText otp_value;
    Button submit_button,resend_button;
    ProgressDialog pg;
    AlertDialog alertDialog;
    StoriesSQLiteHelper storiesSQLiteHelper;
    /**
     * Both start empty but are overwritten in onCreate from the intent extras; otpValue is the
     * only code checkConditions accepts.
     */
    String email="",otpValue="";
    MyApplication myApplication=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_up_otp_verification1);
        // The API client and preferences are static on MyApplication and may still be null if this
        // screen is the first to need them, so each is created here before any request or
        // preference write.
        if(MyApplication.apiInterface==null){
            MyApplication.apiInterface= ApiClient.getClient().create(ApiInterface.class);
        }
        if(MyApplication.preferencesConfig==null){
            MyApplication.preferencesConfig=new PreferencesConfig(this);
        }
        myApplication=MyApplication.getInstance();
        //get home navigation button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        storiesSQLiteHelper=new StoriesSQLiteHelper(this);
        //fetch views
        gmailText=findViewById(R.id.gmailText);
        otp_value=findViewById(R.id.otp_value);
        submit_button=findViewById(R.id.submit_button);
        resend_button=findViewById(R.id.resend_button);
        registerText=findViewById(R.id.registerText);
        // The shared OTP layout includes registerText, but this screen keeps it hidden.
        registerText.setVisibility(View.INVISIBLE);
        //email and expected otp are passed by the calling screen
        Intent i=getIntent();
        // getExtras() must be non-null, or this line throws. Bundle.getString returns null for a
        // missing key, and a null otpValue would make checkConditions throw on equalsIgnoreCase.
        email=i.getExtras().getString("email");
        otpValue=i.getExtras().getString("otpValue");

        gmailText.setText("Please Check Your "+email+" To Activate Your Account");
        // Non-cancelable, so the user cannot close it; only code in the request callbacks
        // dismisses it.
        pg=new ProgressDialog(this);
        pg.setCancelable(false);
        pg.setMessage("Loading..");
        //button click
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConditions();
            }
        });
        //otp resent
        resend_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the request is enqueued, so it is already visible when a callback
                // dismisses it.
                pg.show();
                resendOtp();
            }
        });
    }
    private void checkConditions(){
        // Empty input and the layout's placeholder text both count as no code entered.
        if("Enter Your Otp".equals(otp_value.getText().toString())||"".equals(otp_value.getText().toString())||otp_value.getText().toString()==null){
            myApplication.showMessage("Please Enter Your Otp");
        }
        else if(otpValue.equalsIgnoreCase(otp_value.getText().toString())){
            pg.show();
            //account activate
            activateAccount();
        }
        else {
            myApplication.showMessage("Please Enter the Check Your Mail Otp");
        }

    }
    /**
     * Sends account_activate for the intent email. Only a body whose response text equals "Updated
     * Successfully" (any case) counts as success. Any other text is shown as the server's message,
     * and a null body or a transport failure gives a generic message.
     */
    private void activateAccount(){
        //request account activation
        Call<UserModel> activateAccountCall=MyApplication.apiInterface.accountStatusRequest("account_activate",email);
        activateAccountCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {

                if(response.body()!=null){
                    if("Updated Successfully".equalsIgnoreCase(response.body().getResponse())){
                        AlertDialog.Builder alBuilder=new AlertDialog.Builder(AccountActivateVerification.this);
                        alBuilder.setTitle("Account Activation");
                        alBuilder.setMessage("Account reactivated successfully, and please login once again!");
                        alBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.dismiss();
                                // Resets the stored identity to the "User" placeholder and
                                // logged-out state, then empties the local like, login and rating
                                // tables, so the login screen starts without prior session data.
                                MyApplication.preferencesConfig.writeUserEmail("User");
                                MyApplication.preferencesConfig.writeLoginStatus(false);
                                MyApplication.preferencesConfig.writeRegisterTempUserEmail("User");
                                storiesSQLiteHelper.deleteAllRecords("STORY_LIKES_DISLIKES");
                                storiesSQLiteHelper.deleteAllRecords("LOGIN");
                                storiesSQLiteHelper.deleteAllRecords("STORY_RATINGS");
                                startActivity(new Intent(AccountActivateVerification.this, BreakUpStoryLoginActivity.class));
                            }
                        });
                        // The field is assigned before show(), so the OK handler, which runs
                        // later, can dismiss the dialog through it.
                        alertDialog=alBuilder.create();
                        alertDialog.show();

                    }
                    else {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        myApplication.showMessage(response.body().getResponse());
                    }
                }
                else {
                    if (pg != null) {
                        pg.dismiss();
                    }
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
    /**
     * Asks the server to mail a new code for the intent email. Success is reported only when the
     * reply text equals the otpValue received at launch (case-insensitive); otpValue is not
     * replaced by the reply.
     */
    private void resendOtp(){
        //request a new activation otp mail
        Call<UserModel> resendOtpCall=MyApplication.apiInterface.sendOtpMail("resend_otp",email,"account_activate_otp_send");
        resendOtpCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Dismissed first so that every response outcome ends the loading state.
                if (pg != null) {
                    pg.dismiss();
                }
                if(response.body()!=null){
                    if(otpValue.equalsIgnoreCase(response.body().getResponse())){
                        myApplication.showMessage("Otp Sended Successfully! Please Check Your Mails");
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No break follows the case, so after starting the login screen the method still returns
        // the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(),BreakUpStoryLoginActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run and this screen stays in
        // the task; the login screen is started on top of it.
        startActivity(new Intent(getApplicationContext(),BreakUpStoryLoginActivity.class));
    }
}
