/*
 * Shows one break-up story chosen from a list held in MyApplication and lets a logged-in reader
 * like, dislike, rate, favourite, comment on and share it, each change going to the server through
 * an asynchronous Retrofit call. onCreate resolves the story from the "fragName" and "pos" extras,
 * copies the server's per-reader flags into local SQLite tables and the shared follow map, fills
 * the views and wires every click listener. For a logged-in reader it then records a view and asks
 * for the author's other stories, and each outcome of that request starts getReviews, which loads
 * comments ten at a time into storyCommentsArrayList and draws them through setCommentsLayout.
 * After each successful call the counters on screen are parsed, changed and written back into the
 * story object, so lists that hold the same object show the new values.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.codesgood.views.JustifiedTextView;
import com.fenvevio.my.breakup.stories.Adapters.AuthorStoriesAdapter;
import com.fenvevio.my.breakup.stories.Adapters.ContactModel;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Model.StoryComments;
import com.fenvevio.my.breakup.stories.Model.StoryLikesaAndDislikes;
import com.fenvevio.my.breakup.stories.Model.StoryRatings;
import com.fenvevio.my.breakup.stories.Model.StoryViews;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.Model.UserFavouritesDataModel;
import com.fenvevio.my.breakup.stories.Model.UserNotificationsModel;
import com.fenvevio.my.breakup.stories.R;
import com.fenvevio.my.breakup.stories.SqliteTable.StoriesSQLiteHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A readEmail() value of "User" marks a guest throughout this activity: every action that writes
 * to the server first checks it and shows loginAlert instead.
 */
