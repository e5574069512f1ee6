package com.fenvevio.my.breakup.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Activities.AuthorAllStories;
import com.fenvevio.my.breakup.stories.Activities.CategoryBasedStories;
import com.fenvevio.my.breakup.stories.Activities.SearchActivity;
import com.fenvevio.my.breakup.stories.Activities.StoryActivity;
import com.fenvevio.my.breakup.stories.Activities.ViewAuthorProfileActivity;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.Fragments.CategoriesFragment1;
import com.fenvevio.my.breakup.stories.Fragments.FavouritesFragment1;
import com.fenvevio.my.breakup.stories.Fragments.LatestFragment1;
import com.fenvevio.my.breakup.stories.Fragments.MostLikedFragment1;
import com.fenvevio.my.breakup.stories.Fragments.NotificationsFragment;
import com.fenvevio.my.breakup.stories.Fragments.PostedFragment1;
import com.fenvevio.my.breakup.stories.Fragments.ProfileFragment;
import com.fenvevio.my.breakup.stories.Fragments.SavedFragment;
import com.fenvevio.my.breakup.stories.Fragments.TopViewedFragment1;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.Model.UserNotificationsModel;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import q.rorbin.badgeview.QBadgeView;

/**
 * The reading jobs, each from its own screen: the home tabs, categories, my stories, search, an
 * author's profile and stories, follow, notifications and the own profile.
 */
public class ReadingJobsTest extends JobTestBase {

    /**
     * The three account emails. The backend keys users, follows, favourites and notifications by
     * these strings.
     */
    static final String ASHA = "asha@mail.example", BEN = "ben@mail.example", CARA = "cara@mail.example";

    /**
     * Asha posts 12 stories (ids 1-12, odd ones Betrayal, even ones Moving On) and a draft, Ben 4
     * First Love stories (ids 13-16). Asha 03 has the most views, then Ben 02; Asha 05 has the most
     * likes, then Ben 03. Asha has Ben 02 among her favourites.
     */
    @Before
    public void seed() throws Exception {
        registerUser("Asha", ASHA, "9876543210", "password1");
        registerUser("Ben", BEN, "9876543211", "password2");
        registerUser("Cara", CARA, "9876543212", "password3");
        // i % 2 == 1 puts odd numbers in Betrayal and even ones in Moving On. For example, i = 3
        // gives "Asha 03" in Betrayal. %02d pads to two digits, so titles sort and match as "Asha
        // 01" to "Asha 12".
        for (int i = 1; i <= 12; i++) {
            postStory(ASHA, String.format("Asha %02d", i), i % 2 == 1 ? "Betrayal" : "Moving On", "Active");
        }
        for (int i = 1; i <= 4; i++) {
            // "Ben 0" + i only gives two-digit titles while i stays below 10, here 1 to 4.
            postStory(BEN, "Ben 0" + i, "First Love", "Active");
        }
        // Status Saved keeps this one out of the public lists and category counts. It appears only
        // under the author's drafts.
        postStory(ASHA, "Asha draft", "Others", "Saved");
        // Story 3 gets views from Ben and Cara, and story 14 (Ben 02) gets one from Cara. That
        // makes the top-viewed order start Asha 03, then Ben 02.
        api.insertView("view", BEN, 3).execute();
        api.insertView("view", CARA, 3).execute();
        api.insertView("view", CARA, 14).execute();
        // Story 5 gets two likes and story 15 (Ben 03) gets one, which puts Asha 05 then Ben 03 at
        // the head of most liked.
        api.likeOrDislikeStory("like", BEN, 5, "like").execute();
        api.likeOrDislikeStory("like", CARA, 5, "like").execute();
        api.likeOrDislikeStory("like", ASHA, 15, "like").execute();
        // Story 14 is Ben 02, the only favourite. Both the favourites tab and the tab-return test
        // expect exactly that title.
        api.insertFavorites("favourites", ASHA, 14, "Active").execute();
    }

    @Test
    public void latestShowsTheCategoryStripAndPagesAtTheEndAndATapOpensThatStory() throws Exception {
        // Cara has no stories of her own, so she sees the shared lists unchanged.
        MainActivity main = home(CARA);
        LatestFragment1 latest = fragment(main, LatestFragment1.class);
        // The first page holds 10 of the 16 active stories.
        waitFor("the first page", () -> titles(latest.getView()).size() == 10);
        // Newest first: Ben's stories were posted last, so Ben 04 to Ben 01 come before Asha 12.
        assertEquals(Arrays.asList("Ben 04", "Ben 03", "Ben 02", "Ben 01", "Asha 12"), titles(latest.getView()).subList(0, 5));
        // The category strip lives inside the Latest page. Its Betrayal card must open
        // CategoryBasedStories.
        categoryCard(latest.getView().findViewById(R.id.categoriesRecyclerView), "Betrayal").performClick();
        CategoryBasedStories betrayal = next(CategoryBasedStories.class);
        // Asha 11 is the newest odd-numbered, and so Betrayal, story.
        waitFor("the category's stories", () -> texts(betrayal).contains("Asha 11"));

        scrollToEnd((ScrollView) latest.getView().findViewById(R.id.scrollView));
        // 10 + the remaining 6 = 16, so the scroll to the end fetched exactly one more page.
        waitFor("the second page", () -> titles(latest.getView()).size() == 16);
        assertEquals("Asha 01", titles(latest.getView()).get(15));

        // Index 13 in newest-first order: indices 0–3 are Ben 04..01 and index 4 + k is Asha (12 −
        // k), so k = 9 gives Asha 03.
        card(latest.getView(), 13).performClick();
        assertTrue(texts(next(StoryActivity.class)).contains("The whole story of Asha 03"));
    }

