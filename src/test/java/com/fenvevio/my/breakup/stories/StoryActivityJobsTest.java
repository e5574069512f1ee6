/*
 * Drives the story screen and the comment screen under Robolectric, then checks both what they
 * show and what the server keeps, read back through the inherited api client. Most tests call seed
 * to create three users, three stories and some comments and a rating, sign a reader in, and open
 * a story through openFromLatest, which taps its card on the home screen's Latest tab. Actions are
 * clicks on views and on dialog buttons, followed by waitFor on shown text. After that,
 * serverStory and serverComment fetch the server's copy of the story or comment to confirm that
 * the change was stored for that reader.
 */
package com.fenvevio.my.breakup.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Activities.SplashActivity;
import com.fenvevio.my.breakup.stories.Activities.StoryActivity;
import com.fenvevio.my.breakup.stories.Activities.StoryCommentActivity;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.CommentComModel;
import com.fenvevio.my.breakup.stories.Model.StoryComments;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The jobs of the story screen (StoryActivity) and the comment screen (StoryCommentActivity). */
public class StoryActivityJobsTest extends StoryJobsTestBase {

    /**
     * Emails of the three seeded accounts; the API calls also use them to name the acting user and
     * the reader.
     */
    static final String ASHA = "asha@mail.example", BEN = "ben@mail.example", CARA = "cara@mail.example";

    /**
     * Three users and three stories: 1 "Rain in June" by Asha, 2 "Last Train Home" and 3 "Paper
     * Boats" by Ben. Asha commented on story 2 and rated it 2.0; the newest comment is Ben's, on
     * story 1.
     */
    private void seed() throws Exception {
        registerUser("Asha", ASHA, "9876543210", "password1");
        registerUser("Ben", BEN, "9876543211", "password2");
        registerUser("Cara", CARA, "9876543212", "password3");
        postStory(ASHA, "Rain in June", "Betrayal", "Active");
        postStory(BEN, "Last Train Home", "Long Distance", "Active");
        postStory(BEN, "Paper Boats", "Moving On", "Active");
        // Story ids follow posting order, so 1, 2 and 3 match the three postStory calls above;
        // story 2 thus has one comment and one 2.0 rating before any test acts.
        api.insertComments("comment", ASHA, 2, "So true", "Story", "").execute();
        api.insertRating("rating", ASHA, 2, "2.0").execute();
        api.insertComments("comment", BEN, 1, "Beautifully put", "Story", "").execute();
    }

    /** Opens the story from the Latest tab of the home screen, once the cards show their images. */
    private StoryActivity openFromLatest(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Besides the title, at least three card bitmaps must be in MyApplication.bitmapsList, one
        // per seeded story, before a card is tapped.
        waitFor("the latest stories", () -> texts(main).contains(title) && MyApplication.bitmapsList.size() >= 3);
        tapStory(main, title);
        return next(StoryActivity.class);
    }

    private UserBreakUpStories serverStory(int id, String reader) throws Exception {
        // Fetches one story filtered by story_id and passes the reader's email, so the per-reader
        // fields such as like_or_dislike, rating_by_user and fav_by_user belong to that reader;
        // get(0) assumes the id exists.
        return api.getStories("get_stories", "user_breakup_stories", "1", "story_id desc", "story_id", String.valueOf(id), reader).execute().body().get(0);
    }

