/*
 * Runs the email and password sign-in screen: it checks the two fields locally, sends a "login"
 * request through the shared Retrofit interface, and routes the user by the exact response text
 * the server returns. The API interface, preferences wrapper and current user model live in static
 * fields of MyApplication, which onCreate creates only if they are still null. A successful login
 * clears three local SQLite tables and writes login flags before opening MainActivity. An
 * unverified account stores a pending email and today's date and leads to the OTP screen, and a
 * deactivated account opens a dialog offering reactivation by OTP or a fresh registration.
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
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;
import com.fenvevio.my.breakup.stories.SqliteTable.StoriesSQLiteHelper;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class BreakUpStoryLoginActivity extends AppCompatActivity {

    Button email_sign_in_button, retryBtn;
    TextView registerText, forgotPassword;
    EditText password;
    ProgressDialog pg;
    AutoCompleteTextView email;
    FrameLayout dataLayout, noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    /**
     * Kept as a field because the OK listener is built before the dialog exists; the listener can
     * only dismiss it after the create() call assigns this field.
     */
    AlertDialog alertDialog;
    StoriesSQLiteHelper storiesSQLiteHelper;
    /**
     * Written by checkConnectionns with the result of its last check; the login path does not read
     * it.
     */
    boolean internet = true;
    MyApplication myApplication = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.break_up_login);

        storiesSQLiteHelper = new StoriesSQLiteHelper(this);

        // Created only once per process, so whichever screen opens first sets it up; userLogin and
        // activationAlert then use it without a null check.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }

        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(this);
        }

        myApplication = MyApplication.getInstance();


        dataLayout = findViewById(R.id.dataLayout);
        noDataLayout = findViewById(R.id.noDataLayout);
        noDataImage = findViewById(R.id.noDataImage);
        noDataText = findViewById(R.id.noDataText);
        retryBtn = findViewById(R.id.retryBtn);

        email = findViewById(R.id.email);
        email_sign_in_button = findViewById(R.id.email_sign_in_button);
        password = findViewById(R.id.password);
        registerText = findViewById(R.id.registerText);
        forgotPassword = findViewById(R.id.forgotPassword);
        // Non-cancelable so the user cannot dismiss it while a request is in flight; the userLogin
        // callbacks dismiss it.
        pg = new ProgressDialog(this);
        pg.setCancelable(false);
        pg.setMessage("Loading..");

        // The form starts visible; the checkConnectionns call just below may swap it for the
        // no-internet panel.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });

        // Runs once at startup; after that, only the retry button runs the check again.
        checkConnectionns();


        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BreakUpStoryLoginActivity.this, BreakUpStoryRegisterActivity.class));
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BreakUpStoryLoginActivity.this, ForgotPasswordEmailEntryActivity.class));
            }
        });

        email_sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConditions();
            }
        });

    }

    /**
     * Shows either the form or the no-internet panel, based on ConnectivityReceiver.isConnected()
     * at the moment of the call. When offline it also sets the wifi image and message and shows a
     * toast, so pressing retry while still offline repeats the toast.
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
            Toast.makeText(BreakUpStoryLoginActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast; only when every check passes
     * does it show the progress dialog and call userLogin. The literal texts "Email" and
     * "Password" count as empty. Example: email "a@b" with password "abc1234" (7 characters)
     * passes the first three checks and fails the length check with the minimum-8 message.
     */
    private void checkConditions() {
        if ("Email".equals(email.getText().toString()) || "".equals(email.getText().toString()) || email.getText().toString() == null) {
            showMessage("Please Enter the Email");
        } else if (!isEmailValid(email.getText().toString())) {
            showMessage("Please Enter the Valid Email Id");
        } else if ("Password".equals(password.getText().toString()) || "".equals(password.getText().toString()) || password.getText().toString() == null) {
            showMessage("Please Enter the Password");
        } else if (!TextUtils.isEmpty(password.getText().toString()) && !isPasswordValid(password.getText().toString())) {
            showMessage("Please Enter the Password With minimum 8 Characters");
        } else {
            pg.show();
            userLogin();
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void attemptRegister() {
        email.setError(null);
        password.setError(null);
        String emailText = email.getText().toString();
        String passwordText = password.getText().toString();
        boolean cancel = false;
        View focusView = null;

        if (!TextUtils.isEmpty(passwordText) && !isPasswordValid(passwordText)) {
            password.setError(getString(R.string.error_invalid_password));
            focusView = password;
            cancel = true;
        }

        if (TextUtils.isEmpty(emailText)) {
            email.setError(getString(R.string.error_field_required));
            focusView = email;
            cancel = true;
        } else if (!isEmailValid(emailText)) {
            email.setError(getString(R.string.error_invalid_email));
            focusView = email;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            pg.show();
            userLogin();
        }
    }

    /**
     * Only looks for an "@" anywhere in the text, so "@" alone or "name@" pass.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * A length above 7 means at least 8 characters: "abcdefgh" passes and "abcdefg" fails.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 7;
    }

    /**
     * The email and password are read from the fields when the request is built, and the callbacks
     * run on the Android main thread, so they can touch views directly. The response text selects
     * one of four branches by exact, case-sensitive string match.
     */
    private void userLogin() {
        Call<UserModel> call = MyApplication.apiInterface.userLogin("login", email.getText().toString(), password.getText().toString());
        call.enqueue(new retrofit2.Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Dismissed before branching, so every response, including a null body, releases
                // the screen.
                if (pg != null) {
                    pg.dismiss();
                }

                if (response.body() != null) {

                    if ("Login Successful".equals(response.body().getResponse())) {


                        // Clears these per-user tables before storing the new user, so likes,
                        // ratings and login rows from a previous account or guest session do not
                        // carry over.
                        storiesSQLiteHelper.deleteAllRecords("STORY_LIKES_DISLIKES");
                        storiesSQLiteHelper.deleteAllRecords("LOGIN");
                        storiesSQLiteHelper.deleteAllRecords("STORY_RATINGS");

                        // Makes the returned model the current user for the rest of the app. It
                        // marks OTP and login as done and resets the temporary registration email
                        // and date to "User" and "No Date", clearing any pending-verification
                        // state left by the branch below.
                        MyApplication.userModel = response.body();
                        MyApplication.preferencesConfig.writeOtpStatus(true);
                        MyApplication.preferencesConfig.writeLoginStatus(true);
                        MyApplication.preferencesConfig.writeUserEmail(email.getText().toString());
                        MyApplication.preferencesConfig.writeOptionChoosePageStatus(true);
                        MyApplication.preferencesConfig.writeRegisterTempUserEmail("User");
                        MyApplication.preferencesConfig.writeRegisterTempDate("No Date");


                        startActivity(new Intent(BreakUpStoryLoginActivity.this, MainActivity.class));

                    } else if ("Please Verify Your Account Before Login".equals(response.body().getResponse())) {


                        // Calendar.MONTH is zero-based, hence the +1 below: day 5 with month index
                        // 2 is written as 5/3 followed by the year.
                        Calendar c = Calendar.getInstance();

                        int mYear = c.get(Calendar.YEAR); // current year
                        int mMonth = c.get(Calendar.MONTH); // current month
                        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                        MyApplication.preferencesConfig.writeRegisterTempDate(mDay + "/" + (mMonth + 1) + "/" + mYear);
                        MyApplication.preferencesConfig.writeRegisterTempUserEmail(email.getText().toString());

                        MyApplication.preferencesConfig.writeOptionChoosePageStatus(true);
                        // Sets OTP status to false, the opposite of the success branch, so the
                        // account stays marked unverified until the OTP screen completes.
                        MyApplication.preferencesConfig.writeOtpStatus(false);

                        AlertDialog.Builder alBuilder = new AlertDialog.Builder(BreakUpStoryLoginActivity.this);
                        alBuilder.setTitle("Account Verification");
                        alBuilder.setMessage("Please Verify Your Account Before Login");
                        alBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.dismiss();
                                // Passes "className" = "Register" to the OTP screen, the same
                                // value a registration flow would pass, so the OTP screen treats
                                // this user as a pending registration.
                                startActivity(new Intent(BreakUpStoryLoginActivity.this, BreakUpStoryOtpActivity.class).putExtra("className", "Register"));
                            }
                        });

                        alertDialog = alBuilder.create();
                        alertDialog.show();
                    } else if ("Account DeActivated By User".equals(response.body().getResponse())) {
                        Toast.makeText(BreakUpStoryLoginActivity.this, "Account Deleted By User", Toast.LENGTH_SHORT).show();
                        // Shows a toast, then the two-choice dialog that offers reactivation or a
                        // new account for this email.
                        activationAlert("Your Account Is DeActivated. Activate It Again Or Register A New Account With This Email");
                    } else {
                        // Any other server text is shown to the user as-is.
                        Toast.makeText(BreakUpStoryLoginActivity.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Retrofit leaves the body null for non-2xx statuses or a body it cannot
                    // convert, so these cases end up here.
                    Toast.makeText(BreakUpStoryLoginActivity.this, "Something Went Wrong! Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
                // On a transport failure both fields are cleared, so the user must type them again
                // before retrying.
                email.setText("");
                password.setText("");
                Toast.makeText(BreakUpStoryLoginActivity.this, "Something Went Wrong ! Please Check Your Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a custom dialog from the login_alert layout and relabels its yes and no views as
     * "Activate" and "New". It reads the email and password fields again when a button is pressed,
     * not when the dialog opens.
     */
    private void activationAlert(String message) {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this,
                R.style.DialogTheme);
        final View dialogView = getLayoutInflater().inflate(R.layout.login_alert, null);
        alertDialog.setView(dialogView);

        TextView headingText = dialogView.findViewById(R.id.headingText);
        TextView loginAlertText = dialogView.findViewById(R.id.loginAlertText);
        TextView loginAlertYes = dialogView.findViewById(R.id.loginAlertYes);
        TextView loginAlertNo = dialogView.findViewById(R.id.loginAlertNo);

        // The dialog is shown before its texts are set; this works because the views set below are
        // the same objects the dialog already displays.
        final android.support.v7.app.AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();

        headingText.setText("Account Activation");
        loginAlertText.setText(message);
        loginAlertYes.setText("Activate");
        loginAlertNo.setText("New");

        loginAlertNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the current email and password to the new-account screen so the user
                // does not retype them.
                alertDialog1.dismiss();
                startActivity(new Intent(BreakUpStoryLoginActivity.this,
                        BreakUpStoryRegisterAsNewAccountActivity.class)
                        .putExtra("email", email.getText().toString())
                        .putExtra("password", password.getText().toString()));
            }
        });

        loginAlertYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pg.show();
                // Asks the server to send an activation OTP for the entered email. Any response
                // other than "Failed To Update" (compared case-insensitively) is treated as the
                // OTP value and forwarded, together with the email, to
                // AccountActivateVerification.
                Call<UserModel> activationOtpCall = MyApplication.apiInterface.accountStatusRequest("account_activate_otp_send", email.getText().toString());
                activationOtpCall.enqueue(new retrofit2.Callback<UserModel>() {
                    @Override
                    public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                        if (response.body() != null) {
                            if (!"Failed To Update".equalsIgnoreCase(response.body().getResponse())) {
                                startActivity(new Intent(BreakUpStoryLoginActivity.this,
                                        AccountActivateVerification.class)
                                        .putExtra("email", email.getText().toString())
                                        .putExtra("otpValue", response.body().getResponse()));
                            } else {
                                // Uses the application instance's showMessage rather than this
                                // activity's own helper.
                                myApplication.showMessage("Not Able To Send Otp Now! Please Try Again");
                            }
                        } else {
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, BreakUpStoryOptionChoose.class));
    }

}
