/*
 * Sign-up screen that checks user name, email, phone and password, then posts them to the
 * registration endpoint. It shares the API client and preference store on MyApplication with the
 * OTP screen, creating them if they are null. On the reply "Inserted Successfully" it saves the
 * entered email and today's date as temporary registration data and sets the OTP status to false.
 * Once the user confirms the dialog it opens BreakUpStoryOtpActivity with className "Register",
 * and that screen reads the saved values. Pressing back leads to BreakUpStoryOptionChoose.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BreakUpStoryRegisterActivity extends AppCompatActivity {

  HashMap<String, String> user_values = new HashMap<>();
  ArrayList<String> userValuesStrings = new ArrayList<>();
  Button email_sign_up_button, retryBtn;
  EditText password;
  AutoCompleteTextView userName, email;
  EditText phoneNumber;
  FrameLayout dataLayout, noDataLayout;
  ImageView noDataImage;
  TextView noDataText;
  TextView loginText;
  boolean internet = true;
  /**
   * Kept as a field so the OK listener, which is built before the dialog exists, can dismiss it
   * after create() assigns it.
   */
  AlertDialog alertDialog;
  /**
   * Built once in onCreate and reused: checkConditions shows it and both callbacks in userRegister
   * dismiss it.
   */
  ProgressDialog pg;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.break_up_register);

    if (MyApplication.apiInterface == null) {
      MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
    }

    if (MyApplication.preferencesConfig == null) {
      MyApplication.preferencesConfig = new PreferencesConfig(this);
    }

    email = findViewById(R.id.email);
    userName = findViewById(R.id.userName);
    loginText = findViewById(R.id.loginText);
    phoneNumber = findViewById(R.id.phoneNumber);
    dataLayout = findViewById(R.id.dataLayout);
    noDataLayout = findViewById(R.id.noDataLayout);
    noDataImage = findViewById(R.id.noDataImage);
    noDataText = findViewById(R.id.noDataText);
    retryBtn = findViewById(R.id.retryBtn);
    noDataLayout.setVisibility(View.INVISIBLE);
    dataLayout.setVisibility(View.VISIBLE);
    retryBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkConnectionns();
      }
    });
    // Sets the internet flag and swaps the form for the no-internet panel when offline, both at
    // startup and on retry.
    checkConnectionns();

    loginText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(BreakUpStoryRegisterActivity.this, BreakUpStoryLoginActivity.class));
      }
    });
    password = findViewById(R.id.password);
    email_sign_up_button = findViewById(R.id.email_sign_up_button);
    // Built before the sign-up listener is attached, so checkConditions always has a dialog to
    // show.
    pg = new ProgressDialog(this);
    pg.setCancelable(false);
    pg.setMessage("Loading..");
    email_sign_up_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkConditions();
      }
    });

  }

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

  /**
   * Checks the fields in a fixed order (name, email, phone, password) and stops at the first
   * problem with a single toast. Each field is rejected when it is empty or equals its placeholder
   * text, such as "Email". Only when all checks pass are the progress dialog and userRegister
   * started. Example: "Ann", "ann@x", "9876543210" and "secret12" pass, while password "secret1"
   * (7 characters) gets the minimum-length message.
   */
  private void checkConditions() {
    if (!"User Name".equals(userName.getText().toString()) && !"".equals(userName.getText().toString()) && userName.getText().toString() != null) {
      if (!"Email".equals(email.getText().toString()) && !"".equals(email.getText().toString()) && email.getText().toString() != null) {
        if (!isEmailValid(email.getText().toString())) {
          showMessage("Please Enter the Valid Email Id");
        } else if (!"Phone Number".equals(phoneNumber.getText().toString()) && !"".equals(phoneNumber.getText().toString()) && phoneNumber.getText().toString() != null) {
          if (!isPhoneNumberValid(phoneNumber.getText().toString())) {
            showMessage("Please Enter Valid Phone Number");
          } else if (!"Password".equals(password.getText().toString()) && !"".equals(password.getText().toString()) && password.getText().toString() != null) {
            if (!TextUtils.isEmpty(password.getText().toString()) && !isPasswordValid(password.getText().toString())) {
              showMessage("Please Enter the Password With minimum 8 Characters");
            } else {
              pg.show();
              userRegister();
            }
          } else {

            showMessage("Please Enter the Password");
          }
        } else {

          showMessage("Please Enter the Phone Number");
        }
      } else {
        showMessage("Please Enter the Email");
      }
    } else {
      showMessage("Please Enter the UserName");
    }
  }

  private void showMessage(String message) {
    Toast.makeText(BreakUpStoryRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Posts the raw field texts with the action "register". Only the exact reply "Inserted
   * Successfully" counts as success. Any other body is reported as a duplicate email or phone, and
   * a null body or a network failure as a generic error. The dialog is dismissed before the body
   * is examined.
   */
  private void userRegister() {
    Call<UserModel> call = MyApplication.apiInterface.userRegistration("register", userName.getText().toString(), email.getText().toString(), phoneNumber.getText().toString(), password.getText().toString());
    call.enqueue(new Callback<UserModel>() {
      @Override
      public void onResponse(Call<UserModel> call, Response<UserModel> response) {
        if (pg != null) pg.dismiss();
        if (response.body() != null) {
          if ("Inserted Successfully".equals(response.body().getResponse())) {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // current year
            int mMonth = c.get(Calendar.MONTH); // current month
            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
            // Calendar.MONTH counts from zero, hence the +1: day 5 with month index 2 is stored as
            // "5/3/" followed by the year, in day/month/year order. The OTP screen shows this when
            // opened with className "Splash".
            MyApplication.preferencesConfig.writeRegisterTempDate(mDay + "/" + (mMonth + 1) + "/" + mYear);
            MyApplication.preferencesConfig.writeRegisterTempUserEmail(email.getText().toString());
            MyApplication.preferencesConfig.writeOptionChoosePageStatus(true);
            // False makes the OTP screen show its form instead of skipping to MainActivity.
            MyApplication.preferencesConfig.writeOtpStatus(false);
            AlertDialog.Builder alBuilder = new AlertDialog.Builder(BreakUpStoryRegisterActivity.this);
            alBuilder.setTitle("Account Verification");
            alBuilder.setMessage("Registerd Successfully! Please Check Your Mail And Verify Your Account");
            // The OTP screen is opened only after the user presses OK, never automatically.
            alBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                startActivity(new Intent(BreakUpStoryRegisterActivity.this, BreakUpStoryOtpActivity.class).putExtra("className", "Register"));

              }
            });
            alertDialog = alBuilder.create();
            alertDialog.show();
            // The fields are cleared after the email has already been saved above, so clearing
            // does not touch the temporary registration data.
            userName.setText("");
            email.setText("");
            password.setText("");
            phoneNumber.setText("");
          } else {
            Toast.makeText(BreakUpStoryRegisterActivity.this, "Registration Failed! Email Id or Phone Number Already Exists", Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(BreakUpStoryRegisterActivity.this, "Something Went Wrong ! Please Try Again", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<UserModel> call, Throwable t) {
        if (pg != null) pg.dismiss();
        Toast.makeText(BreakUpStoryRegisterActivity.this, "Something Went Wrong! Please Check Your Internet", Toast.LENGTH_SHORT).show();
      }
    });
  }

  private boolean isEmailValid(String email) {
    // Only requires an "@" somewhere: "a@" passes and "ann.example" fails.
    return email.contains("@");
  }

  private boolean isPasswordValid(String password) {
    // Eight or more characters pass: "abcdefgh" is accepted and "abcdefg" is rejected.
    return password.length() > 7;
  }

  private boolean isPhoneNumberValid(String number) {
    return phoneNumber.length() >= 10;
  }

  @Override
  public void onBackPressed() {
    // The default back handling runs first, and then BreakUpStoryOptionChoose is started.
    super.onBackPressed();
    startActivity(new Intent(BreakUpStoryRegisterActivity.this, BreakUpStoryOptionChoose.class));
  }
}