    private StoryComments serverComment(int storyId, String text) throws Exception {
        // Reads up to 20 comments of the story as CARA sees them, newest first, and matches on
        // text, because a test knows the words it posted but not the id the server gave them.
        for (StoryComments comment : api.getStoryComents("get_comments", "story_comments", "20", "story_comment_id desc", "story_id", storyId, CARA).execute().body()) {
            if (text.equals(comment.getStory_comment())) {
                return comment;
            }
        }
        // Throwing AssertionError instead of returning null turns a comment the server lacks into
        // a plain test failure.
        throw new AssertionError("the stand-in has no comment " + text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Writes a comment in the story's comment dialog and sends it. */
    private static void comment(StoryActivity story, String words) {
        story.findViewById(R.id.commentImg).performClick();
        // getLatestDialog returns the dialog that the click just opened, so the comment field and
        // the submit button are looked up in it and not in the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment)).setText(words);
        dialog.findViewById(R.id.comment_submit_button).performClick();
    }

    @Test
    public void aReaderReadsAStoryAndOpensTheAuthorsOtherStory() throws Exception {
        seed();
        signIn(CARA);
        StoryActivity story = openFromLatest("Last Train Home");
        // Suggestions and comments load separately, so the wait needs text from each: Paper Boats
        // is BEN's other story, and So true is ASHA's comment on story 2.
        waitFor("the suggestions and comments", () -> texts(story).contains("Paper Boats") && texts(story).contains("So true"));
        assertEquals("Last Train Home", text(story, R.id.storyTitle));
        assertEquals("Ben", text(story, R.id.storyAutorName));
        assertEquals("The whole story of Last Train Home", text(story, R.id.storyDesc));
        // 2.0 is the single seeded rating, and the comment count of 1 is ASHA's comment alone,
        // because BEN's seeded comment belongs to story 1.
        assertEquals("2.0", text(story, R.id.ratingValue));
        assertEquals("1", text(story, R.id.comments));
        assertNotNull(((BitmapDrawable) ((ImageView) story.findViewById(R.id.categoryImage)).getDrawable()).getBitmap());
        // The server is queried inside the condition, and checked exceptions are rethrown
        // unchecked because the lambda cannot declare them.
        waitFor("the view to be counted", () -> {
            try {
                return "1".equals(serverStory(2, CARA).getStory_views());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // tapCard climbs from the text Paper Boats to the enclosing view with id categoryCard and
        // clicks it, which opens the suggestion in a new StoryActivity.
        tapCard(story.findViewById(R.id.suggestedRecyclerView), "Paper Boats", R.id.categoryCard);
        StoryActivity suggested = next(StoryActivity.class);
        assertEquals("Paper Boats", text(suggested, R.id.storyTitle));
        // and from there back to the first one, among that story's own suggestions
        waitFor("its suggestions", () -> texts(suggested.findViewById(R.id.suggestedRecyclerView)).contains("Last Train Home"));
        tapCard(suggested.findViewById(R.id.suggestedRecyclerView), "Last Train Home", R.id.categoryCard);
        assertEquals("Last Train Home", text(next(StoryActivity.class), R.id.storyTitle));

        // The author's own reading is not counted
        signIn(BEN);
        // Opening the same story as its author must leave the server's view count at 1, the count
        // from CARA's reading.
        StoryActivity own = openFromLatest("Last Train Home");
        waitFor("the author's screen", () -> texts(own).contains("So true"));
        assertEquals("1", serverStory(2, BEN).getStory_views());
    }

    @Test
    public void aReaderLikesThenDislikesAStory() throws Exception {
        seed();
        signIn(CARA);
        StoryActivity story = openFromLatest("Last Train Home");
        story.findViewById(R.id.likeImg).performClick();
        // No one liked story 2 in seed, so one like takes the shown count from 0 to 1, and the
        // server then records like as CARA's choice.
        waitFor("the like", () -> "1".equals(text(story, R.id.likesValue)));
        assertEquals("like", serverStory(2, CARA).getLike_or_dislike());

        // Switching to dislike must move the vote rather than add a second one: likes go back to 0
        // and dislikes become 1, both on screen and on the server.
        story.findViewById(R.id.dislikeImg).performClick();
        waitFor("the dislike", () -> "1".equals(text(story, R.id.dislikeImgValue)));
        assertEquals("0", text(story, R.id.likesValue));
        UserBreakUpStories stored = serverStory(2, CARA);
        assertEquals("dislike", stored.getLike_or_dislike());
        assertEquals("0", stored.getStory_likes());
        assertEquals("1", stored.getStory_dislikes());
    }

    @Test
    public void aReaderRatesAStoryOnceAndSeesTheAverage() throws Exception {
        seed();
        signIn(CARA);
        StoryActivity story = openFromLatest("Last Train Home");
        story.findViewById(R.id.ratingImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        dialog.findViewById(R.id.rate_submit_button).performClick();
        // Asha gave 2.0, Cara 4.0
        waitFor("the new average", () -> "3.0".equals(text(story, R.id.ratingValue)));
        // The server keeps CARA's own 4.0 apart from the average shown on screen, which is 3.0 =
        // (2.0 + 4.0) / 2.
        assertEquals("4.0", serverStory(2, CARA).getRating_by_user());

        // A second tap after rating is answered only with a refusal toast.
        story.findViewById(R.id.ratingImg).performClick();
        assertEquals("Sorry! You Already Gave Rating To This Story", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesFollowTheHeart() throws Exception {
        seed();
        // CARA already has story 3 as a favourite, so after story 2 is added the favourites page
        // must list both stories.
        api.insertFavorites("favourites", CARA, 3, "Active").execute();
        signIn(CARA);
        StoryActivity story = openFromLatest("Last Train Home");
        story.findViewById(R.id.favImg).performClick();
        waitFor("the favourite", () -> "1".equals(text(story, R.id.favImgValue)));
        assertEquals("Added to Favourites Successfully", ShadowToast.getTextOfLatestToast());

        // fragPosition 2 asks MainActivity for its third page, and the ViewPager is also moved to
        // that page so its list loads.
        MainActivity mine = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragPosition", 2)).setup().get();
        ((ViewPager) mine.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor("the favourites", () -> texts(mine).contains("Last Train Home") && texts(mine).contains("Paper Boats"));
        tapStory(mine, "Last Train Home");
        StoryActivity favourite = next(StoryActivity.class);
        favourite.findViewById(R.id.favImg).performClick();
        waitFor("the removal", () -> "0".equals(text(favourite, R.id.favImgValue)));
        // Removing the favourite is stored on the server as fav_by_user NA for this reader.
        assertEquals("NA", serverStory(2, CARA).getFav_by_user());

        favourite.onBackPressed();
        // Going back yields a MainActivity whose list must be loaded again, now without story 2
        // but still with story 3.
        MainActivity back = next(MainActivity.class);
        ((ViewPager) back.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor("the favourites again", () -> texts(back).contains("Paper Boats"));
        assertFalse(texts(back).contains("Last Train Home"));
    }

    @Test
    public void aReaderPagesThroughTheCommentsAndComments() throws Exception {
        seed();
        for (int i = 1; i <= 10; i++) {
            // Ten more comments on story 2, by ASHA for even i and by BEN for odd i, push the
            // seeded So true off the first page of ten.
            api.insertComments("comment", i % 2 == 0 ? ASHA : BEN, 2, "Comment " + i, "Story", "").execute();
        }
        signIn(CARA);
        StoryActivity story = openFromLatest("Last Train Home");
        ViewGroup cards = story.findViewById(R.id.commentsLinearLayout);
        // The first page holds exactly ten cards, newest first, so the oldest comment, So true, is
        // not among them.
        waitFor("the first page", () -> cards.getChildCount() == 10);
        assertFalse(texts(cards).contains("So true"));
        // Scrolling to the end of the scroll view loads the next page, which adds the eleventh
        // card.
        scrollToEnd(story.findViewById(R.id.scrollView));
        waitFor("the next page", () -> texts(cards).contains("So true"));
        assertEquals(11, cards.getChildCount());

        story.findViewById(R.id.commentImg).performClick();
        // Submitting with an empty field only raises a toast; the count of 12 after the next
        // comment shows nothing was posted here.
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_submit_button).performClick();
        assertEquals("Please Enter the Comment", ShadowToast.getTextOfLatestToast());
        comment(story, "Hold on, Ben");
        // Eleven earlier comments plus this one make 12, and the new comment is placed first among
        // the cards.
        waitFor("the new comment", () -> "12".equals(text(story, R.id.comments)));
        assertTrue(texts(cards.getChildAt(0)).contains("Hold on, Ben"));
        assertEquals(CARA, serverComment(2, "Hold on, Ben").getStory_comment_user_email());
    }

    @Test
    public void aReaderOpensACommentReadsItsRepliesAndReplies() throws Exception {
        seed();
        // One reply by BEN to the So true comment, which the comment screen later shows as its
        // only reply.
        api.insertCommentsCom("comment_comment", BEN, "Thank you", 1, 2).execute();
        signIn(CARA);
        StoryActivity story = openFromLatest("Last Train Home");
        waitFor("the comments", () -> texts(story).contains("So true"));
        // The comment card is found by its text anywhere in the window and clicked, which opens
        // StoryCommentActivity for that comment.
        tapCard(story.getWindow().getDecorView(), "So true", R.id.commentCard);
        StoryCommentActivity comment = next(StoryCommentActivity.class);
        waitFor("the replies", () -> texts(comment).contains("Thank you"));
        // The heading counts replies, so 1 COMMENTS is BEN's seeded reply.
        assertTrue(texts(comment).contains("1 COMMENTS"));

        ((EditText) comment.findViewById(R.id.commentBox)).setText("Same here");
        comment.findViewById(R.id.commentPostBtn).performClick();
        waitFor("the reply", () -> texts(comment).contains("2 COMMENTS"));
        assertTrue(texts(((ViewGroup) comment.findViewById(R.id.commentsLinearLayout)).getChildAt(0)).contains("Same here"));
        // Replies to comment 1 come newest first, so the reply just posted is at index 0, and
        // together with the seeded one the size is 2.
        List<CommentComModel> replies = api.getCommentsCom("get_comments_comments", "story_comment_comments", "10", "story_comments_comment_id desc", "story_comment_comment_id", 1).execute().body();
        assertEquals("Same here", replies.get(0).getStory_comment_comment());
        assertEquals(2, replies.size());
    }

    @Test
    public void aReaderLikesAndUnlikesACommentJustPosted() throws Exception {
        seed();
        signIn(CARA);
        StoryActivity story = openFromLatest("Last Train Home");
        waitFor("the comments", () -> texts(story).contains("So true"));
        comment(story, "First thought");
        // Each new comment waits for the count to rise before the next one is sent, so the two
        // posts reach the server one after the other; So true makes the first count 2.
        waitFor("the first comment", () -> "2".equals(text(story, R.id.comments)));
        comment(story, "Second thought");
        waitFor("the second comment", () -> "3".equals(text(story, R.id.comments)));

        tapCard(story.getWindow().getDecorView(), "First thought", R.id.commentCard);
        StoryCommentActivity comment = next(StoryCommentActivity.class);
        // A comment posted moments ago can be opened at once, and its screen shows its text in
        // userComment.
        assertEquals("First thought", text(comment, R.id.userComment));
        comment.findViewById(R.id.likeImg).performClick();
        waitFor("the like", () -> "1 LIKES".equals(text(comment, R.id.likesCount)));
        // On the server, this reader's like on the comment is stored as Active in
        // comment_like_by_user.
        assertEquals("Active", serverComment(2, "First thought").getComment_like_by_user());

        // Tapping the likeText label instead of the image must also toggle the like, taking the
        // count back to 0.
        comment.findViewById(R.id.likeText).performClick();
        waitFor("the unlike", () -> "0 LIKES".equals(text(comment, R.id.likesCount)));
        assertEquals("0", serverComment(2, "First thought").getStory_comment_likes_count());
    }

    @Test
    public void aReaderSharesAStory() throws Exception {
        seed();
        signIn(CARA);
        StoryActivity story = openFromLatest("Last Train Home");
        // The share item is passed to onOptionsItemSelected directly, and the activity must start
        // a chooser that wraps an ACTION_SEND intent.
        story.onOptionsItemSelected(new RoboMenuItem(R.id.share_story));
        Intent chooser = shadowOf(story).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        String words = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds the title, the start of the story ending in two dots, and a prompt
        // to read more; the words are also the failure message, so a mismatch shows them.
        assertTrue(words, words.contains("Last Train Home\nThe whole story of Last Train Home..\n to read more.."));
        // The stream must point to a file that is not empty, which is the shared image.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void guestsAreAskedToLogInAndAuthorsCannotVoteOnTheirOwnStory() throws Exception {
        seed();
        // A stored email of User makes the screen treat the reader as a guest, as the login
        // prompts below show.
        MyApplication.preferencesConfig.writeUserEmail("User");
        StoryActivity guest = openFromLatest("Last Train Home");
        // gated and prompts are parallel arrays: a click on gated[i] must open a login dialog
        // whose text is prompts[i], and that dialog is dismissed before the next click.
        int[] gated = {R.id.likeImg, R.id.dislikeImg, R.id.ratingImg, R.id.favImg, R.id.commentImg, R.id.authorLayout};
        String[] prompts = {"Need To Login To Give Like", "Need To Login To Give Dislike", "Need To Login To Give Rating",
                "Need To Login To Add In Favorites", "Need To Login To Give Comment", "Sorry! You Need To Login to View Author Profile"};
        for (int i = 0; i < gated.length; i++) {
            guest.findViewById(gated[i]).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals(prompts[i], ((TextView) prompt.findViewById(R.id.loginAlertText)).getText().toString());
            prompt.dismiss();
        }

        signIn(BEN);
        StoryActivity own = openFromLatest("Last Train Home");
        // As the author of story 2, BEN only gets toasts for like, dislike and rating, and the
        // dislike toast reuses the like text.
        own.findViewById(R.id.likeImg).performClick();
        assertEquals("You Can't Give Like For Your Own Story", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.dislikeImg).performClick();
        assertEquals("You Can't Give Like For Your Own Story", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.ratingImg).performClick();
        assertEquals("You Can't Give Rate For Your Own Story", ShadowToast.getTextOfLatestToast());
        // Nothing on screen changes here, so settle gives any stray request time to finish before
        // the counters are read.
        settle();
        UserBreakUpStories stored = serverStory(2, BEN);
        // All four counters are joined into one string and compared at once; the rating stays at
        // ASHA's 2.0, and views stay at 0 because neither the guest's opening nor the author's was
        // counted.
        assertEquals("0 0 2.0 0", stored.getStory_likes() + " " + stored.getStory_dislikes() + " " + stored.getStory_rating() + " " + stored.getStory_views());
    }

    @Test
    public void aStoryWhoseListIsLostOpensTheSplashAndCloses() throws Exception {
        seed();
        signIn(CARA);
        // As after the process was ended: the Latest list was never loaded
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class,
                new Intent().putExtra("pos", 0).putExtra("fragName", "latest")).create().get();
        assertTrue(story.isFinishing());
        // The start of the splash screen is looked up on the application's shadow, which shows
        // that this is the next activity started.
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyPostedAmongTenIsNotRepeatedByTheNextPage() throws Exception {
        seed();
        // Eleven seeded replies fill a first page of ten and leave Reply 1, the oldest, for the
        // next page.
        for (int i = 1; i <= 11; i++) {
            api.insertCommentsCom("comment_comment", BEN, "Reply " + i, 1, 2).execute();
        }
        signIn(CARA);
        StoryActivity story = openFromLatest("Last Train Home");
        waitFor("the comments", () -> texts(story).contains("So true"));
        tapCard(story.getWindow().getDecorView(), "So true", R.id.commentCard);
        StoryCommentActivity comment = next(StoryCommentActivity.class);
        ViewGroup cards = comment.findViewById(R.id.commentsLinearLayout);
        waitFor("the first page", () -> cards.getChildCount() == 10);
        ((EditText) comment.findViewById(R.id.commentBox)).setText("Same here");
        comment.findViewById(R.id.commentPostBtn).performClick();
        // The posted reply is added at the top, so the shown cards reach 11 before any further
        // page is read.
        waitFor("the reply", () -> cards.getChildCount() == 11);
        scrollToEnd(comment.findViewById(R.id.scrollView));
        // The trailing newline keeps the check from matching Reply 10 or Reply 11, which begin
        // with the same text.
        waitFor("the next page", () -> texts(cards).contains("Reply 1\n"));
        // Twelve cards mean the next page added only Reply 1: the new reply moved the server's
        // list by one place, and it must not be shown a second time.
        assertEquals(12, cards.getChildCount());
    }
}
