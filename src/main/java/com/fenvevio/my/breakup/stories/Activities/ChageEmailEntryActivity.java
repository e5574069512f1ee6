/*
 * Takes a new email address, checks it, and asks the server to send a one-time code to it. A
 * successful reply opens ChangeEmailVerification with the typed email and the server's reply as
 * "otpValue". A connectivity check swaps the form for a no-internet panel, and the retry button
 * reruns that check. Both back and up return to AccountSettingsActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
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

public class ChageEmailEntryActivity extends AppCompatActivity {

	MyApplication myApplication = null;
	EditText email;
	TextView registerText;
	ProgressDialog pg;
	ImageView noDataImage;
	TextView noDataText;
	FrameLayout noDataLayout, dataLayout;
	/**
	 * Set by checkConnectionns; the submit path does not read it.
	 */
	boolean internet = true;
	Button retryBtn, submit_btn;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.break_up_change_email_entry);
		if (MyApplication.apiInterface == null) {
			MyApplication.apiInterface = ApiClient.getClient().create(
					ApiInterface.class);
		}
		if (MyApplication.preferencesConfig == null) {
			MyApplication.preferencesConfig = new PreferencesConfig(this);
		}
		myApplication = MyApplication.getInstance();
		email = findViewById(R.id.email);
		submit_btn = findViewById(R.id.submit_btn);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
		// Runs the connectivity check before the dialog is built, which works because
		// checkConnectionns never touches pg.
		checkConnectionns();
		pg = new ProgressDialog(this);
		pg.setCancelable(false);
		pg.setMessage("Loading..");
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkConditions();
			}
		});
	}

	public void checkConnectionns() {
		// Reads ConnectivityReceiver's current state; only one of the form and the no-internet
		// panel is visible after each check.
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
			Toast.makeText(ChageEmailEntryActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	private void checkConditions() {
		// Rejects empty input and the literal text "Email". It then requires an '@' and refuses an
		// address equal, ignoring case, to the current email in MyApplication.userModel, which
		// must be set. Only then is the dialog shown and the code requested.
		if (!"Email".equals(email.getText().toString()) && !"".equals(email.getText().toString()) && email.getText().toString() != null) {
			if (!isEmailValid(email.getText().toString())) {
				myApplication.showMessage("Please Enter the Valid Email Id");
			} else if (MyApplication.userModel.getUser_email().equalsIgnoreCase(email.getText().toString())) {
				myApplication.showMessage("Please Don't Try With Your Own Email ID");
			} else {
				pg.show();
				sendOtp();
			}
		} else {
			myApplication.showMessage("Please Enter the Email");
		}
	}

	private void sendOtp() {
		// Sends the current email and the new one passed through convertString under the
		// email_update_otp_send action.
		Call<UserModel> sendOtpMail = MyApplication.apiInterface.changeEmail("email_update_otp_send",
				MyApplication.userModel.getUser_email(), myApplication.convertString(email.getText().toString()));
		sendOtpMail.enqueue(new Callback<UserModel>() {
			@Override
			public void onResponse(Call<UserModel> call, Response<UserModel> response) {
				if (pg != null)
					pg.dismiss();
				if (response.body() != null) {
					// Any reply other than the two known failure texts is taken as the code
					// itself. The new email is forwarded as typed, not converted.
					if (!"Failed To Update".equalsIgnoreCase(response.body().getResponse())
							&& !"Sorry Email Already Registered with Some Other Account".equalsIgnoreCase(response.body().getResponse())) {
						startActivity(new Intent(ChageEmailEntryActivity.this, ChangeEmailVerification.class).
								putExtra("email", email.getText().toString()).
								putExtra("otpValue", response.body().getResponse()));
					} else {
						if ("Sorry Email Already Registered with Some Other Account".equalsIgnoreCase(response.body().getResponse())) {
							myApplication.showMessage("Sorry This Mail Already Registered With Some Other Account");
						} else {
							myApplication.showMessage("Not Able To Send Otp Now! Please Try Again");
						}
					}
				} else {
					myApplication.showMessage("Something Went Wrong! Please Try Again");
				}
			}

			@Override
			public void onFailure(Call<UserModel> call, Throwable t) {
				if (pg != null)
					pg.dismiss();
				myApplication.showMessage("Something Went Wrong! Please Check Your Internet Connection");
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// With CLEAR_TOP, if AccountSettingsActivity is already in the task, it and everything
			// above it are reused and cleared rather than stacked again.
			startActivity(new Intent(getApplicationContext(),AccountSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean isEmailValid(String email) {
		// Only the presence of '@' is checked: "a@" passes and "ab.com" fails.
		if (!email.contains("@")) {
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling never runs; leaving depends entirely
		// on this intent and its flag.
		startActivity(new Intent(getApplicationContext(),AccountSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