public class StoryActivity extends AppCompatActivity {
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBarLayout;
    ImageView categoryImage;
    LinearLayout commentsLinearLayout;
    LinearLayout commentsLayout;
    TextView comments;
    TextView ratingValue;
    TextView favImgValue;
    TextView reviewsText;
    ProgressBar reviewsLoad;
    LinearLayout authorLayout;
    private RecyclerView recyclerView;
    private RecyclerView suggestedRecyclerView;
    AuthorStoriesAdapter suggestedStoriesAdapter;
    LinearLayout suggestedStoriesLine;
    TextView suggestedStoriesText;
    /**
     * Holds the author's other stories for the horizontal list. The same list object is registered
     * in MyApplication.authorBreakupStringArrayListHashMap, so the map sees every story added to
     * it.
     */
    ArrayList<UserBreakUpStories> authorBreakUpStories = new ArrayList<>();
    /**
     * The story on screen. When it comes from a list in MyApplication it is that list's own
     * element, so the setters called here change what those lists show; for "notifications" it
     * comes from the parcelled list in the intent.
     */
    UserBreakUpStories userBreakUpStories;
    UserBreakUpStories tempUserBreakUpStories;
    /**
     * Index into whichever list fragName selects; it is also passed on to the author profile
     * screen and used to find the notification id.
     */
    int pos = 0;
    TextView storyCaption;
    TextView storyAutorName;
    TextView storyTitle;
    JustifiedTextView storyDesc;
    CircleImageView storyAutorImage;
    TextView likesValue;
    TextView dislikeImgValue;
    LinearLayout optionsLayout;
    LinearLayout upperLine;
    LinearLayout lowerLine;
    ImageView ratingImg;
    ImageView likeImg;
    ImageView dislikeImg;
    ImageView favImg;
    ImageView commentImg;
    File file;
    Bitmap b2;
    protected Handler handler;
    ProgressDialog pg;
    /**
     * "like" or "dislike" once the reader has reacted, "" before. It tells the like and dislike
     * callbacks whether switching sides must move one from the other counter.
     */
    String likeStatus = "";
    String fragName = "";
    int rating = 0;
    MyApplication myApplication = null;
    /**
     * count is the number of comment pages fetched so far; 0 makes the next getReviews call fetch
     * the first page instead of a later one.
     */
    int count = 0, final_loads = 0;
    /**
     * likeBool is true once a like or dislike row for this story exists in the local table, which
     * makes the next reaction update that row instead of inserting one; rateBool is true once the
     * reader has rated, which blocks the rating dialog.
     */
    boolean first = false, likeBool = false, rateBool = false;
    ScrollView scrollView;
    StoriesSQLiteHelper storiesSQLiteHelper;
    /**
     * The reader's own rating as text, "0" when there is none; new comment cards built in
     * commentStory show it.
     */
    String ratingByUserValue = "0";
    ArrayList<StoryComments> storyCommentsArrayList = new ArrayList<>();
    ArrayList<ContactModel> contactModelArrayListStory = new ArrayList<>();
    ArrayList<ContactModel> storyLikesContactModelArrayList = new ArrayList<>();
    ArrayList<ContactModel> storyRatingContactModelArrayList = new ArrayList<>();
    /**
     * The keys of the local rating and like tables parsed to ints, filled in onCreate in the same
     * order as the matching record lists, so an index found here also finds the record.
     */
    ArrayList<Integer> likeStoryIds = new ArrayList<>();
    ArrayList<Integer> favStoryIds = new ArrayList<>();
    ArrayList<Integer> rateStoryIds = new ArrayList<>();
    TextView followersCountText;
    /**
     * True while a "loading more" row is attached at the bottom of the comments; it stops repeated
     * scroll events from stacking requests until the row is removed again.
     */
    boolean loadBool = false;
    /**
     * Comment ids kept in the same order as storyCommentsArrayList, so a card can find its own
     * position in the list it hands to StoryCommentActivity.
     */
    ArrayList<Integer> commentsIdsList = new ArrayList<>();
    /**
     * Only set when fragName is "notifications"; it is forwarded to the author profile screen and
     * supplies the notification id for the view record.
     */
    ArrayList<UserNotificationsModel> userNotificationsModelArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local helper must exist before the tables are read further down in onCreate.
        setContentView(R.layout.story_activity);
        storiesSQLiteHelper = new StoriesSQLiteHelper(this);
        myApplication = MyApplication.getInstance();
        toolbar = findViewById(R.id.toolbar);
        toolbar.getContext().setTheme(R.style.ToolbarColoredBackArrow);
        setSupportActionBar(toolbar);
        // Any exception in the set-up below sends the user to the splash screen instead of showing
        // a partly filled story, and closes this screen before it resumes.
        try {
            handler = new Handler();
            try {
                Intent intent = getIntent();
                // Missing extras throw here; the inner catch starts the splash screen, and any
                // later failure while userBreakUpStories is still null is taken by the outer
                // catch, which also finishes this activity.
                pos = intent.getExtras().getInt("pos");
                fragName = intent.getExtras().getString("fragName");

                // Each known fragName picks one shared list, and a null or empty list starts the
                // splash screen instead. "top", "mostliked", "latest" and "notifications" must
                // match case exactly, while "saved", "posted" and "fav" ignore case.
                if ("top".equals(fragName)) {
                    if (MyApplication.topViewdBreakUpStoriesList != null && !MyApplication.topViewdBreakUpStoriesList.isEmpty()) {
                        userBreakUpStories = MyApplication.topViewdBreakUpStoriesList.get(pos);
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                } else if ("mostliked".equals(fragName)) {
                    if (MyApplication.mostLikedBreakupStoriesList != null && !MyApplication.mostLikedBreakupStoriesList.isEmpty()) {
                        userBreakUpStories = MyApplication.mostLikedBreakupStoriesList.get(pos);
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                } else if ("latest".equals(fragName)) {
                    if (MyApplication.userBreakUpStoriesArrayList != null && !MyApplication.userBreakUpStoriesArrayList.isEmpty()) {
                        userBreakUpStories = MyApplication.userBreakUpStoriesArrayList.get(pos);
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                } else if ("saved".equalsIgnoreCase(fragName)) {
                    if (MyApplication.savedBreakUpStoriesArrayList != null && !MyApplication.savedBreakUpStoriesArrayList.isEmpty()) {
                        userBreakUpStories = MyApplication.savedBreakUpStoriesArrayList.get(pos);
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                } else if ("posted".equalsIgnoreCase(fragName)) {
                    if (MyApplication.postedUserBreakUpStoriesArrayList != null && !MyApplication.postedUserBreakUpStoriesArrayList.isEmpty()) {
                        userBreakUpStories = MyApplication.postedUserBreakUpStoriesArrayList.get(pos);
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                } else if ("fav".equalsIgnoreCase(fragName)) {
                    if (MyApplication.favouriteUserBreakUpStories != null && !MyApplication.favouriteUserBreakUpStories.isEmpty()) {
                        userBreakUpStories = MyApplication.favouriteUserBreakUpStories.get(pos);
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                } else if (fragName.contains("@")) {
                    if (MyApplication.authorBreakupStringArrayListHashMap != null && !MyApplication.authorBreakupStringArrayListHashMap.isEmpty()) {
                        userBreakUpStories = MyApplication.authorBreakupStringArrayListHashMap.get(fragName).get(pos);
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                } else if ("notifications".equals(fragName)) {
                    // Here the story travels in the intent as part of a parcelled list, so it is a
                    // separate object from any list in MyApplication.
                    userNotificationsModelArrayList = intent.getParcelableArrayListExtra("list");
                    if (userNotificationsModelArrayList != null && !userNotificationsModelArrayList.isEmpty()) {
                        userBreakUpStories = userNotificationsModelArrayList.get(pos).getUserBreakUpStories();
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                } else {
                    // Any other fragName is treated as a category key; an unknown key makes get
                    // return null and the following get(pos) throw, which the catch below handles.
                    if (MyApplication.categoryBreakupStringArrayListHashMap != null && !MyApplication.categoryBreakupStringArrayListHashMap.isEmpty()) {
                        userBreakUpStories = MyApplication.categoryBreakupStringArrayListHashMap.get(fragName).get(pos);
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                    }
                }
            } catch (Exception e) {
                startActivity(new Intent(this, SplashActivity.class));
            }
            // SRC_ATOP keeps the arrow's shape and paints all of its pixels white.
            Drawable backArrow = getResources().getDrawable(R.drawable.ic_back_arrow);
            backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
            // The screen size and density are stored in the static fields declared near
            // initCollapsingToolbar.
            Display display = getWindowManager().getDefaultDisplay();
            size = new Point();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            density = dm.density;
            display.getSize(size);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            collapsingToolbar = findViewById(R.id.collapsing_toolbar);
            appBarLayout = findViewById(R.id.appbar);
            categoryImage = findViewById(R.id.categoryImage);
            storyAutorImage = findViewById(R.id.storyAutorImage);
            storyAutorName = findViewById(R.id.storyAutorName);
            storyTitle = findViewById(R.id.storyTitle);
            storyDesc = findViewById(R.id.storyDesc);
            storyCaption = findViewById(R.id.storyCaption);
            commentsLayout = findViewById(R.id.commentsLayout);
            upperLine = findViewById(R.id.upperLine);
            lowerLine = findViewById(R.id.lowerLine);
            optionsLayout = findViewById(R.id.optionsLayout);
            ratingImg = findViewById(R.id.ratingImg);
            likeImg = findViewById(R.id.likeImg);
            dislikeImg = findViewById(R.id.dislikeImg);
            favImg = findViewById(R.id.favImg);
            commentImg = findViewById(R.id.commentImg);
            reviewsText = findViewById(R.id.reviewsText);
            reviewsLoad = findViewById(R.id.reviewsLoad);
            followersCountText = findViewById(R.id.followersCountText);
            likesValue = findViewById(R.id.likesValue);
            dislikeImgValue = findViewById(R.id.dislikeImgValue);
            comments = findViewById(R.id.comments);
            favImgValue = findViewById(R.id.favImgValue);
            ratingValue = findViewById(R.id.ratingValue);
            suggestedRecyclerView = findViewById(R.id.suggestedRecyclerView);
            suggestedStoriesLine = findViewById(R.id.suggestedStoriesLine);
            suggestedStoriesText = findViewById(R.id.suggestedStoriesText);
            commentsLinearLayout = findViewById(R.id.commentsLinearLayout);
            scrollView = findViewById(R.id.scrollView);
            // LOGIN holds the favourite story ids, STORY_RATINGS the rated ones and
            // STORY_LIKES_DISLIKES the reacted ones with their type; each record is keyed by the
            // story id as text.
            contactModelArrayListStory = storiesSQLiteHelper.getAllRecords("LOGIN");
            storyRatingContactModelArrayList = storiesSQLiteHelper.getAllRecords("STORY_RATINGS");
            storyLikesContactModelArrayList = storiesSQLiteHelper.getAllRecords("STORY_LIKES_DISLIKES");
            // The server sends "NA" when this reader has not rated; that case becomes "0". A value
            // such as "4.0" is kept as it is.
            ratingByUserValue = !"NA".equalsIgnoreCase(userBreakUpStories.getRating_by_user()) ? userBreakUpStories.getRating_by_user() + "" : "0";
            // Guests skip the whole copy of server flags into the local tables, so their tables
            // stay as they were.
            if (!"User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                if (!storyRatingContactModelArrayList.isEmpty()) {
                    for (ContactModel storyRatingsModel : storyRatingContactModelArrayList) {
                        // Keys are parsed as ints, so a key that is not a number throws and the
                        // outer catch sends the user to the splash screen.
                        rateStoryIds.add(Integer.parseInt(storyRatingsModel.getSpecified_Key()));
                    }
                }
                if (!storyLikesContactModelArrayList.isEmpty()) {
                    for (ContactModel storyLikesModel : storyLikesContactModelArrayList) {
                        likeStoryIds.add(Integer.parseInt(storyLikesModel.getSpecified_Key()));
                    }
                }
                // When the server reports this reader's reaction, the local table is brought in
                // line: a new row is inserted if none exists for the story, otherwise the existing
                // row's type is rewritten only when it differs.
                if (!"NA".equalsIgnoreCase(userBreakUpStories.getLike_or_dislike()) && userBreakUpStories.getLike_or_dislike() != null && !"".equalsIgnoreCase(userBreakUpStories.getLike_or_dislike())) {
                    if (!likeStoryIds.contains(userBreakUpStories.getStory_id())) {
                        ContactModel contact = new ContactModel();
                        contact.setSpecified_Key(String.valueOf(userBreakUpStories.getStory_id()));
                        contact.setType(userBreakUpStories.getLike_or_dislike());
                        storiesSQLiteHelper.insertRecord(contact, "STORY_LIKES_DISLIKES");
                        storyLikesContactModelArrayList.add(contact);
                    } else {
                        // likeStoryIds was built in the same order as
                        // storyLikesContactModelArrayList, so the index of the story id is the
                        // index of its record.
                        ContactModel c = storyLikesContactModelArrayList.get(likeStoryIds.indexOf(userBreakUpStories.getStory_id()));
                        if (!c.getType().equalsIgnoreCase(userBreakUpStories.getLike_or_dislike())) {
                            c.setType(userBreakUpStories.getLike_or_dislike());
                            storiesSQLiteHelper.updateRecord(c, "STORY_LIKES_DISLIKES");
                            // The updated record is moved to the end of the in-memory list; the
                            // loops below find it by key, so its place does not matter there.
                            storyLikesContactModelArrayList.remove(likeStoryIds.indexOf(userBreakUpStories.getStory_id()));
                            storyLikesContactModelArrayList.add(c);
                        }
                    }
                }
                // Rating rows carry only the story id, not the value; one is added the first time
                // the server reports a rating for this story.
                if (!"NA".equalsIgnoreCase(userBreakUpStories.getRating_by_user()) && userBreakUpStories.getRating_by_user() != null && !"".equalsIgnoreCase(userBreakUpStories.getRating_by_user()) && !rateStoryIds.contains(userBreakUpStories.getStory_id())) {
                    ContactModel contact = new ContactModel();
                    contact.setSpecified_Key(String.valueOf(userBreakUpStories.getStory_id()));
                    storiesSQLiteHelper.insertRecord(contact, "STORY_RATINGS");
                    storyRatingContactModelArrayList.add(contact);
                }
                // Favourite rows are stored in the LOGIN table, keyed by the story id like the
                // others.
                if (!"NA".equalsIgnoreCase(userBreakUpStories.getFav_by_user()) && userBreakUpStories.getFav_by_user() != null && !"".equalsIgnoreCase(userBreakUpStories.getFav_by_user()) && !(favStoryIds.contains(userBreakUpStories.getStory_id()))) {
                    ContactModel contact = new ContactModel();
                    contact.setSpecified_Key(String.valueOf(userBreakUpStories.getStory_id()));
                    storiesSQLiteHelper.insertRecord(contact, "LOGIN");
                    contactModelArrayListStory.add(contact);
                }
                // The follow state is stored per author email and the first value seen wins: both
                // branches put only when the email is not yet a key.
                if (!"NA".equalsIgnoreCase(userBreakUpStories.getFollow_by_user()) && userBreakUpStories.getFollow_by_user() != null && !"".equalsIgnoreCase(userBreakUpStories.getFollow_by_user())) {
                    if (MyApplication.userFollowsData.isEmpty()) {
                        MyApplication.userFollowsData.put(userBreakUpStories.getStory_user_email(), userBreakUpStories.getFollow_by_user());
                    } else if (!MyApplication.userFollowsData.containsKey(userBreakUpStories.getStory_user_email())) {
                        MyApplication.userFollowsData.put(userBreakUpStories.getStory_user_email(), userBreakUpStories.getFollow_by_user());
                    }
                }
            }
            // A story already in favourites shows a red heart and sets favouritesStatus to
            // "DeActive", so the next tap removes it; initialFavStatus keeps this starting state
            // for the back navigation checks.
            if ("Exist".equalsIgnoreCase(userBreakUpStories.getFav_by_user())) {
                favImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_red));
                first = !first;
                favouritesStatus = "DeActive";
                initialFavStatus = "DeActive";
            }
            // A row keyed by this story id fills the star and flips rateBool; with one such row it
            // ends true, which stops the rating dialog from opening.
            if (!storyRatingContactModelArrayList.isEmpty()) {
                for (ContactModel contactModel : storyRatingContactModelArrayList) {
                    if (contactModel.getSpecified_Key().trim().equals(String.valueOf(userBreakUpStories.getStory_id()))) {
                        ratingImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_star));
                        rateBool = !rateBool;
                    }
                }
            }
            // A matching row sets likeBool and fills the hand for its type; any type other than
            // "like" is shown and tracked as "dislike".
            if (!storyLikesContactModelArrayList.isEmpty()) {
                for (ContactModel contactModel : storyLikesContactModelArrayList) {
                    if (contactModel.getSpecified_Key().trim().equals(String.valueOf(userBreakUpStories.getStory_id()))) {
                        likeBool = !likeBool;
                        if (contactModel.getType().equalsIgnoreCase("like")) {
                            likeStatus = "like";
                            likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_filled_like));
                            dislikeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_like2));
                        } else {
                            likeStatus = "dislike";
                            dislikeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_filled_like));
                            likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_like2));
                        }
                    }
                }
            }
            // Guests get the login prompt; everyone else toggles the favourite through
            // insertFavourites.
            favImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        loginAlert("Need To Login To Add In Favorites");
                    } else {
                        insertFavourites();
                    }
                }
            });
            // Guests get the login prompt and authors cannot react to their own story; otherwise a
            // "like" is sent, and the local state only changes after the server confirms.
            likeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        loginAlert("Need To Login To Give Like");
                    } else {
                        if (MyApplication.userModel.getUser_email().equals(userBreakUpStories.getStory_user_email())) {
                            myApplication.showMessage("You Can't Give Like For Your Own Story");
                        } else {
                            Call<StoryLikesaAndDislikes> storyLikesaAndDislikesCall = MyApplication.apiInterface.likeOrDislikeStory("like", MyApplication.userModel.getUser_email(), userBreakUpStories.getStory_id(), "like");
                            storyLikesaAndDislikesCall.enqueue(new Callback<StoryLikesaAndDislikes>() {
                                @Override
                                public void onResponse(Call<StoryLikesaAndDislikes> call, Response<StoryLikesaAndDislikes> response) {
                                    // On success there are three cases. With no local row yet, a
                                    // row is inserted and likes go up by one; if the reader had
                                    // disliked, the row is updated, likes rise by one and dislikes
                                    // fall by one; if the reader had already liked, only the icons
                                    // are redrawn. For example likes "5" and dislikes "2" after a
                                    // dislike become "6" and "1".
                                    if (response.body() != null) {
                                        if ("Inserted Successfully".equals(response.body().getResponse()) || "Updated Successfully".equals(response.body().getResponse())) {
                                            likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_filled_like));
                                            dislikeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_like2));
                                            ContactModel contact = new ContactModel();
                                            contact.setSpecified_Key(String.valueOf(userBreakUpStories.getStory_id()));
                                            contact.setType("like");
                                            if (likeBool) {
                                                if ("dislike".equalsIgnoreCase(likeStatus)) {
                                                    likeStatus = "like";
                                                    storiesSQLiteHelper.updateRecord(contact, "STORY_LIKES_DISLIKES");
                                                    // The counter is read back from the TextView; a
                                                    // shown value below zero becomes "0" instead of
                                                    // being increased.
                                                    likesValue.setText((Integer.parseInt(likesValue.getText().toString()) >= 0) ? String.valueOf(Integer.parseInt(likesValue.getText().toString()) + 1) : "0");
                                                    // The dislike count never goes below zero: "0" stays
                                                    // "0", "3" becomes "2".
                                                    dislikeImgValue.setText((Integer.parseInt(dislikeImgValue.getText().toString()) > 0) ? String.valueOf(Integer.parseInt(dislikeImgValue.getText().toString()) - 1) : "0");
                                                    // The new counts and reaction are written into the
                                                    // story object, so any list holding it shows them.
                                                    userBreakUpStories.setStory_dislikes(dislikeImgValue.getText().toString());
                                                    userBreakUpStories.setStory_likes(likesValue.getText().toString());
                                                    userBreakUpStories.setLike_or_dislike(likeStatus);
                                                }
                                            } else {
                                                likeBool = true;
                                                likeStatus = "like";
                                                storiesSQLiteHelper.insertRecord(contact, "STORY_LIKES_DISLIKES");
                                                likesValue.setText(String.valueOf(Integer.parseInt(likesValue.getText().toString()) + 1));
                                                userBreakUpStories.setStory_likes(likesValue.getText().toString());
                                                userBreakUpStories.setLike_or_dislike(likeStatus);
                                            }
                                        } else {
                                            // Any other reply text from the server is shown to the
                                            // user unchanged.
                                            myApplication.showMessage(response.body().getResponse());
                                        }
                                    } else {
                                        myApplication.showMessage("Something Went Wrong! Please Try Again");
                                    }
                                }

                                @Override
                                public void onFailure(Call<StoryLikesaAndDislikes> call, Throwable t) {
                                    myApplication.showMessage("Something Went Wrong! Please Check Your Internet");
                                }
                            });
                        }
                    }
                }
            });

            // Mirrors the like listener with the roles swapped: a "dislike" is sent and, on
            // success, the dislike counter rises while a previous like is taken back.
            dislikeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        loginAlert("Need To Login To Give Dislike");
                    } else {
                        if (MyApplication.userModel.getUser_email().equals(userBreakUpStories.getStory_user_email())) {
                            myApplication.showMessage("You Can't Give Like For Your Own Story");
                        } else {
                            Call<StoryLikesaAndDislikes> storyLikesaAndDislikesCall = MyApplication.apiInterface.likeOrDislikeStory("like", MyApplication.userModel.getUser_email(), userBreakUpStories.getStory_id(), "dislike");
                            storyLikesaAndDislikesCall.enqueue(new Callback<StoryLikesaAndDislikes>() {
                                @Override
                                public void onResponse(Call<StoryLikesaAndDislikes> call, Response<StoryLikesaAndDislikes> response) {
                                    if (response.body() != null) {
                                        if ("Inserted Successfully".equals(response.body().getResponse()) || "Updated Successfully".equals(response.body().getResponse())) {
                                            dislikeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_filled_like));
                                            likeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hand_like2));
                                            ContactModel contact = new ContactModel();
                                            contact.setSpecified_Key(String.valueOf(userBreakUpStories.getStory_id()));
                                            contact.setType("dislike");
                                            if (likeBool) {
                                                // Switching from a like moves one from likes to
                                                // dislikes, for example likes "6" and dislikes "1"
                                                // become "5" and "2"; an earlier dislike changes
                                                // only the icons.
                                                if ("like".equalsIgnoreCase(likeStatus)) {
                                                    likeStatus = "dislike";
                                                    storiesSQLiteHelper.updateRecord(contact, "STORY_LIKES_DISLIKES");
                                                    likesValue.setText((Integer.parseInt(likesValue.getText().toString()) > 0) ? String.valueOf(Integer.parseInt(likesValue.getText().toString()) - 1) : "0");
                                                    dislikeImgValue.setText((Integer.parseInt(dislikeImgValue.getText().toString()) >= 0) ? String.valueOf(Integer.parseInt(dislikeImgValue.getText().toString()) + 1) : "0");
                                                    userBreakUpStories.setStory_dislikes(dislikeImgValue.getText().toString());
                                                    userBreakUpStories.setStory_likes(likesValue.getText().toString());
                                                    userBreakUpStories.setLike_or_dislike(likeStatus);
                                                }
                                            } else {
                                                likeBool = true;
                                                likeStatus = "dislike";
                                                storiesSQLiteHelper.insertRecord(contact, "STORY_LIKES_DISLIKES");
                                                // With no earlier reaction only the dislike counter
                                                // changes, and a new row is inserted.
                                                dislikeImgValue.setText(String.valueOf(Integer.parseInt(dislikeImgValue.getText().toString()) + 1));
                                                userBreakUpStories.setStory_dislikes(dislikeImgValue.getText().toString());
                                                userBreakUpStories.setLike_or_dislike(likeStatus);
                                            }
                                        } else {
                                            myApplication.showMessage(response.body().getResponse());
                                        }
                                    } else {
                                        myApplication.showMessage("Something Went Wrong! Please Try Again");
                                    }
                                }

                                @Override
                                public void onFailure(Call<StoryLikesaAndDislikes> call, Throwable t) {
                                    myApplication.showMessage("Something Went Wrong! Please Check Your Internet");
                                }
                            });
                        }
                    }
                }
            });
            // The prompt text acts as a button only while it reads exactly "Be the first one to
            // comment..", the text getReviews sets when there are no comments.
            reviewsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("Be the first one to comment..".equalsIgnoreCase(reviewsText.getText().toString())) {
                        commentStory();
                    }
                }
            });
            commentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentStory();
                }
            });
            // Rating is allowed once: guests are prompted to log in, authors are refused on their
            // own story, and a reader with rateBool set gets the already-rated message.
            ratingImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        loginAlert("Need To Login To Give Rating");
                    } else if (MyApplication.userModel.getUser_email().equals(userBreakUpStories.getStory_user_email())) {
                        myApplication.showMessage("You Can't Give Rate For Your Own Story");
                    } else if (!rateBool) {
                        // The dialog swaps its content for a loading panel while the request runs
                        // and then shows a tick or a cross with a message before it closes.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(StoryActivity.this, R.style.DialogTheme);
                        View dialogView = getLayoutInflater().inflate(R.layout.rate_story, null);
                        alertDialog.setView(dialogView);
                        ImageView rateUsCloseButton = dialogView.findViewById(R.id.rateUsCloseButton);
                        RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
                        final LinearLayout loadingLayout = dialogView.findViewById(R.id.loadingLayout);
                        final LinearLayout contentLayout = dialogView.findViewById(R.id.contentLayout);
                        final ProgressBar loadingProgress = dialogView.findViewById(R.id.loadingProgress);
                        final ImageView succesImage = dialogView.findViewById(R.id.succesImage);
                        final TextView loadingText = dialogView.findViewById(R.id.loadingText);
                        Button rate_submit_button = dialogView.findViewById(R.id.rate_submit_button);
                        final AlertDialog alertDialog1 = alertDialog.create();
                        alertDialog1.show();
                        rateUsCloseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog1.dismiss();
                            }
                        });
                        rate_submit_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The rating is sent as the float's text, for example 3.5 stars
                                // becomes "3.5".
                                Call<StoryRatings> insertRatingsCall = MyApplication.apiInterface.insertRating("rating", MyApplication.userModel.getUser_email(), userBreakUpStories.getStory_id(), String.valueOf(ratingBar.getRating()));
                                // Stored before the reply arrives; comment cards added later in
                                // this screen show this value.
                                ratingByUserValue = String.valueOf(ratingBar.getRating());
                                contentLayout.setVisibility(View.INVISIBLE);
                                loadingLayout.setVisibility(View.VISIBLE);
                                succesImage.setVisibility(View.INVISIBLE);
                                loadingProgress.setVisibility(View.VISIBLE);
                                loadingText.setText("Submitting Your Rating");
                                insertRatingsCall.enqueue(new Callback<StoryRatings>() {
                                    @Override
                                    public void onResponse(Call<StoryRatings> call, Response<StoryRatings> response) {
                                        if (response.body() != null) {
                                            // Only "Inserted Successfully" counts as success here;
                                            // any other reply text is shown in the dialog next to
                                            // a cross.
                                            if ("Inserted Successfully".equals(response.body().getResponse())) {
                                                alertDialog1.dismiss();
                                                ratingImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_star));
                                                ContactModel contact = new ContactModel();
                                                contact.setSpecified_Key(String.valueOf(userBreakUpStories.getStory_id()));
                                                // The local row records that this story was rated,
                                                // so a later visit blocks the dialog through the
                                                // check in onCreate.
                                                storiesSQLiteHelper.insertRecord(contact, "STORY_RATINGS");
                                                loadingProgress.setVisibility(View.INVISIBLE);
                                                succesImage.setVisibility(View.VISIBLE);
                                                loadingText.setText("Submitted Successfully");
                                                // Each delayed dismiss leaves the result on screen
                                                // for one second.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        alertDialog1.dismiss();
                                                    }
                                                }, 1000);
                                                // Set on success, so a second tap on the star now
                                                // shows the already-rated message.
                                                rateBool = true;
                                                // The rating counter shows the story's average, which
                                                // only the server knows, so the story is read again.
                                                // The result is written to the shared story object.
                                                MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", "1", "story_id desc", "story_id", String.valueOf(userBreakUpStories.getStory_id()), MyApplication.preferencesConfig.readEmail()).enqueue(new Callback<List<UserBreakUpStories>>() {
                                                    @Override
                                                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                                                        // The average is taken only from a non-empty reply
                                                        // whose first story has a rating; otherwise the old
                                                        // value stays.
                                                        if (response.body() != null && !response.body().isEmpty() && response.body().get(0).getStory_rating() != null) {
                                                            ratingValue.setText(response.body().get(0).getStory_rating());
                                                            userBreakUpStories.setStory_rating(ratingValue.getText().toString());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                                                    }
                                                });
                                            } else {
                                                // A reply other than success keeps the dialog up for
                                                // one second with the server's own text.
                                                loadingProgress.setVisibility(View.INVISIBLE);
                                                succesImage.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                                                succesImage.setVisibility(View.VISIBLE);
                                                loadingText.setText(response.body().getResponse());
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        alertDialog1.dismiss();
                                                    }
                                                }, 1000);
                                            }
                                        } else {
                                            loadingProgress.setVisibility(View.INVISIBLE);
                                            succesImage.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                                            succesImage.setVisibility(View.VISIBLE);
                                            loadingText.setText("Something Went Wrong! Please Try Again");
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    alertDialog1.dismiss();
                                                }
                                            }, 1000);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<StoryRatings> call, Throwable t) {
                                        // The connectivity check only chooses between the two
                                        // messages; both close the dialog after one second.
                                        if (ConnectivityReceiver.isConnected()) {
                                            loadingProgress.setVisibility(View.INVISIBLE);
                                            succesImage.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                                            succesImage.setVisibility(View.VISIBLE);
                                            loadingText.setText("Something Went Wrong! Please Try Again");
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    alertDialog1.dismiss();
                                                }
                                            }, 1000);
                                        } else {
                                            loadingProgress.setVisibility(View.INVISIBLE);
                                            succesImage.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                                            succesImage.setVisibility(View.VISIBLE);
                                            loadingText.setText("Something Went Wrong! Please Check Your Internet Connection");
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    alertDialog1.dismiss();
                                                }
                                            }, 1000);
                                        }

                                    }
                                });

                            }

                        });
                    } else {
                        myApplication.showMessage("Sorry! You Already Gave Rating To This Story");
                    }
                }
            });
            // The header image comes from the shared bitmap cache keyed by the story's image name;
            // a missing key gives null, which leaves the view empty.
            categoryImage.setImageBitmap(MyApplication.bitmapsList.get(userBreakUpStories.getStory_image()));
            storyAutorName.setText(userBreakUpStories.getStory_user_name());
            // For example 120 views shows "120 Views, Posted On : " followed by the date as
            // formatted by convertDate.
            storyCaption.setText(userBreakUpStories.getStory_views() + " Views, Posted On : " + myApplication.convertDate(userBreakUpStories.getStory_posted_date()));
            storyTitle.setText(userBreakUpStories.getStory_title());
            // Empty or null counters are shown as "0", so the Integer.parseInt calls in the click
            // callbacks always read a number.
            likesValue.setText(userBreakUpStories.getStory_likes() != null && !"".equalsIgnoreCase(userBreakUpStories.getStory_likes()) ? userBreakUpStories.getStory_likes() : "0");
            dislikeImgValue.setText(userBreakUpStories.getStory_dislikes() != null && !"".equalsIgnoreCase(userBreakUpStories.getStory_dislikes()) ? userBreakUpStories.getStory_dislikes() : "0");
            ratingValue.setText(userBreakUpStories.getStory_rating() != null && !"".equalsIgnoreCase(userBreakUpStories.getStory_rating()) ? userBreakUpStories.getStory_rating() : "0");
            favImgValue.setText(userBreakUpStories.getFav_values() != null && !"".equalsIgnoreCase(userBreakUpStories.getFav_values()) ? userBreakUpStories.getFav_values() : "0");
            comments.setText(userBreakUpStories.getStory_comments() != null && !"".equalsIgnoreCase(userBreakUpStories.getStory_comments()) ? userBreakUpStories.getStory_comments() : "0");
            authorLayout = findViewById(R.id.authorLayout);
            // Guests are prompted to log in. The reader's own story opens the main screen at
            // fragment position 4; another author's opens their profile with fragName, pos and the
            // notification list, so that screen can find the same story again.
            authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        if (userBreakUpStories.getStory_user_email().equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                            startActivity(new Intent(StoryActivity.this, MainActivity.class).putExtra("fragPosition", 4));
                        } else {
                            startActivity(new Intent(StoryActivity.this, ViewAuthorProfileActivity.class).putExtra("author_email", userBreakUpStories.getStory_user_email()).putExtra("fragName", fragName).putExtra("pos", pos).putParcelableArrayListExtra("list", userNotificationsModelArrayList));
                        }
                    } else {
                        loginAlert("Sorry! You Need To Login to View Author Profile");
                    }
                }
            });
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    // The last child of the ScrollView is its content, whose bottom marks the end
                    // of the scrollable area.
                    View view = null;
                    if (scrollView != null) {
                        view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                        // diff is 0 exactly at the end of the scroll. For example a content bottom
                        // of 2000, no padding, a height of 800 and scrollY 1200 give 2000 minus
                        // 2000, that is 0.
                        int diff = (view.getBottom() + scrollView.getPaddingBottom()) - (scrollView.getHeight() + scrollView
                                .getScrollY());
                        // load the next page of comments once the bottom is reached
                        if (diff == 0 && commentsLinearLayout.getChildCount() > 0) {
                            // The row added here is the last child that setCommentsLayout or the
                            // paging branch of getReviews removes later; loadBool stays true until
                            // then, so further scroll events add nothing. Paging needs at least
                            // one card already present.
                            if (!loadBool) {
                                View tempView = LayoutInflater.from(StoryActivity.this).inflate(R.layout.progress_bar, null);
                                commentsLinearLayout.addView(tempView);
                                getReviews();
                                loadBool = true;
                            }
                        }
                    }
                }
            });
            // No extra spacing is added and each line is spaced at 1.2 times the font height.
            storyDesc.setLineSpacing(0, 1.2f);
            // The author photo is looked up in the same bitmap cache, keyed by the story's
            // response field.
            storyAutorImage.setImageBitmap(MyApplication.bitmapsList.get(userBreakUpStories.getResponse()));
            storyDesc.setText(userBreakUpStories.getStory_desc());
            if (userBreakUpStories.getAuthor_followers_count() != null && !"".equalsIgnoreCase(userBreakUpStories.getAuthor_followers_count())) {
                // Exactly one follower gets the singular: "1" shows "1 Follower" and "3" shows "3
                // Followers"; a value that is not a number throws into the outer catch.
                followersCountText.setText(Integer.parseInt(userBreakUpStories.getAuthor_followers_count()) == 1 ? userBreakUpStories.getAuthor_followers_count() + " Follower" : userBreakUpStories.getAuthor_followers_count() + " Followers");
            } else {
                followersCountText.setText("0 Followers");
            }
            // A transparent expanded title hides the title while the image is shown;
            // initCollapsingToolbar sets the text only when fully collapsed.
            collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
            collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
            recyclerView = findViewById(R.id.recycler_view);
            initCollapsingToolbar();
            // Only logged-in readers load suggestions, which in turn start the comment loading,
            // and record a view unless they wrote the story; guests see the empty prompt and no
            // comments are fetched.
            if (!"User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                getSuggestedStories();
                if (!MyApplication.userModel.getUser_email().equals(userBreakUpStories.getStory_user_email())) {
                    Call<StoryViews> storyViewsCall;
                    // Opened from a notification, the view call also carries that notification's
                    // id.
                    if ("notifications".equalsIgnoreCase(fragName)) {
                        storyViewsCall = MyApplication.apiInterface.insertViewWithNotificationStatus("view_notification", fragName, userNotificationsModelArrayList.get(pos).getNotification_id(), MyApplication.userModel.getUser_email(), userBreakUpStories.getStory_id());
                    } else {
                        storyViewsCall = MyApplication.apiInterface.insertView("view", MyApplication.userModel.getUser_email(), userBreakUpStories.getStory_id());
                    }
                    // Both outcomes of the view record are ignored; nothing on screen depends on
                    // them.
                    storyViewsCall.enqueue(new Callback<StoryViews>() {
                        @Override
                        public void onResponse(Call<StoryViews> call, Response<StoryViews> response) {
                        }

                        @Override
                        public void onFailure(Call<StoryViews> call, Throwable t) {
                        }
                    });
                }
            } else {
                reviewsText.setText("Be the first one to comment..");
                reviewsText.setVisibility(View.VISIBLE);
                // Setting the height to 0 collapses the spinner while keeping the view in the
                // layout.
                reviewsLoad.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Guests are prompted to log in; others get a dialog whose submit button posts the comment and
     * then adds it on screen without fetching the comments again, except for the very first
     * comment.
     */
    private void commentStory() {
        if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
            loginAlert("Need To Login To Give Comment");
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(StoryActivity.this, R.style.DialogTheme);
            View dialogView = getLayoutInflater().inflate(R.layout.comment_story, null);
            alertDialog.setView(dialogView);
            ImageView rateUsCloseButton = dialogView.findViewById(R.id.rateUsCloseButton);
            EditText comment = dialogView.findViewById(R.id.comment);
            Button comment_submit_button = dialogView.findViewById(R.id.comment_submit_button);
            final LinearLayout loadingLayout = dialogView.findViewById(R.id.loadingLayout);
            final LinearLayout contentLayout = dialogView.findViewById(R.id.contentLayout);
            final ProgressBar loadingProgress = dialogView.findViewById(R.id.loadingProgress);
            final ImageView succesImage = dialogView.findViewById(R.id.succesImage);
            final TextView loadingText = dialogView.findViewById(R.id.loadingText);
            final AlertDialog alertDialog1 = alertDialog.create();
            alertDialog1.show();
            rateUsCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog1.dismiss();
                }
            });
            comment_submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text and the hint text "Enter Your Comments.." are both refused before
                    // any request is made.
                    if ("Enter Your Comments..".equals(comment.getText().toString()) || "".equals(comment.getText().toString()) || comment.getText().toString() == null) {
                        myApplication.showMessage("Please Enter the Comment");
                    } else {

                        // The commenter's place is sent as "city, state" only when neither part is
                        // "N"; otherwise an empty string is sent. The text passes through
                        // convertString before sending.
                        Call<StoryComments> storyCommentsCall = MyApplication.apiInterface.insertComments("comment", MyApplication.userModel.getUser_email(), userBreakUpStories.getStory_id(), myApplication.convertString(comment.getText().toString()), "Story", !"N".equalsIgnoreCase(MyApplication.userModel.getUser_city()) && !"N".equalsIgnoreCase(MyApplication.userModel.getUser_state()) ? MyApplication.userModel.getUser_city() + ", " + MyApplication.userModel.getUser_state() : "");
                        contentLayout.setVisibility(View.INVISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        succesImage.setVisibility(View.INVISIBLE);
                        loadingProgress.setVisibility(View.VISIBLE);
                        loadingText.setText("Submitting Your Comment");
                        storyCommentsCall.enqueue(new Callback<StoryComments>() {
                            @Override
                            public void onResponse(Call<StoryComments> call, Response<StoryComments> response) {
                                if (response.body() != null) {
                                    if ("Inserted Successfully".equals(response.body().getResponse())) {
                                        loadingProgress.setVisibility(View.INVISIBLE);
                                        succesImage.setVisibility(View.VISIBLE);
                                        loadingText.setText("Submitted Successfully");
                                        // The shown comment count rises by one and is then copied
                                        // into the story object in both branches below.
                                        comments.setText(String.valueOf(Integer.parseInt(comments.getText().toString()) + 1));
                                        // With no comments loaded yet, the story's count becomes
                                        // "1" and count is reset to 0, so getReviews fetches the
                                        // first page from the server and draws it, including the
                                        // new comment.
                                        if (storyCommentsArrayList.isEmpty()) {
                                            userBreakUpStories.setStory_comments("1");
                                            count = 0;
                                            getReviews();
                                        } else {
                                            // The locally built entry takes the id of the new
                                            // comment from the server's reply. It is appended at
                                            // the end of the list, while its card goes to the top
                                            // of the layout below.
                                            storyCommentsArrayList.add(new StoryComments(response.body().getStory_comment_id(), MyApplication.userModel.getUser_email(), MyApplication.userModel.getUser_name(), (!"N".equalsIgnoreCase(MyApplication.userModel.getUser_city()) ? MyApplication.userModel.getUser_city() + ", " : "") + (!"N".equalsIgnoreCase(MyApplication.userModel.getUser_state()) ? MyApplication.userModel.getUser_state() : ""), ratingByUserValue, "0", "0", userBreakUpStories.getStory_id(), comment.getText().toString(), MyApplication.userModel.getUser_photo(), "Story", new Date().toString(), "Active"));
                                            commentsIdsList.add(response.body().getStory_comment_id());
                                            // Kept as a final reference so the click listener can
                                            // find the entry by identity later.
                                            final StoryComments posted = storyCommentsArrayList.get(storyCommentsArrayList.size() - 1);
                                            userBreakUpStories.setStory_comments(comments.getText().toString());
                                            Holder holder = new Holder();
                                            View view = LayoutInflater.from(StoryActivity.this).inflate(R.layout.break_up_comments_card_view, null);
                                            holder.commentUserName = view.findViewById(R.id.commentUserName);
                                            holder.commentUserRating = view.findViewById(R.id.commentUserRating);
                                            holder.commentCard = view.findViewById(R.id.commentCard);
                                            holder.commentPersonImage = view.findViewById(R.id.commentPersonImage);
                                            holder.commentUserfromText = view.findViewById(R.id.commentUserfromText);
                                            holder.userComment = view.findViewById(R.id.userComment);
                                            holder.viewAnotherPersonComment = view.findViewById(R.id.viewAnotherPersonComment);
                                            holder.commentCard.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The entry's position in the list is looked up at
                                                    // click time, as comments and pages added later
                                                    // are appended after it.
                                                    startActivity(new Intent(v.getContext(), StoryCommentActivity.class).putExtra("pos", storyCommentsArrayList.indexOf(posted)).putParcelableArrayListExtra("list", storyCommentsArrayList));
                                                }
                                            });
                                            holder.commentUserName.setText(MyApplication.userModel.getUser_name());
                                            holder.commentUserRating.setText(ratingByUserValue);
                                            holder.userComment.setText(comment.getText().toString());
                                            // Unlike the text sent to the server, each part is
                                            // kept when it is not "N": city "Pune" with state "N"
                                            // shows "Pune, ", and state alone shows just the
                                            // state.
                                            holder.commentUserfromText.setText((!"N".equalsIgnoreCase(MyApplication.userModel.getUser_city()) ? MyApplication.userModel.getUser_city() + ", " : "") + (!"N".equalsIgnoreCase(MyApplication.userModel.getUser_state()) ? MyApplication.userModel.getUser_state() : ""));
                                            // A height of 0 hides the link to other comments on
                                            // every card.
                                            holder.viewAnotherPersonComment.getLayoutParams().height = 0;
                                            // A photo is used only when the path is not null, ""
                                            // or "N"; a cached bitmap is shown at once, otherwise
                                            // it is downloaded.
                                            if (!"".equals(MyApplication.userModel.getUser_photo()) && !"N".equals(MyApplication.userModel.getUser_photo()) && MyApplication.userModel.getUser_photo() != null) {
                                                if (MyApplication.bitmapsList.containsKey(MyApplication.userModel.getUser_photo())) {
                                                    holder.commentPersonImage.setImageBitmap(MyApplication.bitmapsList.get(MyApplication.userModel.getUser_photo()));
                                                } else {
                                                    downloadCommenterImage(MyApplication.userModel.getUser_photo(), holder);
                                                }
                                            }
                                            // Index 0 places the new card at the top of the
                                            // comments.
                                            commentsLinearLayout.addView(view, 0);
                                        }
                                        // Cleared only on success, after the card has copied the
                                        // text, so a failed attempt keeps what the reader typed.
                                        comment.setText("");
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                alertDialog1.dismiss();
                                            }
                                        }, 1000);
                                    } else {
                                        loadingProgress.setVisibility(View.INVISIBLE);
                                        succesImage.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                                        succesImage.setVisibility(View.VISIBLE);
                                        loadingText.setText(response.body().getResponse());
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                alertDialog1.dismiss();
                                            }
                                        }, 1000);
                                    }
                                } else {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    succesImage.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                                    succesImage.setVisibility(View.VISIBLE);
                                    loadingText.setText("Something Went Wrong! Please Try Again");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            alertDialog1.dismiss();
                                        }
                                    }, 1000);
                                }
                            }

                            @Override
                            public void onFailure(Call<StoryComments> call, Throwable t) {
                                if (ConnectivityReceiver.isConnected()) {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    succesImage.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                                    succesImage.setVisibility(View.VISIBLE);
                                    loadingText.setText("Something Went Wrong! Please Try Again");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            alertDialog1.dismiss();
                                        }
                                    }, 1000);
                                } else {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    succesImage.setImageDrawable(getResources().getDrawable(R.drawable.cross));
                                    succesImage.setVisibility(View.VISIBLE);
                                    loadingText.setText("Something Went Wrong! Please Check Your Internet Connection");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            alertDialog1.dismiss();
                                        }
                                    }, 1000);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Reads the follower count from the story object every time the screen comes to the
     * foreground, so a change made to that object while another screen was on top appears here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (userBreakUpStories.getAuthor_followers_count() != null && !"".equalsIgnoreCase(userBreakUpStories.getAuthor_followers_count())) {
            followersCountText.setText(Integer.parseInt(userBreakUpStories.getAuthor_followers_count()) == 1 ? userBreakUpStories.getAuthor_followers_count() + " Follower" : userBreakUpStories.getAuthor_followers_count() + " Followers");
        } else {
            followersCountText.setText("0 Followers");
        }
    }

    /**
     * Asks for the author's stories by email, passing "6" where getReviews passes its page size.
     * Every outcome, success or failure, ends in one getReviews call, either directly or through
     * setLayout.
     */
    private void getSuggestedStories() {
        Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", "6", "story_id desc", "story_user_email", userBreakUpStories.getStory_user_email(), MyApplication.preferencesConfig.readEmail());
        userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
            @Override
            public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                if (response.body() != null) {
                    if (!response.body().isEmpty()) {
                        // A first element whose response is "No Data Found" means the server found
                        // no stories.
                        if (!"No Data Found".equalsIgnoreCase(response.body().get(0).getResponse())) {
                            // The list registered here is the same object filled below. Stories
                            // added to it are therefore visible through the map, which onCreate
                            // reads when fragName holds an author email. Its key is this story's
                            // own, so the cards' positions point into the list they show.
                            MyApplication.authorBreakupStringArrayListHashMap.put(userBreakUpStories.getStory_user_email() + "#" + userBreakUpStories.getStory_id(), authorBreakUpStories);
                            for (UserBreakUpStories suggestedUserBreakUpStories : response.body()) {
                                // The story on screen is left out, so if it is among the six, up
                                // to five remain.
                                if (suggestedUserBreakUpStories.getStory_id() != userBreakUpStories.getStory_id()) {
                                    authorBreakUpStories.add(suggestedUserBreakUpStories);
                                }
                            }
                            // When only the current story came back, the suggestion row stays
                            // hidden.
                            if (!authorBreakUpStories.isEmpty()) {
                                setLayout();
                                suggestedStoriesText.setVisibility(View.VISIBLE);
                                suggestedStoriesLine.setVisibility(View.VISIBLE);
                                suggestedRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                getReviews();
                            }
                        } else {
                            getReviews();
                        }
                    } else {
                        getReviews();
                    }
                } else {
                    getReviews();
                }
            }

            @Override
            public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                getReviews();
            }
        });
    }

    private void setLayout() {
        // The adapter gets the same email#storyId key that getSuggestedStories used for the map,
        // so a tapped card can reopen StoryActivity with that key as fragName and its own
        // position.
        suggestedStoriesAdapter = new AuthorStoriesAdapter(StoryActivity.this, authorBreakUpStories, userBreakUpStories.getStory_user_email() + "#" + userBreakUpStories.getStory_id());
        suggestedRecyclerView.setAdapter(suggestedStoriesAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(StoryActivity.this, LinearLayoutManager.HORIZONTAL, false);
        suggestedRecyclerView.setLayoutManager(mLayoutManager);
        suggestedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        suggestedRecyclerView.setAdapter(suggestedStoriesAdapter);
        suggestedStoriesAdapter.notifyDataSetChanged();
        // Comments load only after the suggestions are laid out.
        getReviews();
    }

    /**
     * Shows the given message with two choices: No closes the dialog, Yes opens the login screen.
     */
    private void loginAlert(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(StoryActivity.this, R.style.DialogTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.login_alert, null);
        alertDialog.setView(dialogView);
        TextView loginAlertText = dialogView.findViewById(R.id.loginAlertText);
        TextView loginAlertYes = dialogView.findViewById(R.id.loginAlertYes);
        TextView loginAlertNo = dialogView.findViewById(R.id.loginAlertNo);
        final AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
        loginAlertText.setText(message);
        loginAlertNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        loginAlertYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoryActivity.this, BreakUpStoryLoginActivity.class));
            }
        });
    }

    /**
     * favouritesStatus is the value sent on the next tap: "Active" adds the story to favourites
     * and "DeActive" removes it. initialFavStatus is the state when the screen opened; the back
     * handlers compare the two to see if the favourites list changed.
     */
    String favouritesStatus = "Active", initialFavStatus = "Active";

    private void insertFavourites() {
        // The request sends the current favouritesStatus; the callback uses that same value to
        // decide whether the story was added or removed.
        Call<UserFavouritesDataModel> userFavouritesDataModelCall = MyApplication.apiInterface.insertFavorites("favourites", MyApplication.userModel.getUser_email(), userBreakUpStories.getStory_id(), favouritesStatus);
        userFavouritesDataModelCall.enqueue(new Callback<UserFavouritesDataModel>() {
            @Override
            public void onResponse(Call<UserFavouritesDataModel> call, Response<UserFavouritesDataModel> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.body() != null) {
                    if ("Inserted Successfully".equals(response.body().getResponse()) || "Updated Successfully".equals(response.body().getResponse())) {
                        // The red heart is set first; the removal branch then replaces it with the
                        // outline.
                        favImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_red));
                        // Adding inserts a LOGIN row, raises the counter and marks the story
                        // "Exist"; removing deletes that row, lowers the counter with a floor of 0
                        // and marks it "NA". In both branches the status flips for the next tap.
                        // For example "3" becomes "4" on add and back to "3" on removal.
                        if ("Active".equalsIgnoreCase(favouritesStatus)) {
                            ContactModel contact = new ContactModel();
                            contact.setSpecified_Key(String.valueOf(userBreakUpStories.getStory_id()));
                            storiesSQLiteHelper.insertRecord(contact, "LOGIN");
                            Toast.makeText(StoryActivity.this, "Added to Favourites Successfully", Toast.LENGTH_SHORT).show();
                            favouritesStatus = "DeActive";
                            favImgValue.setText((Integer.parseInt(favImgValue.getText().toString()) >= 0) ? String.valueOf(Integer.parseInt(favImgValue.getText().toString()) + 1) : "0");
                            userBreakUpStories.setFav_values(favImgValue.getText().toString());
                            userBreakUpStories.setFav_by_user("Exist");
                        } else {
                            favImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_border));
                            ContactModel contact = new ContactModel();
                            contact.setSpecified_Key(String.valueOf(userBreakUpStories.getStory_id()));
                            storiesSQLiteHelper.deleteRecord(contact, "LOGIN");
                            favouritesStatus = "Active";
                            favImgValue.setText((Integer.parseInt(favImgValue.getText().toString()) > 0) ? String.valueOf(Integer.parseInt(favImgValue.getText().toString()) - 1) : "0");
                            userBreakUpStories.setFav_values(favImgValue.getText().toString());
                            userBreakUpStories.setFav_by_user("NA");
                        }
                    } else {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        myApplication.showMessage(response.body().getResponse());
                    }
                } else {
                    if (pg != null) {
                        pg.dismiss();
                    }
                    myApplication.showMessage("Something Went Wrong! Please Try Again");
                }
            }

            @Override
            public void onFailure(Call<UserFavouritesDataModel> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
                myApplication.showMessage("Something Went Wrong! Please Check Your Internet Connection");
            }
        });
    }

    /**
     * Loads comments for the story, newest id first, in pages of ten. Nothing is fetched unless
     * the story's comment count is a positive number; the empty-state prompt is shown otherwise
     * and on any exception.
     */
    private void getReviews() {
        try {
            if (userBreakUpStories.getStory_comments() != null && !"".equalsIgnoreCase(userBreakUpStories.getStory_comments()) && !"N".equalsIgnoreCase(userBreakUpStories.getStory_comments())) {
                if (Integer.parseInt(userBreakUpStories.getStory_comments()) > 0) {
                    // count 0 means nothing is loaded yet, so the first ten are requested and
                    // reviewsLoad is shown meanwhile.
                    if (count == 0) {
                        pg = new ProgressDialog(this);
                        pg.setMessage("Loading..");
                        pg.setCancelable(false);
                        reviewsLoad.setVisibility(View.VISIBLE);
                        Call<List<StoryComments>> storyCommentsCall = MyApplication.apiInterface.getStoryComents("get_comments", "story_comments", "10", "story_comment_id desc", "story_id", userBreakUpStories.getStory_id(), MyApplication.preferencesConfig.readEmail());
                        storyCommentsCall.enqueue(new Callback<List<StoryComments>>() {
                            @Override
                            public void onResponse(Call<List<StoryComments>> call, Response<List<StoryComments>> response) {
                                if (pg != null) {
                                    pg.dismiss();
                                }
                                if (response.body() != null) {
                                    if (!response.body().isEmpty()) {
                                        if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                            // The first page replaces storyCommentsArrayList
                                            // outright; the cast relies on the body being an
                                            // ArrayList.
                                            storyCommentsArrayList = (ArrayList<StoryComments>) response.body();
                                            // Collapsing both the spinner and the prompt leaves
                                            // only the cards in view.
                                            reviewsLoad.getLayoutParams().height = 0;
                                            reviewsText.getLayoutParams().height = 0;
                                            // count rises before the cards are drawn, so the next
                                            // getReviews call takes the paging branch.
                                            count++;
                                            setCommentsLayout(response.body());
                                            for (StoryComments c : response.body()) {
                                                // Ids are added in the same order as the list,
                                                // keeping the two aligned.
                                                commentsIdsList.add(c.getStory_comment_id());
                                            }
                                        } else {
                                            // A "No Data Found" reply is treated like no comments
                                            // at all: the prompt is shown and becomes clickable.
                                            reviewsLoad.getLayoutParams().height = 0;
                                            recyclerView.setVisibility(View.INVISIBLE);
                                            reviewsText.setText("Be the first one to comment..");
                                            reviewsText.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        reviewsLoad.getLayoutParams().height = 0;
                                        recyclerView.setVisibility(View.INVISIBLE);
                                        reviewsText.setText("Be the first one to comment..");
                                        reviewsText.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    reviewsLoad.getLayoutParams().height = 0;
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    reviewsText.setText("Be the first one to comment..");
                                    reviewsText.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<List<StoryComments>> call, Throwable t) {
                                if (pg != null) {
                                    pg.dismiss();
                                }
                                reviewsLoad.getLayoutParams().height = 0;
                                recyclerView.setVisibility(View.INVISIBLE);
                                reviewsText.setText("Be the first one to comment..");
                                reviewsText.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // A later page is asked for only when at least ten comments are loaded;
                        // fewer means the last page already arrived. The offset is the current
                        // size, so with 20 loaded the request reads "20,10". Comments posted here
                        // and appended locally also count toward that offset.
                        if (storyCommentsArrayList.size() >= 10) {
                            Call<List<StoryComments>> storyCommentsListCall = MyApplication.apiInterface.getStoryComents("get_comments", "story_comments", storyCommentsArrayList.size() + ",10", "story_comment_id desc", "story_id", userBreakUpStories.getStory_id(), MyApplication.preferencesConfig.readEmail());
                            storyCommentsListCall.enqueue(new Callback<List<StoryComments>>() {
                                @Override
                                public void onResponse(Call<List<StoryComments>> call, Response<List<StoryComments>> response) {
                                    if (pg != null) {
                                        pg.dismiss();
                                    }
                                    if (response.body() != null) {
                                        if (!response.body().isEmpty()) {
                                            if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                                // Later pages are appended, and their ids go to
                                                // commentsIdsList in the same order.
                                                storyCommentsArrayList.addAll(response.body());
                                                for (StoryComments c : response.body()) {
                                                    commentsIdsList.add(c.getStory_comment_id());
                                                }
                                                setCommentsLayout(response.body());
                                                count++;
                                            } else {
                                                // The last child is the loading row added by the
                                                // scroll listener; removing it and clearing loadBool
                                                // lets the next scroll to the bottom try again.
                                                commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                                                loadBool = false;
                                            }
                                        } else {
                                            commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                                            loadBool = false;
                                            Toast.makeText(StoryActivity.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                                        loadBool = false;
                                        Toast.makeText(StoryActivity.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<StoryComments>> call, Throwable t) {
                                    if (pg != null) {
                                        pg.dismiss();
                                    }
                                    commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                                    loadBool = false;
                                }
                            });
                        } else {
                            // With fewer than ten comments there is nothing more to fetch, so only
                            // the loading row is removed.
                            commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
                            loadBool = false;
                        }
                    }
                } else {
                    reviewsLoad.getLayoutParams().height = 0;
                    recyclerView.setVisibility(View.INVISIBLE);
                    reviewsText.setText("Be the first one to comment..");
                    reviewsText.setVisibility(View.VISIBLE);
                }
            } else {
                reviewsLoad.getLayoutParams().height = 0;
                recyclerView.setVisibility(View.INVISIBLE);
                reviewsText.setText("Be the first one to comment..");
                reviewsText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            reviewsLoad.getLayoutParams().height = 0;
            recyclerView.setVisibility(View.INVISIBLE);
            reviewsText.setText("Be the first one to comment..");
            reviewsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns one page of comments into cards appended below the existing ones. It first removes the
     * last child, which on later pages is the loading row, and clears loadBool so the next scroll
     * to the bottom can page again.
     */
    private void setCommentsLayout(List<StoryComments> storyCommentsList) {
        if (commentsLinearLayout.getChildCount() > 0) {
            commentsLinearLayout.removeViewAt(commentsLinearLayout.getChildCount() - 1);
            loadBool = false;
        }
        for (int i = 0; i < storyCommentsList.size(); i++) {
            Holder holder = new Holder();
            View view = LayoutInflater.from(StoryActivity.this).inflate(R.layout.break_up_comments_card_view, null);
            holder.commentUserName = view.findViewById(R.id.commentUserName);
            holder.commentUserRating = view.findViewById(R.id.commentUserRating);
            holder.commentCard = view.findViewById(R.id.commentCard);
            holder.commentPersonImage = view.findViewById(R.id.commentPersonImage);
            holder.commentUserfromText = view.findViewById(R.id.commentUserfromText);
            holder.userComment = view.findViewById(R.id.userComment);
            holder.viewAnotherPersonComment = view.findViewById(R.id.viewAnotherPersonComment);
            // The loop index is copied into a final local so the click listener can read it after
            // the loop has moved on.
            int finalI = i;
            holder.commentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from commentsIdsList, which follows the order of
                    // storyCommentsArrayList, so a card from the second page opens, for example,
                    // at position 10 or more of the full list.
                    startActivity(new Intent(v.getContext(), StoryCommentActivity.class).putExtra("pos", commentsIdsList.indexOf(storyCommentsList.get(finalI).getStory_comment_id())).putParcelableArrayListExtra("list", storyCommentsArrayList));
                }
            });
            holder.commentUserName.setText(storyCommentsList.get(i).getStory_comment_user_name());
            // The rating is parsed as a float and printed again, so "4" shows "4.0"; a value that
            // is not a number throws into the caller's catch.
            holder.commentUserRating.setText(String.valueOf(Float.parseFloat(storyCommentsList.get(i).getStory_comment_user_rating())));
            holder.userComment.setText(storyCommentsList.get(i).getStory_comment());
            holder.commentUserfromText.setText(storyCommentsList.get(i).getStory_comments_user_from());
            holder.viewAnotherPersonComment.getLayoutParams().height = 0;
            // The commenter's photo path travels in the response field; it is used only when not
            // null, "" or "N", and shown from the cache or downloaded.
            if (!"".equals(storyCommentsList.get(i).getResponse()) && !"N".equals(storyCommentsList.get(i).getResponse()) && storyCommentsList.get(i).getResponse() != null) {
                if (MyApplication.bitmapsList.containsKey(storyCommentsList.get(i).getResponse())) {

                    holder.commentPersonImage.setImageBitmap(MyApplication.bitmapsList.get(storyCommentsList.get(i).getResponse()));
                } else {
                    downloadCommenterImage(storyCommentsList.get(i).getResponse(), holder);
                }
            }
            commentsLinearLayout.addView(view);
        }
    }

    /**
     * Holds the last downloaded bitmap; each download overwrites it.
     */
    Bitmap tmp_bitmap;

    /**
     * Downloads an image by its server-relative path and decodes it. On success the bitmap is
     * cached under that same path, the key the card builders look up, and set on the card's photo
     * view. A failed request leaves the default image.
     */
    public void downloadCommenterImage(String imageUrl, Holder holder) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-server.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                    holder.commentPersonImage.setImageBitmap(tmp_bitmap);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Keeps the views of one comment card found once after inflating, so the code that fills the
     * card does not look them up again.
     */
    private class Holder {
        TextView commentUserName;

        TextView commentUserRating;
        CardView commentCard;
        CircleImageView commentPersonImage;
        TextView commentUserfromText;
        TextView userComment, viewAnotherPersonComment;
    }

    /**
     * Shares the header image with a short text. The bitmap is written to a file by
     * getLocalBitmapUri; the chooser receives the file URI as the stream with read permission, and
     * the file is marked for deletion when the process exits. Any exception is shown both in a
     * dialog and in a snackbar.
     */
    private void shareImage() {
        try {
            Uri bmpUri = getLocalBitmapUri(MyApplication.bitmapsList.get(userBreakUpStories.getStory_image()));
            if (bmpUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // The text is the title and at most the first 150 characters of the story,
                // followed by "..": a 400-character story is cut to 150, a 90-character one is
                // sent whole.
                String sAux = ("\n " + storyTitle.getText().toString() + "\n" + (storyDesc.getText().toString().length() > 150 ? storyDesc.getText().toString().substring(0, 150) : storyDesc.getText().toString()) + "..\n to read more..");
                sAux = sAux + "\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
                file.deleteOnExit();
            } else {
                // A null URI means the file could not be written.
                Snackbar.make(getWindow().getDecorView(), "Sharing Failed", Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage(e.getMessage())
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
            Snackbar.make(getWindow().getDecorView(), e.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Written in onCreate from the default display; static, so every instance of this activity
     * shares them.
     */
    static float density;
    static Point size;

    /**
     * Starts expanded with an empty title and shows the app name only while the bar is fully
     * collapsed.
     */
    private void initCollapsingToolbar() {
        collapsingToolbar.setTitle("");
        appBarLayout.setExpanded(true);
        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback, once the layout has measured the
                // bar, and kept afterwards.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Fully collapsed means the offset equals minus the range: a range of 300 and an
                // offset of -300 sum to 0.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getResources().getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle("");
                    isShow = false;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the share item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.story_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow follows the same rules as onBackPressed, except that a changed favourite
        // opens the main screen with no fragment position. After either branch the call still
        // reaches super.
        if (item.getItemId() == android.R.id.home) {
            // From the notifications list the main screen is opened at position 3 instead of
            // finishing, so the reader returns to that tab.
            if (!"fav".equalsIgnoreCase(fragName)) {
                if ("notifications".equalsIgnoreCase(fragName)) {
                    startActivity(new Intent(StoryActivity.this, MainActivity.class).putExtra("fragPosition", 3));
                } else {
                    finish();
                }
            } else {
                // If the favourite was toggled since opening, the main screen is opened, so the
                // favourites list is built again instead of showing the old one.
                if (favouritesStatus.equalsIgnoreCase(initialFavStatus)) {
                    finish();
                } else {
                    startActivity(new Intent(StoryActivity.this, MainActivity.class));
                }
            }
        }
        if (item.getItemId() == R.id.share_story) {
            shareImage();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the bitmap as PNG into a folder named after the app on external storage and asks the
     * media scanner to index it. Any file written by an earlier call is deleted first, since the
     * field file points to it. The file name ends with the date and time of the call. IOExceptions
     * are only printed.
     */
    public Uri savImage(Bitmap bmp) {
        Uri bmpUri = null;
        if (file != null) {
            file.delete();
        }
        try {
            File f = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            if (!f.exists()) {
                f.mkdirs();
            }
            String str = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            str = "My Break Up Stories" + str + ".jpg";
            file = new File(f.getAbsolutePath() + "/" + str);
            FileOutputStream out = new FileOutputStream(file);
            // For PNG the quality argument has no effect, as PNG is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
            if (pg != null) {
                pg.dismiss();
            }
            Toast.makeText(this, "Image Saved Successfully!!", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name) + System.currentTimeMillis() + ".png");

            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.parse("file://" + file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * super is not called, so leaving depends on these branches. From notifications the main
     * screen opens at position 3, from favourites with a changed state at position 2, and in every
     * other case the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (!"fav".equalsIgnoreCase(fragName)) {
            if ("notifications".equalsIgnoreCase(fragName)) {
                startActivity(new Intent(StoryActivity.this, MainActivity.class).putExtra("fragPosition", 3));
            } else {
                finish();
            }
        } else {
            if (favouritesStatus.equalsIgnoreCase(initialFavStatus)) {
                finish();
            } else {
                startActivity(new Intent(StoryActivity.this, MainActivity.class).putExtra("fragPosition", 2));
            }
        }
    }
}