    @Test
    public void topViewedListsTheMostViewedFirst() throws Exception {
        MainActivity main = home(CARA);
        TopViewedFragment1 top = fragment(main, TopViewedFragment1.class);
        waitFor("top viewed", () -> titles(top.getView()).size() == 10);
        // After the two viewed stories, the stories without views follow in the order the test
        // expects, Asha 01 then Asha 02.
        assertEquals(Arrays.asList("Asha 03", "Ben 02", "Asha 01", "Asha 02"), titles(top.getView()).subList(0, 4));
    }

    @Test
    public void mostLikedListsTheMostLikedFirst() throws Exception {
        MainActivity main = home(CARA);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitFor("the most liked tab", () -> fragment(main, MostLikedFragment1.class) != null);
        MostLikedFragment1 liked = fragment(main, MostLikedFragment1.class);
        waitFor("most liked", () -> titles(liked.getView()).size() == 10);
        assertEquals(Arrays.asList("Asha 05", "Ben 03", "Asha 01", "Asha 02"), titles(liked.getView()).subList(0, 4));
    }

    @Test
    public void categoriesShowEveryCategoryWithItsCountAndOpenItsStories() throws Exception {
        MainActivity main = home(CARA);
        // Bottom navigation item 1 shows the categories screen.
        tab(main, 1);
        CategoriesFragment1 categories = fragment(main, CategoriesFragment1.class);
        waitFor("the categories", () -> texts(categories.getView()).contains("Others"));
        String shown = texts(categories.getView());
        // The texts are joined with newlines, so each pair demands the count line directly under
        // the name. The counts are 6 odd and 6 even Asha stories, 4 Ben stories, and 0 for Others
        // because the draft is Saved.
        for (String c : new String[]{"Betrayal\n6 Stories", "Long Distance\n0 Stories", "First Love\n4 Stories", "Moving On\n6 Stories", "Others\n0 Stories"}) {
            assertTrue(c + " in " + shown, shown.contains(c));
        }

        categoryCard(categories.getView(), "Long Distance").performClick();
        // A category with 0 stories answers with a toast and starts no screen, as the null next
        // intent confirms.
        assertEquals("No Stories Available In Selected Category", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        categoryCard(categories.getView(), "First Love").performClick();
        CategoryBasedStories category = next(CategoryBasedStories.class);
        RecyclerView grid = category.findViewById(R.id.recycler_view);
        // waitLong advances the looper clock as well, since this grid's load is posted with a
        // delay.
        waitLong("the category's stories", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        assertTrue(texts(grid).contains("Ben 04"));
    }

    @Test
    public void aGuestSeesOnlyTheFirstPageAndIsAskedToLogInForACategory() throws Exception {
        // Writing the option-chosen and guest-mode flags, with no login and userModel still null,
        // makes MainActivity run as a guest.
        MyApplication.preferencesConfig.writeOptionChoosePageStatus(true);
        MyApplication.preferencesConfig.writeGuestLoginModeStatus(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LatestFragment1 latest = fragment(main, LatestFragment1.class);
        waitFor("the first page", () -> titles(latest.getView()).size() == 10);
        // The scroll and settle give a second page every chance to load. The count must still be
        // 10 because guests get only the first page.
        scrollToEnd((ScrollView) latest.getView().findViewById(R.id.scrollView));
        settle();
        assertEquals(10, titles(latest.getView()).size());
        waitFor("top viewed", () -> titles(fragment(main, TopViewedFragment1.class).getView()).size() == 10);

        tab(main, 1);
        CategoriesFragment1 categories = fragment(main, CategoriesFragment1.class);
        waitFor("the categories", () -> texts(categories.getView()).contains("Betrayal"));
        categoryCard(categories.getView(), "Betrayal").performClick();
        // Instead of opening the category, a guest gets a dialog asking to log in.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sorry You Need To Login To View More Stories"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myStoriesShowsPostedDraftsAndFavourites() throws Exception {
        MainActivity main = home(ASHA);
        // The floating button switches to My Stories, whose inner tabs are posted, drafts and
        // favourites.
        main.findViewById(R.id.fab).performClick();
        waitFor("the posted tab", () -> fragment(main, PostedFragment1.class) != null);
        PostedFragment1 posted = fragment(main, PostedFragment1.class);
        waitFor("the posted stories", () -> titles(posted.getView()).size() == 10);
        scrollToEnd((ScrollView) posted.getView().findViewById(R.id.scrollView));
        // Asha has 12 active stories: a page of 10, then 2.
        waitFor("the second page", () -> titles(posted.getView()).size() == 12);
        assertEquals("Asha 12", titles(posted.getView()).get(0));
        assertEquals("Asha 01", titles(posted.getView()).get(11));

        SavedFragment drafts = fragment(main, SavedFragment.class);
        // The drafts list holds only the Saved story, and none of the Active ones.
        waitFor("the drafts", () -> titles(drafts.getView()).equals(Arrays.asList("Asha draft")));

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitFor("the favourites tab", () -> fragment(main, FavouritesFragment1.class) != null);
        FavouritesFragment1 favourites = fragment(main, FavouritesFragment1.class);
        waitFor("the favourites", () -> titles(favourites.getView()).equals(Arrays.asList("Ben 02")));
    }

    @Test
    public void searchPagesOpensTheTappedResultRunsASecondSearchAndRefusesAnEmptyBox() throws Exception {
        MainActivity main = home(CARA);
        waitFor("the home tab", () -> titles(fragment(main, LatestFragment1.class).getView()).size() == 10);
        // Calls the menu handler directly with a fake item carrying the search id, as if the
        // toolbar icon was tapped.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        SearchActivity search = next(SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.recycler_view);

        // "Asha" matches her 12 active titles, while the draft is not expected among them.
        search(search, "Asha");
        waitFor("the first page", () -> results.getAdapter() != null && results.getAdapter().getItemCount() == 10);
        // A scroll far past the end reaches the last row, which triggers the next page request.
        results.scrollBy(0, 100000);
        waitLong("the second page", () -> results.getAdapter().getItemCount() == 12);
        // Brings position 11 on screen so a view holder exists for it. Asha 01 is the 12th and
        // oldest match.
        results.scrollToPosition(11);
        settle();
        results.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.storyCard).performClick();
        assertTrue(texts(next(StoryActivity.class)).contains("The whole story of Asha 01"));
        settle(); // the last page request comes back empty

        // Every description reads "The whole story of …", so all 16 active stories match, newest
        // (Ben 04) first.
        search(search, "whole story");
        waitFor("the new first page", () -> results.getAdapter().getItemCount() == 10 && titles(results).get(0).equals("Ben 04"));
        results.scrollBy(0, 100000);
        waitLong("the new second page", () -> results.getAdapter().getItemCount() == 16);

        // An empty box is refused with a toast. The list keeps the previous search's 16 rows.
        search(search, "");
        assertEquals("Please Enter the Something in Search Box", ShadowToast.getTextOfLatestToast());
        assertEquals(16, results.getAdapter().getItemCount());
    }

    @Test
    public void anAuthorsProfileFromAStoryListsTheirStoriesAndSeeAllPagesThemAll() throws Exception {
        MainActivity main = home(CARA);
        LatestFragment1 latest = fragment(main, LatestFragment1.class);
        waitFor("latest", () -> titles(latest.getView()).size() == 10);
        // Asha 12, her newest: the story's suggestions leave it out, her profile lists it
        card(latest.getView(), 4).performClick();
        StoryActivity story = next(StoryActivity.class);
        // The suggestions list Asha's other stories, so seeing Asha 11 shows the story screen has
        // loaded.
        waitFor("the suggestions", () -> texts(story).contains("Asha 11"));
        story.findViewById(R.id.authorLayout).performClick();
        ViewAuthorProfileActivity profile = next(ViewAuthorProfileActivity.class);
        waitFor("the author's stories", () -> texts(profile).contains("Asha 12"));
        // See All stays shown because Asha has more stories than the profile lists.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.seeAll).getVisibility());

        profile.findViewById(R.id.seeAll).performClick();
        AuthorAllStories all = next(AuthorAllStories.class);
        RecyclerView grid = all.findViewById(R.id.recycler_view);
        // The first page is at least 6 rows. A second scroll then brings all 12.
        waitFor("the first six", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 6);
        grid.scrollBy(0, 100000);
        waitLong("the next page", () -> grid.getAdapter().getItemCount() == 12);
        // One more scroll past the end finds no further stories, and the count must not grow.
        grid.scrollBy(0, 100000);
        settle();
        settle();
        assertEquals(12, grid.getAdapter().getItemCount());
        grid.scrollToPosition(11);
        settle();
        // In this grid the title sits in the view with the categoryName id.
        assertEquals("Asha 01", ((TextView) grid.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.categoryName)).getText().toString());
    }

    @Test
    public void followThenUnfollowAnAuthorMovesBothCountsAndTheButton() throws Exception {
        MainActivity main = home(CARA);
        LatestFragment1 latest = fragment(main, LatestFragment1.class);
        waitFor("the first page", () -> titles(latest.getView()).size() == 10);
        // Card 0 is Ben 04, so the author is Ben.
        card(latest.getView(), 0).performClick();
        StoryActivity story = next(StoryActivity.class);
        waitFor("the suggestions", () -> texts(story).contains("Ben 03"));
        story.findViewById(R.id.authorLayout).performClick();
        ViewAuthorProfileActivity profile = next(ViewAuthorProfileActivity.class);
        TextView followers = profile.findViewById(R.id.followersValue);
        TextView button = profile.findViewById(R.id.follow_button);
        waitFor("the profile", () -> texts(profile).contains("Ben 03"));
        // Ben starts with no followers, because the seed creates no follows.
        assertEquals("0", followers.getText().toString());

        button.performClick();
        waitFor("the follow", () -> "Following".contentEquals(button.getText()));
        assertEquals("1", followers.getText().toString());
        // The follow must move the counter on screen, the cached signed-in user and both users on
        // the backend.
        assertEquals("1", MyApplication.userModel.getUser_following());
        assertEquals("1", user(BEN).getUser_followers());
        assertEquals("1", user(CARA).getUser_following());

        button.performClick();
        waitFor("the unfollow", () -> "Follow".contentEquals(button.getText()));
        assertEquals("0", followers.getText().toString());
        assertEquals("0", MyApplication.userModel.getUser_following());
        assertEquals("0", user(BEN).getUser_followers());
        assertEquals("0", user(CARA).getUser_following());
    }

    @Test
    public void aFollowedAuthorsNewStoryIsNotifiedBadgedOpenedAndMarkedRead() throws Exception {
        // Cara follows Ben before he posts, so his new story creates a story_upload notification
        // for her.
        api.sendFollowRequest("send_follow", CARA, BEN).execute();
        postStory(BEN, "Ben 05", "Moving On", "Active");
        signIn(CARA);
        MyApplication.userModel = null; // a cold start, as from the splash screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the cache emptied, MainActivity fetches the signed-in user itself, and the badge
        // depends on that.
        waitFor("the user", () -> MyApplication.userModel != null);
        // Item 3 of the bottom navigation is notifications. Its badge must count the one unread
        // notification.
        QBadgeView badge = findBadge(((BottomNavigationViewEx) main.findViewById(R.id.bnve)).getBottomNavigationItemView(3));
        assertTrue(badge != null && badge.getVisibility() == View.VISIBLE);
        assertEquals(1, badge.getBadgeNumber());

        tab(main, 3);
        // Opening the tab detaches the badge from its item.
        assertNull(badge.getParent());
        NotificationsFragment notifications = fragment(main, NotificationsFragment.class);
        waitFor("the notification", () -> texts(notifications.getView()).contains("Ben posted a new story: Ben 05"));
        notifications.getView().findViewById(R.id.notificationItem).performClick();
        StoryActivity story = next(StoryActivity.class);
        assertTrue(texts(story).contains("The whole story of Ben 05"));
        // Opening the story must mark Cara's notification DeActive and record one view of that
        // story.
        waitFor("the view", () -> {
            UserNotificationsModel n = notification(CARA);
            return "DeActive".equals(n.getNotification_status()) && "1".equals(n.getUserBreakUpStories().getStory_views());
        });

        waitFor("the suggestions", () -> texts(story).contains("Ben 04"));
        story.findViewById(R.id.authorLayout).performClick();
        ViewAuthorProfileActivity profile = next(ViewAuthorProfileActivity.class);
        waitFor("the author's stories", () -> texts(profile).contains("Ben 04"));
        TextView button = profile.findViewById(R.id.follow_button);
        // The profile must reflect the follow from the start of the test.
        assertEquals("Following", button.getText().toString());
        button.performClick();
        waitFor("the unfollow", () -> "Follow".contentEquals(button.getText()));
        assertEquals("0", user(BEN).getUser_followers());
    }

    @Test
    public void theProfileTabShowsTheUsersOwnData() throws Exception {
        // Cara follows Ben and Asha follows Cara, which gives Cara one follower and one following.
        api.sendFollowRequest("send_follow", CARA, BEN).execute();
        api.sendFollowRequest("send_follow", ASHA, CARA).execute();
        MainActivity main = home(CARA);
        tab(main, 4);
        ProfileFragment profile = fragment(main, ProfileFragment.class);
        String shown = texts(profile.getView());
        // Name, email and phone come from Cara's registration. "Not Mentioned" is expected for a
        // field she never filled in.
        for (String s : new String[]{"Cara", CARA, "9876543212", "Not Mentioned"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals("1", ((TextView) profile.getView().findViewById(R.id.followersValue)).getText().toString());
        assertEquals("1", ((TextView) profile.getView().findViewById(R.id.followingValue)).getText().toString());
    }

    @Test
    public void myStoriesPostedShowsItsStoriesAgainAfterTheFavouritesTab() throws Exception {
        MainActivity main = home(ASHA);
        main.findViewById(R.id.fab).performClick();
        waitFor("the posted stories", () -> fragment(main, PostedFragment1.class) != null && titles(fragment(main, PostedFragment1.class).getView()).size() == 10);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Robolectric draws no frames, which is where the pager scrolls and at the end drops tab 0
        waitLong("tab 0's view to go", () -> {
            // computeScroll steps the pager's scroller. Once it finishes, tab 0 is two pages away
            // and loses its view.
            pager.computeScroll();
            return fragment(main, PostedFragment1.class) == null;
        });
        // Returning to tab 0 must rebuild the posted list and load it again.
        tabs.getTabAt(0).select();
        waitFor("the posted stories again", () -> fragment(main, PostedFragment1.class) != null && titles(fragment(main, PostedFragment1.class).getView()).size() == 10);
    }

    @Test
    public void notificationsRetryAfterAFailedLaterPageAddsThatPageBelowTheFirst() throws Exception {
        api.sendFollowRequest("send_follow", CARA, BEN).execute();
        // 51 uploads by a followed author give Cara 51 notifications: a first page of 50 and a
        // second of 1.
        for (int i = 1; i <= 51; i++) {
            api.uploadStoryWithoutImage("upload_story_with_out_image", BEN, "News " + i, "c", "d", "N", "First Love", "Active", "Love").execute();
        }
        MainActivity main = home(CARA);
        tab(main, 3);
        View screen = fragment(main, NotificationsFragment.class).getView();
        LinearLayout rows = screen.findViewById(R.id.newNotificationsList);
        waitFor("the first page", () -> rows.getChildCount() == 50);
        // Later requests read the static client, so swapping it makes only the next page request
        // fail.
        MyApplication.apiInterface = unreachable();
        scrollToEnd(screen.findViewById(R.id.scrollView));
        // The failure shows the "not available" text but must keep the 50 rows already listed.
        waitLong("the failed page", () -> shown(screen, "Notifications Are Not Available") != null && rows.getChildCount() == 50);

        MyApplication.apiInterface = api;
        screen.findViewById(R.id.retryBtn).performClick();
        // News 1 is the oldest, so it can only come from the second page.
        waitLong("the second page", () -> shown(rows, "Ben posted a new story: News 1") != null);
        settle();
        // 51 rows means the retry added one page below the first and duplicated nothing.
        assertEquals(51, rows.getChildCount());
        assertTrue(shown(rows, "Ben posted a new story: News 2") != null);
    }

    @Test
    public void leavingNotificationsOrMyStoriesBeforeTheirEmptyRepliesDoesNotCrash() throws Exception {
        // notifications: one reply; my stories: the posted and drafts replies
        for (int[] tabAndReplies : new int[][] {{3, 1}, {2, 2}}) {
            // Restores the real client, which the previous round had replaced with a held one.
            MyApplication.apiInterface = api;
            // homeController waits until both home tabs are filled, so none of their replies get
            // caught in the queue set up next.
            ActivityController<MainActivity> controller = homeController(CARA);
            Queue<Runnable> replies = holdReplies();
            tab(controller.get(), tabAndReplies[0]);
            // Notifications send one request and My Stories two, so the queue size shows all of
            // them were held.
            waitFor("the replies", () -> replies.size() == tabAndReplies[1]);
            // The activity goes, as when it is turned or closed, and takes its fragments' context along
            controller.pause().stop().destroy();
            // Delivers the held replies only after the activity is destroyed.
            replies.forEach(Runnable::run);
        }
    }

    @Test
    public void draftsLoadTheirNextPageAfterAFailedOne() throws Exception {
        // 11 more drafts plus the seeded one make 12 Saved stories: a page of 10 and then 2.
        for (int i = 1; i <= 11; i++) {
            api.uploadStoryWithoutImage("upload_story_with_out_image", ASHA, "Draft " + i, "c", "d", "N", "Others", "Saved", "Love").execute();
        }
        MainActivity main = home(ASHA);
        // Bottom item 2 is My Stories, and inner tab 1 is its drafts.
        tab(main, 2);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = fragment(main, SavedFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        MyApplication.apiInterface = unreachable();
        list.scrollBy(0, 100000);
        // The failed page shows only a toast, so the toast text is the signal.
        waitLong("the failed page", () -> "Something Went Wrong! Please Check Your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));

        MyApplication.apiInterface = api;
        // Moving up and back down fires the scroll listener again, which asks for the page that
        // failed.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitLong("the next page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        settle();
        // The seeded draft is the oldest, so it is the last of the 12.
        assertEquals("Asha draft", ((TextView) list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.storyName)).getText().toString());
    }

    // ---- helpers ----

    private ActivityController<MainActivity> homeController(String email) throws Exception {
        signIn(email);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for both Latest and Top Viewed so their replies are done before a test holds or
        // counts later replies.
        waitFor("the home tab", () -> titles(fragment(controller.get(), LatestFragment1.class).getView()).size() == 10
                && titles(fragment(controller.get(), TopViewedFragment1.class).getView()).size() == 10);
        return controller;
    }

    /** Makes the app's requests reach the stand-in but keeps their replies until the test runs them. */
    private static Queue<Runnable> holdReplies() {
        // The queue must accept additions from the network threads while the test reads it on its
        // own thread.
        Queue<Runnable> replies = new ConcurrentLinkedQueue<>();
        // Retrofit hands every callback to this executor. Adding it to the queue instead of
        // running it keeps the reply waiting until the test calls run.
        MyApplication.apiInterface = ApiClient.getClient().newBuilder().callbackExecutor(replies::add).build().create(ApiInterface.class);
        return replies;
    }

    /** A client whose every request fails, as with no network. */
    private static ApiInterface unreachable() {
        // Each request fails with an IOException before it leaves, so Retrofit calls onFailure for
        // it.
        OkHttpClient offline = new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build();
        // Building from the app's client keeps its base URL and converters and only swaps the HTTP
        // client.
        return ApiClient.getClient().newBuilder().client(offline).build().create(ApiInterface.class);
    }

    private MainActivity home(String email) throws Exception {
        // Builds and sets up MainActivity right after sign-in without waiting for any list.
        // Callers wait for what they need.
        signIn(email);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tab(MainActivity main, int index) {
        ((BottomNavigationViewEx) main.findViewById(R.id.bnve)).setCurrentItem(index);
        // Gives the new tab's fragment transaction and its first posted work time to run.
        settle();
    }

    /** Waits as waitFor does, letting the clock run on for the work the screens post delayed. */
    private static void waitLong(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each check first moves the main looper's clock 200 ms ahead, so work posted with a
            // delay comes due within waitFor's 10 s limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Lets the main looper run its posted and delayed work, three seconds of it. */
    private static void settle() {
        // 10 rounds of 300 ms is three seconds of looper time. The 30 ms real sleeps give network
        // threads time to reply.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The shown fragment of this class, on the bottom tab or on one of its own tabs. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Idling first commits pending fragment transactions, so the lookup sees the current tab.
        shadowOf(Looper.getMainLooper()).idle();
        // The bottom tab's fragment. It is either the wanted one, or a host whose pager holds the
        // wanted one as a child.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (type.isInstance(tab)) {
            return (T) tab;
        }
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            // Pager pages whose views were dropped are skipped. The null that results lets tests
            // wait for a page to go or come back.
            if (type.isInstance(child) && child.getView() != null) {
                return (T) child;
            }
        }
        return null;
    }

    /** The story cards' titles in the order shown. */
    private static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        // views() walks the tree depth-first in child order, which is the order the cards are laid
        // out.
        for (View card : views(root, R.id.storyName, new ArrayList<>())) {
            titles.add(((TextView) card).getText().toString());
        }
        return titles;
    }

    private static View card(View root, int index) {
        // index counts storyCard views in the same depth-first order as titles(). For example, 0
        // is the top card.
        return views(root, R.id.storyCard, new ArrayList<>()).get(index);
    }

    private static View categoryCard(View root, String name) {
        for (View card : views(root, R.id.categoryCard, new ArrayList<>())) {
            // The card's texts must start with the name followed by a newline, so the name must be
            // the card's first shown text in full.
            if (texts(card).startsWith(name + "\n")) {
                return card;
            }
        }
        throw new AssertionError("no card " + name);
    }

    private static List<View> views(View view, int id, List<View> found) {
        // Adds the view before its children, giving pre-order. Every match is appended to the list
        // the caller passed in.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    private static void search(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.searchBox)).setText(text);
        search.findViewById(R.id.searchBtn).performClick();
    }

    private UserModel user(String email) throws Exception {
        // Reads the user fresh from the backend, not from MyApplication's cache.
        return api.getUserData("single_row", "user_registration", "", "", "user_email", email).execute().body();
    }

    private UserNotificationsModel notification(String email) {
        try {
            // Fetches the newest story_upload notification for the email. Checked exceptions are
            // wrapped so the BooleanSupplier lambdas can call this.
            return api.getNotifications("get_notifications", "user_notifications", "50", "notification_id desc", "notification_type", "story_upload", email).execute().body().get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCardBoundToAnotherStoryBeforeItsImageArrivesShowsOnlyTheNewStorysImage() throws Exception {
        MainActivity main = home(CARA);
        LatestFragment1 latest = fragment(main, LatestFragment1.class);
        waitFor("latest", () -> titles(latest.getView()).size() == 10);
        // Opens Asha 12, whose suggestions list is the first list checked.
        card(latest.getView(), 4).performClick();
        StoryActivity story = next(StoryActivity.class);
        rebindBeforeImageArrives(story.findViewById(R.id.suggestedRecyclerView), R.id.categoryImage);

        tab(main, 1);
        categoryCard(fragment(main, CategoriesFragment1.class).getView(), "Betrayal").performClick();
        // The same check on a category's grid, whose image view has the categoryImage id.
        rebindBeforeImageArrives(next(CategoryBasedStories.class).findViewById(R.id.recycler_view), R.id.categoryImage);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        SearchActivity search = next(SearchActivity.class);
        search(search, "Asha");
        // Search results show their image in the storyImage view.
        rebindBeforeImageArrives(search.findViewById(R.id.recycler_view), R.id.storyImage);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as Android does, to null for what is no image
    public void imagesThatDoNotDecodeLeaveTheirCardsWithoutAnImage() throws Exception {
        byte[] notAnImage = "Not an image".getBytes(StandardCharsets.UTF_8);
        // "N" is the image path the test serves for every category.
        serveImage("N", notAnImage); // every category's image
        MainActivity main = home(CARA);
        // The wait also requires at least 10 cached bitmaps, so the story images have been through
        // the loader.
        waitFor("latest and its images", () -> titles(fragment(main, LatestFragment1.class).getView()).size() == 10 && MyApplication.bitmapsList.size() >= 10);
        settle();
        // Undecodable bytes must leave no entry in the bitmap cache.
        assertFalse(MyApplication.bitmapsList.containsKey("N"));

        for (String path : ReflectionHelpers.<Map<String, byte[]>>getField(backend, "images").keySet()) {
            serveImage(path, notAnImage); // every story's image
        }
        // Empties the cache, so the search results have to fetch and decode the images again.
        MyApplication.bitmapsList.clear();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        SearchActivity search = next(SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        search(search, "Asha");
        waitFor("the results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() == 10);
        settle();
        // A row whose image fails to decode keeps no drawable.
        assertNull(((ImageView) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.storyImage)).getDrawable());
        assertTrue(MyApplication.bitmapsList.isEmpty());
    }

    /**
     * Binds the holder of the list's first row to the second row, whose image (served smaller) is
     * still on its way, and back to the first row before it arrives: the card shows no image while
     * it waits and then only the first row's.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebindBeforeImageArrives(RecyclerView list, int imageId) {
        // Row 0's image must already be shown, so the final check can tell which image won.
        waitFor("the first row's image", () -> list.findViewHolderForAdapterPosition(0) != null
                && ((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(imageId)).getDrawable() != null);
        // Reads the adapter's albumList field reflectively to get row 1's image path.
        String image = ((List<UserBreakUpStories>) ReflectionHelpers.getField(list.getAdapter(), "albumList")).get(1).getStory_image();
        // A 20-pixel-wide image differs from the 40-pixel ones postStory uploads, so the width
        // shows which image ended up in the view.
        Bitmap small = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        serveImage(image, jpeg.toByteArray());
        // Dropping the cached copy forces row 1's bind to fetch the image again.
        MyApplication.bitmapsList.remove(image);

        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView shown = holder.itemView.findViewById(imageId);
        adapter.bindViewHolder(holder, 1);
        // While row 1's image is on its way, the reused view must show nothing rather than row 0's
        // old picture.
        assertNull(shown.getDrawable());
        // Rebinding to row 0 before row 1's image arrives sets up the case where a late reply
        // could land on the wrong row.
        adapter.bindViewHolder(holder, 0);
        // The image is in the cache once the late reply has been handled.
        waitFor("the second row's image", () -> MyApplication.bitmapsList.containsKey(image));
        // Runs any callback posted to the main thread with that reply before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Width 40 is postStory's bitmap, so the 20-pixel reply for row 1 did not replace row 0's
        // image.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /** Makes the stand-in serve these bytes as the image at path. */
    private void serveImage(String path, byte[] bytes) {
        synchronized (ReflectionHelpers.getField(backend, "lock")) {
            ReflectionHelpers.<Map<String, byte[]>>getField(backend, "images").put(path, bytes);
        }
    }

    @Test
    public void aTabTwoAwayShowsItsStoriesAgainWhenReturnedTo() throws Exception {
        MainActivity main = home(ASHA);
        waitFor("latest", () -> shows(main, LatestFragment1.class, 10));
        // Going to tab 2 leaves tab 0 two pages away, which drops its view.
        pageTab(main, 2);
        waitFor("most liked", () -> shows(main, MostLikedFragment1.class, 10));
        pageTab(main, 0);
        // Returning must list the 10 stories again, not an empty page.
        waitFor("latest again", () -> shows(main, LatestFragment1.class, 10));
        pageTab(main, 2);
        waitFor("most liked again", () -> shows(main, MostLikedFragment1.class, 10));

        main.findViewById(R.id.fab).performClick();
        waitFor("the posted tab", () -> shows(main, PostedFragment1.class, 10));
        pageTab(main, 2);
        // Asha's favourites hold only Ben 02.
        waitFor("the favourites", () -> shows(main, FavouritesFragment1.class, 1));
        pageTab(main, 0);
        pageTab(main, 2);
        waitFor("the favourites again", () -> shows(main, FavouritesFragment1.class, 1));
        assertEquals(Arrays.asList("Ben 02"), titles(fragment(main, FavouritesFragment1.class).getView()));
    }

    @Test
    public void leavingTheHomeTabsBeforeTheirFailedRepliesArriveDoesNotCrash() throws Exception {
        signIn(CARA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor("latest", () -> shows(main, LatestFragment1.class, 10));
        pageTab(main, 2);
        waitFor("most liked", () -> shows(main, MostLikedFragment1.class, 10));
        // Later requests now hang on a socket that never answers.
        ServerSocket held = holdRequests();
        pageTab(main, 0); // latest, then most liked, ask for their first pages again
        pageTab(main, 2);
        // Destroys the activity while those requests are still pending.
        controller.pause().stop().destroy();
        // Closing the socket makes the held requests fail, so their failure callbacks arrive after
        // the activity is gone.
        held.close();
        settle();
    }

    @Test
    public void leavingFavouritesBeforeTheirFailedReplyArrivesDoesNotCrash() throws Exception {
        signIn(ASHA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.fab).performClick();
        waitFor("the posted tab", () -> shows(main, PostedFragment1.class, 10));
        pageTab(main, 2);
        waitFor("the favourites", () -> shows(main, FavouritesFragment1.class, 1));
        pageTab(main, 0);
        ServerSocket held = holdRequests();
        pageTab(main, 2); // favourites ask for their first page again
        controller.pause().stop().destroy();
        held.close();
        settle();
    }

    @Test
    public void leavingTheCategoriesBeforeTheirFailedReplyArrivesDoesNotCrash() throws Exception {
        signIn(CARA);
        // With the backend down from the start, every request this activity makes fails.
        backend.stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ((BottomNavigationViewEx) controller.get().findViewById(R.id.bnve)).setCurrentItem(1);
        // Commits the tab switch at once, so the categories fragment exists, with its request
        // pending, when the activity is destroyed.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CategoriesFragment1);
        controller.pause().stop().destroy();
        settle();
    }

    /**
     * Selects a tab of the shown tab host and lets the pager's scroll end, as Android does over
     * frames that Robolectric does not draw: pages beyond the new one's neighbours lose their views.
     */
    private static void pageTab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(index).select();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Three rounds of 500 ms looper time, each followed by a scroller step, let the page
        // change finish.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            pager.computeScroll();
        }
    }

    /** Stops the backend and leaves the app's next requests unanswered until the socket is closed. */
    private ServerSocket holdRequests() throws Exception {
        backend.stop();
        // Port 0 picks a free port. With a backlog of 50 on the loopback address and nothing
        // calling accept, connections queue but never get an answer.
        ServerSocket held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Requests follow the http.proxyPort system property, so they now go to the held socket
        // instead of the stopped backend.
        System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
        return held;
    }

    /** Whether the shown fragment of this class lists count stories. */
    private static boolean shows(MainActivity main, Class<? extends Fragment> type, int count) {
        Fragment shown = fragment(main, type);
        // Reports false instead of failing while the fragment or its view is absent, so waitFor
        // keeps polling.
        return shown != null && titles(shown.getView()).size() == count;
    }

    @Test
    public void aSearchThatFailedRunsAgainAndAPageThatFailedLoadsOnTheNextScroll() throws Exception {
        signIn(CARA);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.recycler_view);
        MyApplication.apiInterface = unreachable();
        search(search, "Asha");
        // The failed first search shows a toast, and a second tap runs the search again.
        waitFor("the failure", () -> "Something Went Wrong! Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        MyApplication.apiInterface = api;
        search(search, "Asha");
        waitFor("the first page", () -> results.getAdapter() != null && results.getAdapter().getItemCount() == 10);

        // From here on, any insert announced past the end of the list fails the test.
        watchInserts(results);
        MyApplication.apiInterface = unreachable();
        // Reaching the end with the failing client makes the next-page request fail.
        results.scrollBy(0, 100000);
        settle();
        MyApplication.apiInterface = api;
        // A one-pixel scroll fires the listener again, which must request the failed page now that
        // the real client is back.
        results.scrollBy(0, -1);
        waitLong("the second page", () -> results.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aPageOfAnAuthorsOrACategorysStoriesThatFailedLoadsOnTheNextScroll() throws Exception {
        // Five more Betrayal stories give Asha 17 active stories and Betrayal 11 in all.
        for (int i = 13; i <= 17; i++) {
            postStory(ASHA, "Asha " + i, "Betrayal", "Active");
        }
        signIn(CARA);
        // Gives AuthorAllStories an empty entry for Asha in the shared map before it opens.
        MyApplication.authorBreakupStringArrayListHashMap.put(ASHA, new ArrayList<>());
        RecyclerView author = Robolectric.buildActivity(AuthorAllStories.class, new Intent().putExtra("author_email", ASHA))
                .setup().get().findViewById(R.id.recycler_view);
        RecyclerView category = Robolectric.buildActivity(CategoryBasedStories.class, new Intent()
                .putExtra("categoryName", "Betrayal").putExtra("categoryImage", "N")).setup().get().findViewById(R.id.recycler_view);
        // Waits for at least the first page of each list, 6 for the author and 10 for the
        // category.
        waitFor("the first pages", () -> author.getAdapter() != null && author.getAdapter().getItemCount() >= 6
                && category.getAdapter() != null && category.getAdapter().getItemCount() >= 10);

        watchInserts(author);
        watchInserts(category);
        MyApplication.apiInterface = unreachable();
        author.scrollBy(0, 100000);
        category.scrollBy(0, 100000);
        settle();
        MyApplication.apiInterface = api;
        author.scrollBy(0, -1);
        category.scrollBy(0, -1);
        // The category ends at all 11 Betrayal stories. The author list reaches 16 with one more
        // page.
        waitLong("the next pages", () -> author.getAdapter().getItemCount() == 16 && category.getAdapter().getItemCount() == 11);
    }

    @Test
    public void anAuthorsProfileOpenedWithoutItsStoryStillFollowsAndUnfollows() throws Exception {
        signIn(CARA);
        // As after the process was ended: the Latest list it was opened from is empty
        ViewAuthorProfileActivity profile = Robolectric.buildActivity(ViewAuthorProfileActivity.class,
                new Intent().putExtra("author_email", BEN).putExtra("fragName", "latest").putExtra("pos", 0)).setup().get();
        TextView button = profile.findViewById(R.id.follow_button);
        waitFor("the profile", () -> texts(profile).contains("Ben 03"));
        button.performClick();
        waitFor("the follow", () -> "Following".contentEquals(button.getText()));

        // and opened without the extra that names its source screen
        ViewAuthorProfileActivity again = Robolectric.buildActivity(ViewAuthorProfileActivity.class,
                new Intent().putExtra("author_email", BEN).putExtra("pos", 0)).setup().get();
        TextView button2 = again.findViewById(R.id.follow_button);
        waitFor("the profile again", () -> texts(again).contains("Ben 03"));
        button2.performClick();
        waitFor("the unfollow", () -> "Follow".contentEquals(button2.getText()));
        // One follow and one unfollow leave Ben with no followers.
        assertEquals("0", user(BEN).getUser_followers());
    }

    /** Fails the test when the list announces an insert at a position past its rows. */
    private static void watchInserts(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The observer sees every insert the adapter announces.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // The range must fit within the current rows. For example, 2 rows inserted at 10
                // into a list of 12 pass, while 2 announced at 12 of 12 fail.
                assertTrue("inserted at " + start + " of " + adapter.getItemCount(), start + count <= adapter.getItemCount());
            }
        });
    }
}
