package com.fenvevio.my.breakup.stories.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication.preferencesConfig;

/**
 * The editor of a saved draft: StoryPost's form filled with the draft at "pos" of the saved list.
 * Save keeps it a draft, upload posts it; both update the same story, which keeps its image.
 */
public class StorySavedPostActivity extends StoryPost {

    UserBreakUpStories draft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        draft = MyApplication.savedBreakUpStoriesArrayList.get(getIntent().getExtras().getInt("pos"));
        super.onCreate(savedInstanceState);
        storyTitle.setText(draft.getStory_title());
        storyCaption.setText(draft.getStory_caption());
        story.setText(draft.getStory_desc());
        keywords.setSelection(Math.max(0, Arrays.asList(keywordsStrings).indexOf(draft.getStory_keywords())));
        // The draft's uploaded image counts as the chosen one; the update sends no new image.
        selcetedImageUri = Uri.parse(draft.getStory_image());
        addImage.setVisibility(View.GONE);
        if (MyApplication.bitmapsList.containsKey(draft.getStory_image())) {
            selectedImage.setImageBitmap(MyApplication.bitmapsList.get(draft.getStory_image()));
            selectedImage.getLayoutParams().height = 250;
        }
    }

    @Override
    void setAdapter() {
        super.setAdapter();
        storyCategory.setSelection(Math.max(0, Arrays.asList(categoriesArStrings).indexOf(draft.getStory_category())));
    }

    /**
     * Runs once checkConditions has passed, in place of StoryPost's upload of a new story.
     */
    @Override
    void uploadWithImage() {
        Call<UserBreakUpStories> call = MyApplication.apiInterface.updateUploadedStoryWithoutImage(
                "update_story_with_out_image",
                preferencesConfig.readEmail(),
                myApplication.convertString(storyTitle.getText().toString()),
                myApplication.convertString(storyCaption.getText().toString()),
                myApplication.convertString(story.getText().toString()),
                draft.getStory_image(),
                categoriesArStrings[storyCategory.getSelectedItemPosition()],
                status, keywordsStrings[keywords.getSelectedItemPosition()],
                draft.getStory_id());
        call.enqueue(new Callback<UserBreakUpStories>() {
            @Override
            public void onResponse(Call<UserBreakUpStories> call, Response<UserBreakUpStories> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.body() != null && "Updated Successfully".equals(response.body().getResponse())) {
                    if ("Active".equals(status))
                        Toast.makeText(StorySavedPostActivity.this, "Your Story Submitted Successfully", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(StorySavedPostActivity.this, "Your Story Saved Successfully", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(StorySavedPostActivity.this, MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(StorySavedPostActivity.this, "Your Story Failed To Submit! Please Try it Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserBreakUpStories> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
                Toast.makeText(StorySavedPostActivity.this, "Something Went Wrong! Please Check Your Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
