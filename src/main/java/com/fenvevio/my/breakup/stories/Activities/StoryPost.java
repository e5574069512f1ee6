/*
 * Lets a user write a story with a title, short caption, body, category, keyword and one picked
 * image, then sends it all to the server as a multipart form. onCreate wires the views and fills
 * the category spinner from names cached in MyApplication's shared lists. When those lists are
 * empty, it fills them from a server request, or uses a local string array if the request fails or
 * returns nothing. Both buttons set status and run checkConditions, which validates the inputs in
 * a fixed order and only then calls uploadWithImage. Picking an image goes through Pix and comes
 * back in onActivityResult, which records the Uri that checkConditions requires before any upload.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fxn.pix.Pix;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.ImageCompressor.CompressFile;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Model.StoriesCategories;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication.preferencesConfig;
import static com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication.userStoriesCategoriesArrayList;
import static com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication.userStoriesCategoriesNamesArrayList;

public class StoryPost extends AppCompatActivity {

    EditText story, storyCaption, storyTitle;
    TextView addImage;
    ImageView selectedImage;
    Spinner storyCategory, keywords;
    /**
     * Set only in onActivityResult and cleared after a successful upload; while it is null
     * checkConditions shows a dialog instead of uploading.
     */
    Uri selcetedImageUri;
    ProgressDialog pg;
    Button story_upload_button, save_story_button;
    MyApplication myApplication;
    /**
     * Kept in a field so the positive button's listener, built before create() runs, can dismiss
     * the dialog that create() returns.
     */
    AlertDialog alertDialog;
    String storyCategoryName = "";
    /**
     * Each array is indexed like its spinner, so the selected position picks the string sent to
     * the server; entry 0 is the placeholder that checkConditions rejects.
     */
    String[] categoriesArStrings, keywordsStrings;
    RelativeLayout relativelayout;
    /**
     * Grows by one on every onItemSelected callback from either spinner and is never reset.
     */
    int selectionCount = 0;
    /**
     * Set to "Saved" or "Active" by the button pressed, just before checkConditions runs; it is
     * sent as story_status and also picks the wording of the success toast.
     */
    String status = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though an EditText may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.story_post);
        story = findViewById(R.id.story);
        storyCaption = findViewById(R.id.storyCaption);
        storyTitle = findViewById(R.id.storyTitle);
        addImage = findViewById(R.id.addImage);
        selectedImage = findViewById(R.id.selectedImage);
        storyCategory = findViewById(R.id.storyCategory);
        keywords = findViewById(R.id.keywords);
        story_upload_button = findViewById(R.id.story_upload_button);
        save_story_button = findViewById(R.id.save_story_button);
        myApplication = MyApplication.getInstance();
        // The Retrofit interface and preferences are shared statics in MyApplication; each is
        // built here only when still null, so an instance created earlier is reused.
        if (MyApplication.apiInterface == null){
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }
        if (preferencesConfig==null){
            preferencesConfig = new PreferencesConfig(this);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The dialog cannot be cancelled by the user, so it stays up until a network callback
        // dismisses it.
        pg = new ProgressDialog(this);
        pg.setMessage("Submitting..");
        pg.setCancelable(false);

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 is the value onActivityResult checks before reading the picked
                // image.
                Pix.start(StoryPost.this,100,1);
            }
        });

        save_story_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "Saved";
                checkConditions();
            }
        });

        story_upload_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status ="Active";
                checkConditions();
            }
        });

            // Cached category names skip the network; otherwise getCategoriesData loads them and
            // builds the spinner when its callback runs.
            if (userStoriesCategoriesNamesArrayList.isEmpty()) {
                getCategoriesData();
            } else {
                // One extra slot holds the placeholder, so with cached names ["Love","Trust"] the
                // array is ["Select Your Story Category","Love","Trust"] and spinner position n
                // maps to name n-1.
                categoriesArStrings = new String[userStoriesCategoriesNamesArrayList.size() + 1];
                categoriesArStrings[0] = "Select Your Story Category";
                for (int i = 0; i < userStoriesCategoriesNamesArrayList.size(); i++) {
                    categoriesArStrings[i + 1] = userStoriesCategoriesNamesArrayList.get(i);
                }
                setAdapter();
            }

        // Keywords come only from the resource array; checkConditions treats its position 0 as
        // "nothing chosen".
        keywordsStrings = getResources().getStringArray(R.array.story_keywords);
        ArrayAdapter<String> keywordsAdapter = new ArrayAdapter<>(this,R.layout.spinner_text_view,
                keywordsStrings);
        keywordsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        keywords.setAdapter(keywordsAdapter);
        keywords.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // selectionCount is a single counter shared by this listener and the category listener. Text
                // colour changes only after the first selection callback from either spinner.
                // After that, position 0 (placeholder) is drawn in text_color and real choices in
                // black.
                if (selectionCount>0){
                    if (position > 0){
                        ((TextView)view.findViewById(R.id.tab)).setTextColor(getResources().getColor(R.color.black));
                    }
                    else {
                        ((TextView)view.findViewById(R.id.tab)).setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
                selectionCount = selectionCount+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the progress dialog and fetches the categories asynchronously. Every branch of both
     * callbacks ends in setAdapter, so the spinner gets an adapter whether the server answers with
     * data, answers with nothing, or fails.
     */
    private void getCategoriesData() {
        pg.setMessage("Loading Categories..");
        pg.show();
        Call<List<StoriesCategories>> categoriesCall = MyApplication.apiInterface.
                getData("get_categories","story_categories","","","","");
        categoriesCall.enqueue(new Callback<List<StoriesCategories>>() {
            @Override
            public void onResponse(Call<List<StoriesCategories>> call, Response<List<StoriesCategories>> response) {
                if (pg!=null){
                    pg.dismiss();
                }
                if (response.body() != null){
                    if (!response.body().isEmpty()){
                        // The shared caches are filled only while empty, so a later load keeps the
                        // earlier list; the names are then read from the cached list, which need
                        // not be this response.
                        if (userStoriesCategoriesArrayList.isEmpty()) {
                            userStoriesCategoriesArrayList = (ArrayList<StoriesCategories>) response.body();
                        }
                        if (userStoriesCategoriesNamesArrayList.isEmpty()){
                            for (StoriesCategories storiesCategories : userStoriesCategoriesArrayList){
                                // Duplicate names are dropped, so categories "Love", "Love",
                                // "Trust" give the names "Love" and "Trust" and a three-entry
                                // spinner array.
                                if (!userStoriesCategoriesNamesArrayList.contains(storiesCategories.getCategory_name())){
                                    userStoriesCategoriesNamesArrayList.add(storiesCategories.getCategory_name());
                                }
                            }
                        }
                        categoriesArStrings = new String[userStoriesCategoriesNamesArrayList.size()+1];
                        categoriesArStrings[0] = "Select Your Story Category";
                        for (int i=0 ; i<userStoriesCategoriesNamesArrayList.size() ; i++){
                            categoriesArStrings[i+1] = userStoriesCategoriesNamesArrayList.get(i);
                        }
                        setAdapter();
                    }
                    else {
                        // With an empty or missing body the local category array is used as is,
                        // and its entry 0 is then the one checkConditions refuses.
                        categoriesArStrings = getResources().getStringArray(R.array.story_categories);
                        setAdapter();
                    }
                }
                else {
                    categoriesArStrings = getResources().getStringArray(R.array.story_categories);
                    setAdapter();
                }
            }

            @Override
            public void onFailure(Call<List<StoriesCategories>> call, Throwable t) {
                if (pg!=null){
                    pg.dismiss();
                }
                categoriesArStrings = getResources().getStringArray(R.array.story_categories);
                setAdapter();
            }
        });
    }

    /**
     * Replaces the category spinner's adapter each time it runs. It attaches a listener with the
     * same colouring rule as the keyword listener, and both share selectionCount.
     */
    void setAdapter() {
        ArrayAdapter<String> categoriesAdapter = new ArrayAdapter<>(this,R.layout.spinner_text_view,
               categoriesArStrings);
        categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storyCategory.setAdapter(categoriesAdapter);
        storyCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (selectionCount>0){
                    if (position > 0){
                        ((TextView)view.findViewById(R.id.tab)).setTextColor(getResources().getColor(R.color.black));
                    }
                    else {
                        ((TextView)view.findViewById(R.id.tab)).setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
                selectionCount = selectionCount+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Checks run top to bottom and stop at the first failure, so each press reports only one
     * problem. Text fields are compared after trimming against their default prompt text and the
     * empty string. Only when every check passes does the dialog appear and the upload start.
     */
    private void checkConditions() {
        if ("Story Title".equals(storyTitle.getText().toString().trim()) || "".equals(storyTitle.getText().toString().trim()) || storyTitle.getText().toString() == null){
            showMessage("Please Enter the Story Title");
        }
        else if (storyCategory.getSelectedItemPosition() == 0){
            showMessage("Please Select the Category and Make it easier to Search your Story or Choose others");
        }
        else if (keywords.getSelectedItemPosition() == 0){
            showMessage("Please Select the Keyword and Make it easier to Search your Story or Choose others");
        }
        else if ("Short Story of your love..".equals(storyCaption.getText().toString().trim()) || "".equals(storyCaption.getText().toString().trim()) || storyCaption.getText().toString() == null){
            showMessage("Please Enter the Short Story");
        }
        else if ("Enter Your Broke Up Story..".equals(story.getText().toString().trim()) || "".equals(story.getText().toString().trim()) || story.getText().toString() == null){
            showMessage("Please Enter the Story");
        }
        else if (selcetedImageUri == null){
            // A missing image blocks submission with a dialog rather than a toast; nothing is sent
            // and the entered text is kept.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("Submitting Without Image ?");
            alertBuilder.setMessage("You need to choose a image for submitting your story");
            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alertDialog.dismiss();
                }
            });
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        else {
            // The dialog shown here is dismissed by whichever callback of uploadWithImage runs.
            pg.show();
            uploadWithImage();
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds one multipart form from the current field values and the compressed image, then posts
     * it. Because checkConditions already required both spinner positions to be above 0, the array
     * lookups below pick real entries, not placeholders.
     */
    void uploadWithImage() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("action","upload_story_with_image");
        builder.addFormDataPart("story_user_email",preferencesConfig.readEmail());
        // Title, caption and body pass through convertString before sending, while category,
        // status and keyword are sent as they are.
        builder.addFormDataPart("story_title",myApplication.convertString(storyTitle.getText().toString()));
        builder.addFormDataPart("story_caption",myApplication.convertString(storyCaption.getText().toString()));
        builder.addFormDataPart("story_desc",myApplication.convertString(story.getText().toString()));
        builder.addFormDataPart("story_category",categoriesArStrings[storyCategory.getSelectedItemPosition()]);
        builder.addFormDataPart("story_status",status);
        builder.addFormDataPart("story_keywords",keywordsStrings[keywords.getSelectedItemPosition()]);
        // The stored Uri's string form is used as a file path, and the compressed copy is attached
        // under the part name "file" with its own file name.
        File file = CompressFile.getCompressedImageFile(new File(String.valueOf(selcetedImageUri)), StoryPost.this);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        MultipartBody requestBody = builder.build();
        Call<ResponseBody> call = MyApplication.apiInterface.uploadStoryWithImage(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg!=null){
                    pg.dismiss();
                }
                // Only a body that reports the insert counts as success, as for an upload without an
                // image.
                String reply = "";
                try {
                    if (response.body() != null) reply = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The match uses contains, so any reply text holding the phrase passes; a null or
                // unreadable body leaves reply empty and falls to the failure toast.
                if (reply.contains("Inserted Successfully")){
                    if ("Active".equals(status))
                        Toast.makeText(StoryPost.this, "Your Story Submitted Successfully", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(StoryPost.this, "Your Story Saved Successfully", Toast.LENGTH_SHORT).show();
                    // Clearing the form returns the screen to its starting state; moving the
                    // spinners back to 0 fires their listeners, which now give the placeholder the
                    // grey text colour because selectionCount is already past 0.
                    story.setText("");
                    storyCategory.setSelection(0);
                    storyCaption.setText("");
                    storyTitle.setText("");
                    selcetedImageUri = null;
                    addImage.setText("Add Image to Your Story");
                    // Height 0 collapses the preview again; onActivityResult sets it back to 250
                    // when a new image is picked.
                    selectedImage.getLayoutParams().height = 0;
                    selectedImage.requestLayout();
                    keywords.setSelection(0);
                    // MainActivity is started 500 ms later through a Handler on the main thread,
                    // after the toast has appeared; this activity does not call finish here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(StoryPost.this, MainActivity.class));
                        }
                    },500);
                }
                else {
                    Toast.makeText(StoryPost.this, "Something Went Wrong! Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg!=null){
                    pg.dismiss();
                }
                // A network failure keeps every field and the chosen image, so pressing a button
                // again resends the same form.
                Toast.makeText(StoryPost.this, "Something Went Wrong! Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Success here requires the response text to be exactly "Inserted Successfully", as the image
     * upload's body must report it too. Any other body shows the failure toast.
     */
    private void uploadWithoutImage() {
        Call<UserBreakUpStories> call = MyApplication.apiInterface.uploadStoryWithoutImage(
                "upload_story_with_out_image",
                preferencesConfig.readEmail(),
                myApplication.convertString(storyTitle.getText().toString()),
                myApplication.convertString(storyCaption.getText().toString()),
                myApplication.convertString(story.getText().toString()),
                "N",
                categoriesArStrings[storyCategory.getSelectedItemPosition()],
                status, keywordsStrings[keywords.getSelectedItemPosition()]);
        call.enqueue(new Callback<UserBreakUpStories>() {
            @Override
            public void onResponse(Call<UserBreakUpStories> call, Response<UserBreakUpStories> response) {
                if (pg!=null){
                    pg.dismiss();
                }
                if (response.body() != null){
                    if ("Inserted Successfully".equals(response.body().getResponse())) {
                        if ("Active".equals(status))
                            Toast.makeText(StoryPost.this, "Your Story Submitted Successfully", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(StoryPost.this, "Your Story Saved Successfully", Toast.LENGTH_SHORT).show();
                        story.setText("");
                        storyCategory.setSelection(0);
                        storyCaption.setText("");
                        storyTitle.setText("");
                        keywords.setSelection(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(StoryPost.this, MainActivity.class));
                            }
                        },500);
                    }
                    else {
                        Toast.makeText(StoryPost.this, "Your Story Failed To Submit! Please Try it Again", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(StoryPost.this, "Something Went Wrong! Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserBreakUpStories> call, Throwable t) {
                if (pg!=null){
                    pg.dismiss();
                }
                Toast.makeText(StoryPost.this, "Something Went Wrong! Please Check Your Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Accepts only request code 100 with RESULT_OK and non-null data. Each returned path is shown
     * and stored in turn, so if several come back the last one wins. Any other result, including a
     * cancelled picker, shows the no-image toast and leaves an earlier choice untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data!=null){
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            for (String imageUri : returnValue){
                selectedImage.setImageURI(Uri.parse(imageUri));
                selectedImage.setVisibility(View.VISIBLE);
                // LayoutParams heights are in pixels, so the preview is 250 px tall whatever the
                // screen density.
                selectedImage.getLayoutParams().height = 250;
                selectedImage.requestLayout();
                // The same TextView that opens the picker is relabelled, and a successful upload
                // restores its first text.
                addImage.setText("Change Image");
                selcetedImageUri = Uri.parse(imageUri);
            }
        }
        else {
            Toast.makeText(this, "No Image Has Been Selected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and finishes the activity;
        // every item, home included, still falls through to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
