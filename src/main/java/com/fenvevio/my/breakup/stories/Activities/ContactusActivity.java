package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fxn.pix.Pix;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.ImageCompressor.CompressFile;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserEnquiry;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The enquiry form: a description and up to three screenshots, sent with the signed-in user's
 * email.
 */
public class ContactusActivity extends AppCompatActivity {

    TextView enquiredEmailText, screenshotsText, enquiryStatusText;
    EditText enquiry_desc;
    Button add_screenshots_button, send_enquiry_button;
    ArrayList<String> screenshots = new ArrayList<>();
    ProgressDialog pg;
    MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(this);
        }
        myApplication = MyApplication.getInstance();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contact Us");
        pg = new ProgressDialog(this);
        pg.setMessage("Sending..");
        pg.setCancelable(false);

        enquiredEmailText = findViewById(R.id.enquiredEmailText);
        screenshotsText = findViewById(R.id.screenshotsText);
        enquiryStatusText = findViewById(R.id.enquiryStatusText);
        enquiry_desc = findViewById(R.id.enquiry_desc);
        add_screenshots_button = findViewById(R.id.add_screenshots_button);
        send_enquiry_button = findViewById(R.id.send_enquiry_button);
        enquiredEmailText.setText(MyApplication.preferencesConfig.readEmail());

        add_screenshots_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pix.start(ContactusActivity.this, 100, 3);
            }
        });
        send_enquiry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(enquiry_desc.getText().toString().trim())) {
                    myApplication.showMessage("Please Enter the Description");
                } else {
                    pg.show();
                    sendEnquiry();
                }
            }
        });
    }

    private void sendEnquiry() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("action", "enquiry");
        builder.addFormDataPart("enquired_email", MyApplication.preferencesConfig.readEmail());
        builder.addFormDataPart("enquiry_desc", myApplication.convertString(enquiry_desc.getText().toString()));
        for (int i = 0; i < screenshots.size(); i++) {
            File file = CompressFile.getCompressedImageFile(new File(screenshots.get(i)), this);
            builder.addFormDataPart("enquiry_screenshot" + (i + 1), file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        Call<ResponseBody> call = MyApplication.apiInterface.uploadEnquiry(builder.build());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                UserEnquiry enquiry = null;
                try {
                    if (response.body() != null) {
                        enquiry = new Gson().fromJson(response.body().string(), UserEnquiry.class);
                    }
                } catch (IOException | RuntimeException e) {
                    enquiry = null;
                }
                if (enquiry != null && "Inserted Successfully".equals(enquiry.getResponse())) {
                    enquiryStatusText.setText("Your Enquiry Was Sent On " + enquiry.getEnquiry_cdate());
                    myApplication.showMessage("Your Enquiry Sent Successfully");
                    enquiry_desc.setText("");
                    screenshots.clear();
                    screenshotsText.setText("");
                } else {
                    myApplication.showMessage("Something Went Wrong! Please Try Again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
                myApplication.showMessage("Something Went Wrong! Please Check Your Internet");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            screenshots = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            screenshotsText.setText(screenshots.size() + " Screenshots Added");
        } else {
            myApplication.showMessage("No Image Has Been Selected");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getApplicationContext(), HelpSettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
