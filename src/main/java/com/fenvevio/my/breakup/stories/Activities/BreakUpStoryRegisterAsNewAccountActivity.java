/*
 * Runs the sign-up screen, with its email and password fields filled in from the launching
 * intent's extras. A connectivity check switches between the form and a no-internet panel, both on
 * start and on each retry. Tapping sign-up runs a chain of field checks, then sends an
 * asynchronous Retrofit call through the shared MyApplication client. On success, it records the
 * registration in the shared preferences and opens a dialog whose OK button leads to the OTP
 * screen. The static apiInterface and preferencesConfig must exist before userRegister runs, and
 * onCreate makes sure they do.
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

public class BreakUpStoryRegisterAsNewAccountActivity extends AppCompatActivity {
    AutoCompleteTextView email, userName;
    EditText password;
    ProgressDialog pg;
    Button email_sign_up_button;
    TextView loginText;
    HashMap<String, String> user_values = new HashMap<>();
    ArrayList<String> userValuesStrings = new ArrayList<>();
    FrameLayout dataLayout;
    FrameLayout noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    EditText phoneNumber;
    Button retryBtn;
    boolean internet=true;
    /**
     * tempEmail serves two purposes: it prefills the form, and later it is compared with the
     * entered email to choose the API action.
     */
    String tempEmail = "", tempPassword = "";
    /**
     * Kept as a field so the dialog's own OK listener can dismiss it; it is assigned before
     * show(), so it is set by the time OK can be tapped.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.break_up_register);
        // Each shared instance is created only while still null, so one already set elsewhere is
        // reused and userRegister always finds both non-null.
        if (MyApplication.apiInterface == null)
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (MyApplication.preferencesConfig == null)
            MyApplication.preferencesConfig = new PreferencesConfig(this);
        Intent i = getIntent();
        // Requires the launching intent to carry extras; the "email" and "password" values prefill
        // the form at the end of onCreate.
        tempEmail = i.getExtras().getString("email");
        tempPassword = i.getExtras().getString("password");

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
        // This changes only visibility and the internet flag; checkConditions and userRegister
        // never read that flag.
        checkConnectionns();
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BreakUpStoryRegisterAsNewAccountActivity.this, BreakUpStoryLoginActivity.class));
            }
        });
        password = findViewById(R.id.password);
        email_sign_up_button = findViewById(R.id.email_sign_up_button);
        email.setText(tempEmail);
        password.setText(tempPassword);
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
    /**
     * Queries ConnectivityReceiver's static state each time, so the retry button re-evaluates the
     * current connection; when offline it also sets the wifi image, the text and a toast.
     */
    public void checkConnectionns(){
        if (ConnectivityReceiver.isConnected()) {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
        } else {
            internet=false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. The progress
     * dialog and network call start only when every check passes. Text equal to a field's
     * hint-like label, such as "User Name", counts as empty.
     */
    private void checkConditions() {
        //checking userName is enterd or not
        if("User Name".equals(userName.getText().toString()) || "".equals(userName.getText().toString()) || userName.getText().toString() == null) {
            showMessage("Please Enter the UserName");
        }
        //checking email is entered or not
        else if("Email".equals(email.getText().toString()) || "".equals(email.getText().toString()) || email.getText().toString() == null) {
            showMessage("Please Enter the Email");
        }
        //checking email is valid or not
        else if (!isEmailValid(email.getText().toString())) {
            showMessage("Please Enter the Valid Email Id");
        }
        //checking phoneNumber is entered or not
        else if("Phone Number".equals(phoneNumber.getText().toString()) || "".equals(phoneNumber.getText().toString()) || phoneNumber.getText().toString() == null) {
            showMessage("Please Enter the Phone Number");
        }
        //checking phoneNumber is valid or not
        else if (!isPhoneNumberValid(phoneNumber.getText().toString())) {
            showMessage("Please Enter Valid Phone Number");
        }
        //checking password is entered or not
        else if("Password".equals(password.getText().toString()) || "".equals(password.getText().toString()) || password.getText().toString() == null) {
            showMessage("Please Enter the Password");
        }
        //checking length of password
        else if (!TextUtils.isEmpty(password.getText().toString()) && !isPasswordValid(password.getText().toString())) {
            showMessage("Please Enter the Password With minimum 8 Characters");
        }
        else {
            // The dialog is shown before the call, and both callbacks dismiss it, so it closes
            // whether the request succeeds or fails.
            pg.show();
            userRegister();
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void userRegister() {
        Call<UserModel> call;
        if (!tempEmail.equalsIgnoreCase(email.getText().toString()))
            call = MyApplication.apiInterface.userRegistration("register", userName.getText().toString(), email.getText().toString(), phoneNumber.getText().toString(), password.getText().toString());
        else
            call = MyApplication.apiInterface.userRegistration("recreate_deactivated_account", userName.getText().toString(), email.getText().toString(), phoneNumber.getText().toString(), password.getText().toString());
        // enqueue returns at once, and Retrofit on Android delivers the callbacks on the main
        // thread, so they can touch views directly.
        call.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (pg!=null)
                    pg.dismiss();
                // Retrofit leaves body() null for non-2xx responses, and such cases fall to the
                // generic "try again" toast.
                if (response.body() != null) {
                    // Only this exact response string counts as success; every other string is
                    // reported as a duplicate email or phone number.
                    if ("Inserted Successfully".equals(response.body().getResponse())) {
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR); // current year
                        int mMonth = c.get(Calendar.MONTH); // current month
                        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                        // Calendar.MONTH is zero-based, so one is added for the date shown on the
                        // OTP screen.
                        MyApplication.preferencesConfig.writeRegisterTempDate(mDay + "/" + (mMonth + 1) + "/" + mYear);
                        // All preference writes happen before the dialog appears, so they persist
                        // even if OK is never tapped. The email is read here, before the fields
                        // are cleared below.
                        MyApplication.preferencesConfig.writeRegisterTempUserEmail(email.getText().toString());
                        MyApplication.preferencesConfig.writeOptionChoosePageStatus(true);
                        MyApplication.preferencesConfig.writeOtpStatus(false);
                        AlertDialog.Builder alBuilder = new AlertDialog.Builder(BreakUpStoryRegisterAsNewAccountActivity.this);
                        alBuilder.setTitle("Account Verification");
                        alBuilder.setMessage("Registerd Successfully! Please Check Your Mail And Verify Your Account");
                        alBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The OTP screen is told it came from registration through the
                                // "className" extra.
                                alertDialog.dismiss();
                                startActivity(new Intent(BreakUpStoryRegisterAsNewAccountActivity.this, BreakUpStoryOtpActivity.class).putExtra("className", "Register"));
                            }
                        });
                        alertDialog = alBuilder.create();
                        alertDialog.show();
                        // The fields are cleared only after the values have been sent and stored,
                        // so a later tap on sign-up fails the user name check instead of
                        // registering again.
                        userName.setText("");
                        email.setText("");
                        password.setText("");
                        phoneNumber.setText("");
                    } else
                        Toast.makeText(BreakUpStoryRegisterAsNewAccountActivity.this, "Registration Failed! Email Id or Phone Number Already Exists", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(BreakUpStoryRegisterAsNewAccountActivity.this, "Something Went Wrong ! Please Try Again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (pg!=null)
                    pg.dismiss();
                // Reached for network errors and for responses that cannot be converted, in which
                // case no UserModel exists.
                Toast.makeText(BreakUpStoryRegisterAsNewAccountActivity.this, "Something Went Wrong! Please Check Your Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //this method is used to check the string is valid email or not
    private boolean isEmailValid(String email) {
        // A plain substring test with no format rules, so any text containing '@' is accepted.
        return email.contains("@");
    }

    //this method is used to check the password length is valid or not
    private boolean isPasswordValid(String password) {
        return password.length() > 7;
    }

    //this method is used to check the phone number is valid or not
    private boolean isPhoneNumberValid(String number) {
        // Reads the phoneNumber view directly and ignores the argument, which in this class always
        // holds the same text. Every character counts, so "123-456-789" (11) passes.
        return (phoneNumber.getText().length() >= 10);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the option-choose screen is then started, so back
        // always leads there.
        super.onBackPressed();
        startActivity(new Intent(this, BreakUpStoryOptionChoose.class));
    }

}
