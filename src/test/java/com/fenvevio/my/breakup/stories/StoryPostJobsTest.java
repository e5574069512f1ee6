/*
 * Drives story posting from the home screen's post button: StoryPost for new stories and
 * StorySavedPostActivity for reopening a draft. Each test starts from home, which registers two
 * users, posts BEN's story, puts a picture in the gallery and signs ASHA in. The picture is chosen
 * through the Pix picker, the form is filled with text and spinner positions, and the upload or
 * save button sends it. After the toast, the tests follow the app to the next MainActivity and
 * read the server through stored to check the status, fields and image of what was kept.
 */
package com.fenvevio.my.breakup.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Activities.StoryPost;
import com.fenvevio.my.breakup.stories.Activities.StorySavedPostActivity;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Posting a story with an image (StoryPost), and a draft (StorySavedPostActivity). */
public class StoryPostJobsTest extends StoryJobsTestBase {

    /**
     * Email of the signed-in author; stored uses it both as the owner filter and as the reader.
     */
    static final String ASHA = "asha@mail.example";

    /** Asha signed in on the home screen, which shows Ben's story; a picture in the gallery. */
    private MainActivity home() throws Exception {
        registerUser("Asha", ASHA, "9876543210", "password1");
        registerUser("Ben", "ben@mail.example", "9876543211", "password2");
        // BEN's story gives the Latest tab a title to wait for before any posting starts.
        postStory("ben@mail.example", "Last Train Home", "Long Distance", "Active");
        pictureInGallery("beach.jpg");
        signIn(ASHA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the latest stories", () -> texts(main).contains("Last Train Home"));
        return main;
    }

    /** Fills the form: categories and keywords are chosen by their place in the spinner. */
    private static void fill(StoryPost post, String title, int category, int keyword, String caption, String story) {
        ((EditText) post.findViewById(R.id.storyTitle)).setText(title);
        ((Spinner) post.findViewById(R.id.storyCategory)).setSelection(category);
        ((Spinner) post.findViewById(R.id.keywords)).setSelection(keyword);
        ((EditText) post.findViewById(R.id.storyCaption)).setText(caption);
        ((EditText) post.findViewById(R.id.story)).setText(story);
    }

    /** Waits for the toast, then for the home screen StoryPost opens half a second later. */
    private static MainActivity afterUpload(String toast) {
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Once the toast appears, the main looper is advanced half a second so the delayed start
        // of the home screen runs, and next then returns that activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return next(MainActivity.class);
    }

    private List<UserBreakUpStories> stored(String status) throws Exception {
        // Asks for up to ten of ASHA's stories with the given status, newest first; with none, the
        // reply is a single row whose response reads No Data Found, which the tests check.
        return api.getPostedStories("get_user_saved_or_posted_list", "user_breakup_stories", "10", "story_id desc", "story_user_email", ASHA, status, ASHA).execute().body();
    }

    private static MainActivity myStories() {
        // fragPosition 2 opens MainActivity on its third page, where ASHA's posted stories and
        // drafts are listed.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragPosition", 2)).setup().get();
    }

    @Test
    public void aUserPostsAStoryWithAPicture() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.postStory).performClick();
        StoryPost post = next(StoryPost.class);
        // The click starts the Pix picker for a result; pickImage runs that picker and hands its
        // result back to StoryPost.
        post.findViewById(R.id.addImage).performClick();
        pickImage(post);
        // Once an image is attached, the button reads Change Image.
        assertEquals("Change Image", ((TextView) post.findViewById(R.id.addImage)).getText().toString());
        // Spinner positions 3 and 2 give the category and keyword that appear joined as First Love
        // Heartbreak in the assertion below.
        fill(post, "Blue Hour", 3, 2, "Evening light", "We watched the sky turn blue.");
        post.findViewById(R.id.story_upload_button).performClick();

