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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Second step of the email change: the OTP mailed to the new address is checked against the one
 * the server returned, then the account's email is changed.
 */
public class ChangeEmailVerification extends AppCompatActivity {
    TextView gmailText,registerText;
    EditText otp_value;
    Button submit_button,resend_button;
    ProgressDialog pg;
    AlertDialog alertDialog;
    String email="",otpValue="";
    MyApplication myApplication=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_up_otp_verification1);
        if(MyApplication.apiInterface==null){
            MyApplication.apiInterface= ApiClient.getClient().create(ApiInterface.class);
        }
        if(MyApplication.preferencesConfig==null){
            MyApplication.preferencesConfig=new PreferencesConfig(this);
        }
        myApplication=MyApplication.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gmailText=(TextView)findViewById(R.id.gmailText);
        otp_value=(EditText)findViewById(R.id.otp_value);
        submit_button=(Button)findViewById(R.id.submit_button);
        resend_button=(Button)findViewById(R.id.resend_button);
        registerText=(TextView)findViewById(R.id.registerText);
        registerText.setVisibility(View.INVISIBLE);
        //the new email and the expected otp are passed by ChageEmailEntryActivity
        Intent i=getIntent();
        email=i.getExtras().getString("email");
        otpValue=i.getExtras().getString("otpValue");

        gmailText.setText("Please Check Your "+email+" To Change Your Email");
        pg=new ProgressDialog(this);
        pg.setCancelable(false);
        pg.setMessage("Loading..");
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConditions();
            }
        });
        resend_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pg.show();
                resendOtp();
            }
        });
    }
    private void checkConditions(){
        if("Enter Your Otp".equals(otp_value.getText().toString())||"".equals(otp_value.getText().toString())){
            myApplication.showMessage("Please Enter Your Otp");
        }
        else if(otpValue.equalsIgnoreCase(otp_value.getText().toString())){
            pg.show();
            updateEmail();
        }
        else {
            myApplication.showMessage("Please Enter the Check Your Mail Otp");
        }
    }
    private void updateEmail(){
        Call<UserModel> updateEmailCall=MyApplication.apiInterface.changeEmail("email_update",MyApplication.userModel.getUser_email(),myApplication.convertString(email));
        updateEmailCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if(response.body()!=null){
                    if("Updated Successfully".equalsIgnoreCase(response.body().getResponse())){
                        //from now on the account is known by the new email
                        MyApplication.preferencesConfig.writeUserEmail(email);
                        MyApplication.userModel.setUser_email(email);
                        AlertDialog.Builder alBuilder=new AlertDialog.Builder(ChangeEmailVerification.this);
                        alBuilder.setTitle("Email Changed");
                        alBuilder.setMessage("Your Email Changed Successfully!");
                        alBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.dismiss();
                                startActivity(new Intent(ChangeEmailVerification.this, AccountSettingsActivity.class));
                            }
                        });
                        alertDialog=alBuilder.create();
                        alertDialog.show();
                    }
                    else {
                        myApplication.showMessage(response.body().getResponse());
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
    private void resendOtp(){
        //the server mails the same otp to the new email again
        Call<UserModel> resendOtpCall=MyApplication.apiInterface.sendOtpMail("resend_otp",MyApplication.userModel.getUser_email(),"email_update_resend");
        resendOtpCall.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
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
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getApplicationContext(),AccountSettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),AccountSettingsActivity.class));
    }
}
