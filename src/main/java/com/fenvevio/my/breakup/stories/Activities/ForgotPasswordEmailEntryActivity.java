/*
 * First step of a password reset. The user enters an email; checkConditions checks it and starts
 * sendOtp, which asks the server for an OTP. Any reply other than two known error strings is
 * treated as the OTP itself. That OTP is passed with the email to ForgotPasswordActivity, which
 * checks the user's entry against it. A connectivity check swaps the form for a "no internet"
 * panel, and the shared dialog pg blocks input while the request runs.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordEmailEntryActivity extends AppCompatActivity {


    EditText email;
    Button submit_btn;
    TextView registerText;




    //views for the connection state
    FrameLayout dataLayout;
    FrameLayout noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;

    ProgressDialog pg;


    MyApplication myApplication=null;
    boolean internet = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_up_forgot_password_email_entry);

        // The static API interface and preferences helper are created lazily when this screen is
        // the first to need them; sendOtp calls through apiInterface without a null check.
        if (MyApplication.apiInterface==null)
        {
            MyApplication.apiInterface= ApiClient.getClient().create(ApiInterface.class);
        }

        if (MyApplication.preferencesConfig==null)
        {
            MyApplication.preferencesConfig=new PreferencesConfig(ForgotPasswordEmailEntryActivity.this);
        }

        myApplication=MyApplication.getInstance();

        email=findViewById(R.id.email);
        submit_btn=findViewById(R.id.submit_btn);




        dataLayout=findViewById(R.id.dataLayout);
        noDataLayout=findViewById(R.id.noDataLayout);
        noDataImage=findViewById(R.id.noDataImage);
        noDataText=findViewById(R.id.noDataText);
        retryBtn=findViewById(R.id.retryBtn);
        registerText=findViewById(R.id.registerText);


        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);


        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkConnectionns();

            }
        });

        // Initial connectivity check; when offline the form, including the submit button, stays
        // hidden until a retry succeeds.
        checkConnectionns();



        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ForgotPasswordEmailEntryActivity.this,BreakUpStoryRegisterActivity.class));
            }
        });


        // Non-cancelable so the request cannot be started twice; it is shown in checkConditions
        // and dismissed in both sendOtp callbacks.
        pg = new ProgressDialog(this);
        pg.setCancelable(false);
        pg.setMessage("Loading..");



        //add event for submit button
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkConditions();

            }
        });





    }

    public void checkConnectionns() {

        if (ConnectivityReceiver.isConnected())
        {
            internet=true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
        }

        else
        {
            internet=false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");

            Toast.makeText(ForgotPasswordEmailEntryActivity.this,"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }


    //email validation
    private void checkConditions()
    {
        // The literal hint text "Email" and empty input are both rejected with the same message.
        // Only input that passes isEmailValid shows the dialog and sends the request.
        if (!"Email".equals(email.getText().toString()))
        {
            if (!"".equals(email.getText().toString()))
            {
                if (email.getText().toString()!=null )
                {
                    if (!isEmailValid(email.getText().toString()))
                    {

                        myApplication.showMessage("Please Enter the Valid Email Id");
                    }
                    else
                    {
                        pg.show();
                        sendOtp();
                    }
                }
                else
                {
                    myApplication.showMessage("Please Enter the Email");
                }
            }
            else
            {
                myApplication.showMessage("Please Enter the Email");
            }
        }
        else
        {
            myApplication.showMessage("Please Enter the Email");
        }


    }

    private void sendOtp() {


        // Uses action "forgot_password" with an empty third argument; the resend in
        // ForgotPasswordActivity uses the same endpoint with "resend_otp" and a tag instead.
        Call<UserModel> sendOtpMail=MyApplication.apiInterface.sendOtpMail("forgot_password",email.getText().toString(),"");

        sendOtpMail.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (pg!=null)
                {
                    pg.dismiss();
                }


                if (response.body()!=null)
                {
                    // Only "Failed To Update" and "User Not Found" (any case) count as errors. For
                    // example, a reply of "5821" is taken as the OTP and opens the next screen
                    // with otpValue "5821".
                    if ("Failed To Update".equalsIgnoreCase(response.body().getResponse()) || "User Not Found".equalsIgnoreCase(response.body().getResponse()))
                    {
                        if ("User Not Found".equalsIgnoreCase(response.body().getResponse()))
                        {
                            myApplication.showMessage("Sorry User Not Found");
                        }
                        else
                        {
                            myApplication.showMessage("Not Able To Send Otp Now! Please Try Again");
                        }

                    }
                    else
                    {
                        // The extra keys "email" and "otpValue" must match the keys
                        // ForgotPasswordActivity reads in onCreate.
                        startActivity(new Intent(ForgotPasswordEmailEntryActivity.this,ForgotPasswordActivity.class).putExtra("email",email.getText().toString()).putExtra("otpValue",response.body().getResponse()));
                    }
                }
                else
                {
                    myApplication.showMessage("Something Went Wrong! Please Try Again");
                }


            }

            // Runs on network or conversion errors; the dialog must be dismissed here or it would
            // stay on screen, since it cannot be cancelled.
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (pg!=null)
                {
                    pg.dismiss();
                }

                myApplication.showMessage("Something Went Wrong! Please Check Your Internet Connection");
            }
        });


    }


    /**
     * Only checks for an '@': "a@" passes, while "name.example.com" fails.
     */
    private boolean isEmailValid(String email)
    {
        return email.contains("@");
    }
}