        MainActivity latest = afterUpload("Your Story Submitted Successfully");
        waitFor("the story in Latest", () -> texts(latest).contains("Blue Hour"));
        MainActivity mine = myStories();
        waitFor("the story in my posted list", () -> texts(mine).contains("Blue Hour"));
        // The newest Active story is the one just posted, so index 0 is Blue Hour.
        UserBreakUpStories story = stored("Active").get(0);
        assertEquals("First Love Heartbreak Evening light We watched the sky turn blue.",
                story.getStory_category() + " " + story.getStory_keywords() + " " + story.getStory_caption() + " " + story.getStory_desc());
        // The image name from the server is resolved against the services base address and
        // downloaded to show that a non-empty picture was stored.
        assertTrue(api.downloadImage("http://stories.example/services/" + story.getStory_image()).execute().body().bytes().length > 0);
    }

    @Test
    public void aUserSavesADraftThenEditsAndPostsIt() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.postStory).performClick();
        StoryPost post = next(StoryPost.class);
        post.findViewById(R.id.addImage).performClick();
        pickImage(post);
        fill(post, "Half Written", 5, 1, "Not yet", "Some day.");
        post.findViewById(R.id.save_story_button).performClick();
        afterUpload("Your Story Saved Successfully");
        // Saving keeps the story with status Saved, and position 5 of the category spinner gives
        // Others.
        assertEquals("Others", stored("Saved").get(0).getStory_category());

        MainActivity drafts = myStories();
        waitFor("the drafts", () -> texts(drafts).contains("Half Written"));
        tapStory(drafts, "Half Written");
        StorySavedPostActivity editor = next(StorySavedPostActivity.class);
        // Nothing specific is waited for in the editor, so settle gives the draft's fields time to
        // load.
        settle();
        String shown = texts(editor);
        // Caption, story, category and keyword must all be shown back; the title is checked on its
        // own in its field.
        for (String field : new String[] {"Not yet", "Some day.", "Others", "Love"}) {
            assertTrue(field, shown.contains(field));
        }
        assertEquals("Half Written", ((TextView) editor.findViewById(R.id.storyTitle)).getText().toString());
        ((EditText) editor.findViewById(R.id.storyTitle)).setText("Fully Written");
        editor.findViewById(R.id.story_upload_button).performClick();

        waitFor("the post", () -> "Your Story Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity latest = next(MainActivity.class);
        waitFor("the story in Latest", () -> texts(latest).contains("Fully Written"));
        // Posting the draft empties the Saved list, which now answers with the No Data Found row,
        // and the Active story keeps the draft's category and keyword under its new title.
        assertEquals("No Data Found", stored("Saved").get(0).getResponse());
        UserBreakUpStories story = stored("Active").get(0);
        assertEquals("Fully Written Others Love", story.getStory_title() + " " + story.getStory_category() + " " + story.getStory_keywords());
        MainActivity after = myStories();
        // An empty drafts list shows No Drafts, and the old title must no longer appear.
        waitFor("the drafts again", () -> texts(after).contains("No Drafts"));
        assertFalse(texts(after).contains("Half Written"));
    }

    @Test
    public void theFormRefusesAnEmptyTitleOrNoCategoryAndGuestsCannotPost() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.postStory).performClick();
        StoryPost post = next(StoryPost.class);
        // With an empty form the title is checked first; once a title is set, saving is stopped by
        // the missing category instead.
        post.findViewById(R.id.story_upload_button).performClick();
        assertEquals("Please Enter the Story Title", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.storyTitle)).setText("Blue Hour");
        post.findViewById(R.id.save_story_button).performClick();
        assertEquals("Please Select the Category and Make it easier to Search your Story or Choose others", ShadowToast.getTextOfLatestToast());

        // Logging out and storing User as the email makes the home screen refuse the post button
        // with a toast.
        MyApplication.preferencesConfig.writeLoginStatus(false);
        MyApplication.preferencesConfig.writeUserEmail("User");
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.postStory).performClick();
        assertEquals("Please login to share your story", ShadowToast.getTextOfLatestToast());
        settle();
        // settle lets any request finish, so the empty Active list shows that none of the refused
        // attempts posted a story for ASHA.
        assertEquals("No Data Found", stored("Active").get(0).getResponse());
    }

    @Test
    public void aStoryTheServerDidNotInsertIsNotShownAsSubmittedAndStaysInTheForm() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.postStory).performClick();
        StoryPost post = next(StoryPost.class);
        post.findViewById(R.id.addImage).performClick();
        pickImage(post);
        fill(post, "Blue Hour", 3, 2, "Evening light", "We watched the sky turn blue.");
        // An account the server no longer has, so it answers that the insert failed
        MyApplication.preferencesConfig.writeUserEmail("gone@mail.example");
        post.findViewById(R.id.story_upload_button).performClick();
        // The failure toast appears and the filled title is still in the form.
        waitFor("the reply", () -> "Something Went Wrong! Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Blue Hour", ((EditText) post.findViewById(R.id.storyTitle)).getText().toString());
    }
}
