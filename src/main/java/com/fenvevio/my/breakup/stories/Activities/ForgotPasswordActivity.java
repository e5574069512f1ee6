/*
 * Second step of a password reset. The starting intent supplies the user's email and the OTP the
 * server issued. The user types that OTP and a new password, or asks for the OTP to be resent.
 * checkConditions checks the OTP against the value from the intent on the device, then checks the
 * password rules, and only then calls updatePassword. On success the login state is cleared and
 * the login screen opens. Both network calls go through the static MyApplication.apiInterface.
 * Each call shares the non-cancelable dialog pg, which is shown before the request and dismissed
 * in both callbacks. A connectivity check switches between the form and a "no internet" panel.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

public class ForgotPasswordActivity extends AppCompatActivity {

    EditText otpValue,password,confirmPassword;
    Button submit_button,resend_button;
    TextView gmailText,registerText;


    //views for the connection state
    FrameLayout dataLayout;
    FrameLayout noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;

    ProgressDialog pg;


    /**
     * Holds the application singleton; its showMessage method displays every validation and server
     * message on this screen.
     */
    MyApplication myApplication=null;
    boolean internet = true;
    /**
     * otpValueString is the expected OTP from the intent and is the only value the typed OTP is
     * compared against; email is sent with both the resend and the update requests.
     */
    String otpValueString,email="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_up_forgot_password);


        // The Retrofit interface is static and is created lazily here, because this screen may be
        // the first to need it and resendOtp and updatePassword call through it without checking
        // for null.
        if (MyApplication.apiInterface==null)
        {
            MyApplication.apiInterface= ApiClient.getClient().create(ApiInterface.class);
        }

        // Lazily created for the same reason; the success path of updatePassword writes the login
        // status and email through it.
        if (MyApplication.preferencesConfig==null)
        {
            MyApplication.preferencesConfig=new PreferencesConfig(ForgotPasswordActivity.this);
        }

        myApplication=MyApplication.getInstance();


        Intent i=getIntent();
        // The intent must carry both "email" and "otpValue" extras, as
        // ForgotPasswordEmailEntryActivity.sendOtp supplies them; getExtras returns null for an
        // intent with no extras, so these reads depend on that caller.
        email=i.getExtras().getString("email");
        otpValueString=i.getExtras().getString("otpValue");



        otpValue=findViewById(R.id.otpValue);
        password=findViewById(R.id.password);
        confirmPassword=findViewById(R.id.confirmPassword);
        submit_button=findViewById(R.id.submit_button);
        resend_button=findViewById(R.id.resend_button);
        gmailText=findViewById(R.id.gmailText);



        dataLayout=findViewById(R.id.dataLayout);
        noDataLayout=findViewById(R.id.noDataLayout);
        noDataImage=findViewById(R.id.noDataImage);
        noDataText=findViewById(R.id.noDataText);
        retryBtn=findViewById(R.id.retryBtn);
        registerText=findViewById(R.id.registerText);


        // Start with the form showing; checkConnectionns below may swap in the offline panel
        // straight away.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        gmailText.setText("Please Check Your "+email+" for Otp");


        // Retry only re-runs the connectivity check and swaps the panels; it sends no request
        // itself.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkConnectionns();

            }
        });

        checkConnectionns();


        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ForgotPasswordActivity.this,BreakUpStoryRegisterActivity.class));
            }
        });


        // Not cancelable, so the user cannot dismiss it and fire a second request while one is in
        // flight; only the Retrofit callbacks dismiss it.
        pg = new ProgressDialog(this);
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
            public void onClick(View v) {
                // The dialog is shown before the asynchronous call starts, and both callbacks in
                // resendOtp dismiss it.
                pg.show();
                resendOtp();
            }
        });


    }

    private void resendOtp() {

        // Asks the server to resend with action "resend_otp" and the tag "forgot_password_resend";
        // otpValueString is not changed here, so checkConditions keeps comparing against the first
        // OTP.
        Call<UserModel> resendOtpCall=MyApplication.apiInterface.sendOtpMail("resend_otp",email,"forgot_password_resend");
        resendOtpCall.enqueue(new Callback<UserModel>() {

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (pg!=null)
                {
                    pg.dismiss();
                }

                // Retrofit leaves body() null for unsuccessful HTTP responses or bodies it could
                // not convert, so those cases fall to the generic message.
                if (response.body()!=null)
                {

                    // The resend counts as successful only if the server echoes the same OTP. For
                    // example, with "4821" in the extras, a reply of "4821" shows the success
                    // text, "User Not Found" shows that message, and any other string shows the
                    // retry message.
                    if (otpValueString.equalsIgnoreCase(response.body().getResponse()))
                    {
                        myApplication.showMessage("Otp Sended Successfully! Please Check Your Mail");
                    }
                    else if ("User Not Found".equalsIgnoreCase(response.body().getResponse()))
                    {
                        myApplication.showMessage("User Not Found");
                    }
                    else
                    {
                        myApplication.showMessage("Not Able To Send Otp Now! Please Try Again");
                    }

                }

                else
                {
                    myApplication.showMessage("Something Went Wrong! Please Try Again");
                }



            }

            // Runs on network or conversion errors; the dialog still has to be dismissed here, or
            // it would stay on screen since it is not cancelable.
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
     * Reads the connectivity state once each time it is called. When offline it hides dataLayout,
     * which holds the buttons, so no request can start until a retry finds a connection.
     */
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

            Toast.makeText(ForgotPasswordActivity.this,"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }

    //validations
    private boolean isPasswordValid(String password)
    {
        // True only for 8 or more characters: "abcdefg" (7) fails, "abcdefgh" (8) passes.
        return password.length() > 7;
    }

    //otp and password validation
    private void checkConditions()
    {
        // Checks run in a fixed order: OTP, then password, then confirmation, then equality, and
        // the first failure shows its message and stops. The exact hint text "Enter Otp Value" is
        // treated the same as an empty field.
        if (!"Enter Otp Value".equals(otpValue.getText().toString()))
        {
            if (!"".equals(otpValue.getText().toString()))
            {
                if (otpValue.getText().toString()!=null )
                {
                    // The OTP is checked only on the device against the value from the intent,
                    // ignoring case; the server is not asked to verify it.
                    if (otpValue.getText().toString().equalsIgnoreCase(otpValueString))
                    {
                        if (!"Enter New Password".equals(password.getText().toString()) )
                        {
                            if (!"".equals(password.getText().toString()))
                            {
                                if (password.getText().toString()!=null )
                                {
                                    // Empty text has already been rejected above, so in effect
                                    // this rejects passwords shorter than 8 characters.
                                    if ( !TextUtils.isEmpty(password.getText().toString()) && !isPasswordValid(password.getText().toString()))
                                    {

                                        myApplication.showMessage("Please Enter the Password With minimum 8 Characters");
                                    }
                                    else
                                    {
                                        if (!"Enter Confirm Password".equals(confirmPassword.getText().toString()) )
                                        {
                                            if (!"".equals(confirmPassword.getText().toString()))
                                            {
                                                if (confirmPassword.getText().toString()!=null )
                                                {
                                                    // Only the confirmation's own length is checked
                                                    // here; a mismatch between the two fields is caught
                                                    // by the equality check below.
                                                    if ( !TextUtils.isEmpty(confirmPassword.getText().toString()) && !isPasswordValid(confirmPassword.getText().toString()))
                                                    {

                                                        myApplication.showMessage("Password and Confirm Passwords Are Not Matched In Length");
                                                    }
                                                    else
                                                    {
                                                        // Exact, case-sensitive equality, unlike the OTP
                                                        // comparison. Only when this passes are the dialog
                                                        // and the update request started.
                                                        if (password.getText().toString().equals(confirmPassword.getText().toString()))
                                                        {
                                                            pg.show();
                                                            updatePassword();
                                                        }
                                                        else
                                                        {
                                                            myApplication.showMessage("Password and Confirm Passwords Are Not Matched");
                                                        }


                                                    }
                                                }
                                                else
                                                {
                                                    myApplication.showMessage("Please Enter the Confirm Password");
                                                }
                                            }
                                            else
                                            {
                                                myApplication.showMessage("Please Enter the Confirm Password");
                                            }
                                        }

                                        else
                                        {
                                            myApplication.showMessage("Please Enter the Confirm Password");
                                        }



                                    }

                                }
                                else
                                {
                                    myApplication.showMessage("Please Enter the Password");
                                }
                            }
                            else
                            {
                                myApplication.showMessage("Please Enter the Password");
                            }
                        }

                        else
                        {
                            myApplication.showMessage("Please Enter the Password");
                        }



                    }
                    else
                    {

                        myApplication.showMessage("Please Check Your Otp Value");
                    }

                }
                else
                {
                    myApplication.showMessage("Please Enter the Otp");
                }
            }
            else
            {
                myApplication.showMessage("Please Enter the Otp");
            }
        }
        else
        {
            myApplication.showMessage("Please Enter the Otp");
        }


    }

    private void updatePassword() {

        // Sends the action string "password_upadte" as spelled, together with the email and the
        // new password; the action must match what the server expects.
        Call<UserModel> updatePassword= MyApplication.apiInterface.updatePassword("password_upadte",email,password.getText().toString());

        updatePassword.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (pg!=null)
                {
                    pg.dismiss();
                }

                if (response.body()!=null)
                {
                    // Success is recognised only by the reply "Updated Successfully", ignoring
                    // case. The user is then logged out: the login status is set to false and the
                    // stored email is reset to "User". After that the login screen opens.
                    if ("Updated Successfully".equalsIgnoreCase(response.body().getResponse()))
                    {
                        myApplication.showMessage("Password Changed Successfully");

                        MyApplication.preferencesConfig.writeLoginStatus(false);
                        MyApplication.preferencesConfig.writeUserEmail("User");

                        startActivity(new Intent(ForgotPasswordActivity.this,BreakUpStoryLoginActivity.class));
                    }
                    else
                    {
                        myApplication.showMessage("Failed To Update Password! Please Try Again");
                    }

                }
                else
                {
                    myApplication.showMessage("Something Went Wrong! Please Try Again");
                }

            }

            // Network failures dismiss the dialog and show the connection message; the password
            // fields are left as they were, so the user can submit again.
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
}
