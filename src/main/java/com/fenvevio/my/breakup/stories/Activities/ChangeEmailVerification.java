package com.fenvevio.my.breakup.stories.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Second step of the email change, on the deactivation's OTP screen: the OTP mailed to the new
 * address is checked against the one the server returned, then the account's email is changed.
 */
public class ChangeEmailVerification extends AccountDeActivateVerification {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //the server mails the same otp to the new email again
        resendReason="email_update_resend";
        gmailText.setText("Please Check Your "+email+" To Change Your Email");
    }
    @Override
    void onOtpVerified(){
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
}
