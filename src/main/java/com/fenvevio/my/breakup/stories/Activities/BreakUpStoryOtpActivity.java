/*
 * Screen where a newly registered user enters the one-time code mailed to them. On create it
 * reuses the API client and preference store kept as static fields on MyApplication, creating
 * either one if it is still null. If the stored OTP status is already true it goes straight to
 * MainActivity. Submitting sends the code with the stored temporary registration email for
 * verification, and on the server's success text it chains into getUserData, which stores the user
 * row and marks the account verified and logged in. The resend button asks for a fresh code, and
 * checkConnectionns sets the internet flag that guards submission.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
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
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BreakUpStoryOtpActivity extends AppCompatActivity {
  EditText otp_value;
  Button submit_button, resend_button, retryBtn;
  TextView gmailText, registerText;
  /**
   * Replaced on each submit or resend click; checkOtp leaves it open on success so getUserData can
   * keep showing it for the second request.
   */
  ProgressDialog pg;
  MyApplication myApplication;
  /**
   * Written only by checkConnectionns; the submit handler will not call the server while it is
   * false.
   */
  boolean internet = true;
  FrameLayout dataLayout, noDataLayout;
  ImageView noDataImage;
  TextView noDataText;
  String emailId = "";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.break_up_otp_verification1);

    Intent intent = getIntent();
    // getExtras() must be non-null, so every caller has to pass a "className" extra. The register
    // screen passes "Register", which omits the date from the prompt; "Splash" adds the stored
    // registration date.
    String className = intent.getExtras().getString("className");

    myApplication = MyApplication.getInstance();
    // The singletons may still be null when this screen is the first to need them, so they are
    // created here and shared with the other screens through MyApplication.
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
    otp_value = findViewById(R.id.otp_value);
    submit_button = findViewById(R.id.submit_button);
    gmailText = findViewById(R.id.gmailText);
    resend_button = findViewById(R.id.resend_button);
    registerText = findViewById(R.id.registerText);
    registerText.setVisibility(View.INVISIBLE);


    // An already verified account is sent to MainActivity, and none of the listeners below are
    // attached.
    if (MyApplication.preferencesConfig.readOtpStatus()) {
      startActivity(new Intent(this, MainActivity.class));
    } else {

      if ("Splash".equals(className)) {
        gmailText.setText("Please Check Your " + MyApplication.preferencesConfig.readRegisterTempEmail() + " Account on " +MyApplication.preferencesConfig.readRegisterTempDate()+" To Enter Otp");
      } else {
        gmailText.setText("Please Check Your " + MyApplication.preferencesConfig.readRegisterTempEmail() + " Account To Enter Otp");
      }

      noDataLayout.setVisibility(View.INVISIBLE);
      dataLayout.setVisibility(View.VISIBLE);
      retryBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          checkConnectionns();
        }
      });

      registerText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startActivity(new Intent(BreakUpStoryOtpActivity.this, BreakUpStoryRegisterActivity.class));
        }
      });
      resend_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          pg = new ProgressDialog(BreakUpStoryOtpActivity.this);
          pg.setCancelable(false);
          pg.setMessage("Resending Otp..");
          pg.show();
          resendOtp();
        }
      });
      // Runs once at startup so the internet flag and the visible layout match the current
      // connection before any click.
      checkConnectionns();
      submit_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // This is the flag from the last check, not a fresh one, so after the connection returns
          // the user must press retry before submit works.
          if (internet) {
            // Rejects an empty box and the literal text "Enter Your Otp"; any other text is sent
            // to the server as typed.
            if (otp_value.getText().toString() != null && !"".equals(otp_value.getText().toString()) && !"Enter Your Otp".equals(otp_value.getText().toString())) {
              pg = new ProgressDialog(BreakUpStoryOtpActivity.this);
              pg.setCancelable(false);
              pg.setMessage("Verifying Your Account..");
              pg.show();
              checkOtp();
            } else {
              myApplication.showMessage("Please Enter Otp Value");
            }
          } else {
            myApplication.showMessage("Please Check Your Internet Connection");
          }
        }
      });

    }
  }

  /**
   * Asks the server to mail a new code to the stored registration email. Any non-null body counts
   * as success, and its content is not inspected. The dialog opened by the resend click is closed
   * on both outcomes, and on failure the Throwable's message is shown.
   */
  private void resendOtp() {
    Call<UserModel> resendOtpCall = MyApplication.apiInterface.sendOtpMail("resend_otp", MyApplication.preferencesConfig.readRegisterTempEmail(), "register_resend");
    resendOtpCall.enqueue(new Callback<UserModel>() {
      @Override
      public void onResponse(Call<UserModel> call, Response<UserModel> response) {
        if (pg != null)
          pg.dismiss();
        if (response.body() != null) {
          myApplication.showMessage("Please Check Your Mail For Otp");
        } else {
          myApplication.showMessage("Something Went Wrong! Please Try Again");
        }

      }

      @Override
      public void onFailure(Call<UserModel> call, Throwable t) {
        if (pg != null) pg.dismiss();
        myApplication.showMessage(t.getMessage());
      }
    });
  }

  /**
   * Sends the typed code and the stored email for verification. Only the exact reply "Updated
   * Successfully" counts as success; then pg stays open and getUserData takes over. Otherwise pg
   * is closed here, with separate toasts for a rejected code, an empty body and a network failure.
   */
  public void checkOtp() {
    Call<UserModel> call = MyApplication.apiInterface.userVerification(otp_value.getText().toString(), MyApplication.preferencesConfig.readRegisterTempEmail(), "DeActive");
    call.enqueue(new Callback<UserModel>() {
      @Override
      public void onResponse(Call<UserModel> call, Response<UserModel> response) {
        if (response.body() != null) {
          if ("Updated Successfully".equals(response.body().getResponse())) {
            Toast.makeText(BreakUpStoryOtpActivity.this, "Account Verified Successfully", Toast.LENGTH_SHORT).show();
            getUserData();
          } else {
            if (pg != null) pg.dismiss();
            Toast.makeText(BreakUpStoryOtpActivity.this, "Account Verification Failed! Please Try Once Again", Toast.LENGTH_SHORT).show();
          }
        } else {
          if (pg != null) pg.dismiss();
          Toast.makeText(BreakUpStoryOtpActivity.this, "Something Went Wrong! Please Check Your Mail", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<UserModel> call, Throwable t) {
        if (pg != null) pg.dismiss();
        Toast.makeText(BreakUpStoryOtpActivity.this, "Something Went Wrong! Please Check Your Internet", Toast.LENGTH_SHORT).show();
      }
    });

  }

  /**
   * Called only from checkOtp's success path, where pg is already set by the submit click, so
   * show() keeps the same dialog on screen. It loads the single user_registration row whose
   * user_email matches the stored temporary email. With or without a body, the account is recorded
   * as verified and logged in, and the temporary email and date are reset to "User" and "No Date".
   * Only the next screen differs.
   */
  public void getUserData() {
    pg.show();
    Call<UserModel> call = MyApplication.apiInterface.getUserData("single_row", "user_registration", "", "", "user_email", MyApplication.preferencesConfig.readRegisterTempEmail());
    call.enqueue(new Callback<UserModel>() {
      @Override
      public void onResponse(Call<UserModel> call, Response<UserModel> response) {
        if (pg != null) pg.dismiss();
        if (response.body() != null) {
          // The fetched row is kept in the shared MyApplication.userModel for later screens.
          MyApplication.userModel = response.body();
          startActivity(new Intent(BreakUpStoryOtpActivity.this, MainActivity.class));
          MyApplication.preferencesConfig.writeOtpStatus(true);
          MyApplication.preferencesConfig.writeLoginStatus(true);
          // Must run before the next line, because it reads the temporary email that
          // writeRegisterTempUserEmail then replaces with "User".
          MyApplication.preferencesConfig.writeUserEmail(MyApplication.preferencesConfig.readRegisterTempEmail());
          MyApplication.preferencesConfig.writeRegisterTempUserEmail("User");
          MyApplication.preferencesConfig.writeRegisterTempDate("No Date");
        } else {
          // With no body the user is sent to the login screen instead, and MyApplication.userModel
          // is left unchanged.
          startActivity(new Intent(BreakUpStoryOtpActivity.this, BreakUpStoryLoginActivity.class));
          MyApplication.preferencesConfig.writeOtpStatus(true);
          MyApplication.preferencesConfig.writeLoginStatus(true);
          MyApplication.preferencesConfig.writeUserEmail(MyApplication.preferencesConfig.readRegisterTempEmail());
          MyApplication.preferencesConfig.writeRegisterTempUserEmail("User");
          MyApplication.preferencesConfig.writeRegisterTempDate("No Date");
        }
      }

      @Override
      public void onFailure(Call<UserModel> call, Throwable t) {
        if (pg != null) pg.dismiss();
        // A network failure still records the account as verified and logged in, but starts no
        // screen and leaves the user here.
        MyApplication.preferencesConfig.writeOtpStatus(true);
        MyApplication.preferencesConfig.writeLoginStatus(true);
        MyApplication.preferencesConfig.writeUserEmail(MyApplication.preferencesConfig.readRegisterTempEmail());
        MyApplication.preferencesConfig.writeRegisterTempUserEmail("User");
        MyApplication.preferencesConfig.writeRegisterTempDate("No Date");
        myApplication.showMessage("Something Went Wrong! Please Try Again ");
      }
    });
  }

  /**
   * Reads the current state from ConnectivityReceiver and shows either the form or the no-internet
   * panel, updating the internet flag that submit checks. It runs at startup and from the retry
   * button.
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
}
