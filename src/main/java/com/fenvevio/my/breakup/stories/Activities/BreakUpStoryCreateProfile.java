package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fxn.pix.Pix;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.ImageCompressor.CompressFile;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the signed-in user's country, state, city, about, gender, date of birth and photo, then
 * returns to the profile tab with the user data read again.
 */
public class BreakUpStoryCreateProfile extends AppCompatActivity {

    CircleImageView profile_image;
    EditText user_country, user_state, user_city, about_user, user_gender, user_date_of_birth;
    Button change_photo_button, save_profile_button;
    String selectedImagePath = null;
    ProgressDialog pg;
    MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_profile);
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(this);
        }
        myApplication = MyApplication.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pg = new ProgressDialog(this);
        pg.setMessage("Saving..");
        pg.setCancelable(false);

        profile_image = findViewById(R.id.profile_image);
        user_country = findViewById(R.id.user_country);
        user_state = findViewById(R.id.user_state);
        user_city = findViewById(R.id.user_city);
        about_user = findViewById(R.id.about_user);
        user_gender = findViewById(R.id.user_gender);
        user_date_of_birth = findViewById(R.id.user_date_of_birth);
        change_photo_button = findViewById(R.id.change_photo_button);
        save_profile_button = findViewById(R.id.save_profile_button);

        UserModel user = MyApplication.userModel;
        setValue(user_country, user.getUser_country());
        setValue(user_state, user.getUser_state());
        setValue(user_city, user.getUser_city());
        setValue(about_user, user.getAbout_user());
        setValue(user_gender, user.getUser_gender());
        setValue(user_date_of_birth, user.getUser_date_of_birth());
        if (MyApplication.bitmapsList.containsKey(user.getUser_photo())) {
            profile_image.setImageBitmap(MyApplication.bitmapsList.get(user.getUser_photo()));
        }

        change_photo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pix.start(BreakUpStoryCreateProfile.this, 100, 1);
            }
        });
        save_profile_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pg.show();
                if (selectedImagePath == null) {
                    updateProfile();
                } else {
                    updateProfileWithImage();
                }
            }
        });
    }

    /**
     * "N" marks a field the user never filled, so it is shown empty.
     */
    private void setValue(EditText editText, String value) {
        if (value != null && !"N".equals(value)) {
            editText.setText(value);
        }
    }

    /**
     * An empty field is sent as "N", the server's mark of an unset value. About is the exception:
     * the profile shows "Not Mentioned" for an empty about but would show "N" as it is.
     */
    private String valueOf(EditText editText) {
        String text = editText.getText().toString().trim();
        if ("".equals(text) && editText != about_user) {
            return "N";
        }
        return myApplication.convertString(text);
    }

    private void updateProfile() {
        Call<UserModel> call = MyApplication.apiInterface.updateProfile("update_profile",
                MyApplication.userModel.getUser_email(), valueOf(user_country), valueOf(user_state),
                valueOf(user_city), valueOf(about_user), valueOf(user_gender), valueOf(user_date_of_birth));
        call.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.body() != null && "Updated Successfully".equals(response.body().getResponse())) {
                    getUserData();
                } else {
                    failed("Failed To Update Profile! Please Try Again");
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                failed("Something Went Wrong! Please Check Your Internet");
            }
        });
    }

    private void updateProfileWithImage() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("action", "update_profile_with_image");
        builder.addFormDataPart("user_email", MyApplication.userModel.getUser_email());
        builder.addFormDataPart("user_country", valueOf(user_country));
        builder.addFormDataPart("user_state", valueOf(user_state));
        builder.addFormDataPart("user_city", valueOf(user_city));
        builder.addFormDataPart("about_user", valueOf(about_user));
        builder.addFormDataPart("user_gender", valueOf(user_gender));
        builder.addFormDataPart("user_date_of_birth", valueOf(user_date_of_birth));
        File file = CompressFile.getCompressedImageFile(new File(selectedImagePath), this);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        Call<ResponseBody> call = MyApplication.apiInterface.updateProfileWithImage(builder.build());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a body that reports the update counts as success, as for a story upload
                String reply = "";
                try {
                    if (response.body() != null) reply = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (reply.contains("Updated Successfully")) {
                    getUserData();
                } else {
                    failed("Failed To Update Profile! Please Try Again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                failed("Something Went Wrong! Please Check Your Internet");
            }
        });
    }

    /**
     * Reads the saved user back, then opens the profile tab.
     */
    private void getUserData() {
        Call<UserModel> call = MyApplication.apiInterface.getUserData("user_login_data", "user_registration", "", "", "user_email", MyApplication.userModel.getUser_email());
        call.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.body() != null) {
                    MyApplication.userModel = response.body();
                }
                Toast.makeText(BreakUpStoryCreateProfile.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(BreakUpStoryCreateProfile.this, MainActivity.class).putExtra("fragPosition", 4));
                finish();
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                failed("Something Went Wrong! Please Check Your Internet");
            }
        });
    }

    private void failed(String message) {
        if (pg != null) {
            pg.dismiss();
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            for (String imagePath : returnValue) {
                profile_image.setImageURI(Uri.parse(imagePath));
                selectedImagePath = imagePath;
            }
        } else {
            Toast.makeText(this, "No Image Has Been Selected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
