/*
 * Shows another user's profile, found by the email in the launching intent, with a horizontal list
 * of their recent stories and a follow toggle. onCreate looks up the story the user came from in
 * one of the shared lists in MyApplication. It then fills the screen from the profile cached in
 * MyApplication.authorProfilesList, or fetches it with getUserData, whose callback caches it and
 * calls setValues. setValues reuses cached bitmaps and stories or downloads them, and setLayout
 * binds the stories to the RecyclerView. sendFollowRequest sends a follow and, on a success reply,
 * updates the counts on screen together with the shared caches so other screens read the same
 * numbers.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Adapters.AuthorStoriesAdapter;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.Model.UserFollowsData;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.Model.UserNotificationsModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewAuthorProfileActivity extends AppCompatActivity {
    CircleImageView profile_image;
    TextView followersText, followingText, followersValue, followingValue, account_info_text, about_meTextHeading, about_me, userName, fromText,
            postsText, seeAll;
    Button follow_button;
    AuthorStoriesAdapter adapter;
    /**
     * Holds the last decoded bitmap from either download callback; each bitmap is also stored in
     * MyApplication.bitmapsList, keyed by its relative image path.
     */
    Bitmap tmp_bitmap;
    ImageView backgroundImage;
    private RecyclerView recyclerView;
    MyApplication myApplication = null;
    /**
     * Author email from the "author_email" extra. It is the key for authorProfilesList,
     * authorBreakupStringArrayListHashMap and userFollowsData, and the filter for every server
     * query; it stays null if the extras are missing.
     */
    String email_id;
    /**
     * Starts empty so the See All check and setLayout work before loading. It is later replaced by
     * the cached or fetched list, which is then the same object held in the shared author map.
     */
    ArrayList<UserBreakUpStories> authorBreakUpStories = new ArrayList<>();
    /**
     * Non-cancelable dialog shown by getUserData and the two image downloads; each of their
     * callbacks dismisses it on success and on failure.
     */
    ProgressDialog pg;
    /**
     * Story the screen was opened from; after a follow change its author follower count is
     * rewritten so the source list shows the new number.
     */
    UserBreakUpStories userBreakUpStories;
    /**
     * Names the source list that pos indexes: a fixed screen name, an author email containing "@",
     * or otherwise a category key.
     */
    String fragName = "";
    int pos = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.author_profile);
        // Created before any network call, because getUserData and the downloads call pg.show().
        pg = new ProgressDialog(this);
        pg.setMessage("Loading..");
        pg.setCancelable(false);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        backgroundImage = findViewById(R.id.backgroundImage);
        profile_image = findViewById(R.id.profile_image);
        followersText = findViewById(R.id.followersText);
        followingText = findViewById(R.id.followingText);
        followersValue = findViewById(R.id.followersValue);
        followingValue = findViewById(R.id.followingValue);
        about_meTextHeading = findViewById(R.id.about_meTextHeading);
        about_me = findViewById(R.id.about_me);
        account_info_text = findViewById(R.id.account_info_text);
        userName = findViewById(R.id.userName);
        fromText = findViewById(R.id.fromText);
        follow_button = findViewById(R.id.follow_button);
        recyclerView = findViewById(R.id.recycler_view);
        seeAll = findViewById(R.id.seeAll);
        postsText = findViewById(R.id.postsText);
        // Stays hidden until setLayout sees at least one story.
        postsText.setVisibility(View.INVISIBLE);
        myApplication = MyApplication.getInstance();
        // Lazily creates the shared Retrofit interface and preferences, in case this screen is the
        // first to need them. Every request below goes through MyApplication.apiInterface.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }

        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(this);
        }
        follow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFollowRequest();
            }
        });
        // Opens the full list only when six or more stories are loaded. Six is the count
        // getPostsData passes to getStories, and it is the same threshold used to make this button
        // visible.
        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!authorBreakUpStories.isEmpty()) {
                    if (authorBreakUpStories.size() >= 6) {
                        startActivity(new Intent(ViewAuthorProfileActivity.this, AuthorAllStories.class).putExtra("author_email", email_id));
                    }
                }
            }
        });
        // Any exception in this block is swallowed, for example null extras, an index out of range
        // or a missing map key. Whatever was assigned before the throw is kept; a throw on the
        // first read leaves email_id null.
        try {
            Intent i = getIntent();
            // The email is read before the story lookup, so a failed lookup below still leaves the
            // profile loadable.
            email_id = i.getExtras().getString("author_email");
            pos = i.getExtras().getInt("pos");
            fragName = i.getExtras().getString("fragName");
            // Each source screen keeps its own list in MyApplication, and pos indexes that list.
            // Starting SplashActivity on an empty list does not end this screen, so loading
            // continues below. A story not found here stays null, and a follow then updates only
            // the profile.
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
                // Unlike the other branches, the notifications list travels in the intent itself
                // as a parcelable extra rather than living in MyApplication.
                ArrayList<UserNotificationsModel> userNotificationsModelArrayList = i.getParcelableArrayListExtra("list");
                if (userNotificationsModelArrayList != null && !userNotificationsModelArrayList.isEmpty()) {
                    userBreakUpStories = userNotificationsModelArrayList.get(pos).getUserBreakUpStories();
                } else {
                    startActivity(new Intent(this, SplashActivity.class));
                }
            } else {
                // Any other name is used as a category key in the shared category map.
                if (MyApplication.categoryBreakupStringArrayListHashMap != null && !MyApplication.categoryBreakupStringArrayListHashMap.isEmpty()) {
                    userBreakUpStories = MyApplication.categoryBreakupStringArrayListHashMap.get(fragName).get(pos);
                } else {
                    startActivity(new Intent(this, SplashActivity.class));
                }
            }
        } catch (Exception ex) {

        }
        // A cached profile avoids a network call. Otherwise getUserData fetches the profile and
        // calls setValues from its callback.
        if (MyApplication.authorProfilesList.containsKey(email_id)) {
            setValues(MyApplication.authorProfilesList.get(email_id));
        } else {
            getUserData();

        }
    }

    /**
     * Fills the views from a profile. Images are looked up in bitmapsList by their relative path
     * and downloaded only on a miss, and each missing image starts its own request. The author's
     * stories come from the shared map or from getPostsData.
     */
    private void setValues(UserModel userModel) {
        // "".equals(null) is false, so a null photo path also skips this block even though the
        // null test comes second.
        if (!"".equals(userModel.getUser_photo()) && userModel.getUser_photo() != null) {
            if (MyApplication.bitmapsList.containsKey(userModel.getUser_photo())) {
                profile_image.setImageBitmap(MyApplication.bitmapsList.get(userModel.getUser_photo()));
            } else {
                downloadImage(userModel.getUser_photo());
            }
        }
        if (!"".equals(userModel.getUser_profile_background()) && userModel.getUser_profile_background() != null) {
            if (MyApplication.bitmapsList.containsKey(userModel.getUser_profile_background())) {
                backgroundImage.setBackground(new BitmapDrawable(MyApplication.bitmapsList.get(userModel.getUser_profile_background())));
            } else {
                downloadBackgroundImage(userModel.getUser_profile_background());
            }
        }


        userName.setText(userModel.getUser_name());
        // Counts are shown verbatim as strings; sendFollowRequest later parses them back from
        // these views.
        followersValue.setText(userModel.getUser_followers());
        followingValue.setText(userModel.getUser_following());
        if (!"".equals(userModel.getAbout_user()) && userModel.getAbout_user() != null) {
            about_me.setText(userModel.getAbout_user());
        } else {
            about_me.setText("Not Mentioned");
        }
        // Both fields equal to "N" hides the line. If only one is "N" it still shows, so a city
        // with state "N" reads "<city>, N".
        if ("N".equals(userModel.getUser_city()) && "N".equals(userModel.getUser_state())) {
            fromText.setVisibility(View.INVISIBLE);
        } else {
            fromText.setText(userModel.getUser_city() + ", " + userModel.getUser_state());
        }
        // Cached stories are reused directly; See All becomes visible at six or more.
        if (MyApplication.authorBreakupStringArrayListHashMap.containsKey(email_id)) {
            authorBreakUpStories = MyApplication.authorBreakupStringArrayListHashMap.get(email_id);
            if (authorBreakUpStories.size() >= 6) {
                seeAll.setVisibility(View.VISIBLE);
            } else {
                seeAll.setVisibility(View.INVISIBLE);
            }
            setLayout();
        } else {
            getPostsData();
        }
        // Follow state is checked only when the current user has at least one following or
        // follower. MyApplication.userModel must be set, and its counts must parse as integers.
        // Otherwise the button keeps its initial look.
        if ((Integer.parseInt(MyApplication.userModel.getUser_following()) > 0
                || Integer.parseInt(MyApplication.userModel.getUser_followers()) > 0)) {

            // userFollowsData is keyed by the followed author's email; sendFollowRequest adds and
            // removes entries as the state changes.
            if (MyApplication.userFollowsData.containsKey(email_id)) {
                follow_button.setText("Following");
                follow_button.setBackground(getResources().getDrawable(R.drawable.button_bg_white_curves));
                follow_button.setTextColor(getResources().getColor(R.color.black));
            }

        }
    }

    /**
     * Sends one "send_follow" request with the current user's and the author's emails, and the
     * reply text picks the branch. "Inserted Successfully" is treated as a new follow. "Updated
     * Successfully" is read as a follow when the button still says Follow and as an unfollow
     * otherwise.
     */
    private void sendFollowRequest() {
        Call<UserFollowsData> userFollowsDataCall = MyApplication.apiInterface.sendFollowRequest("send_follow", MyApplication.userModel.getUser_email(), email_id);
        userFollowsDataCall.enqueue(new Callback<UserFollowsData>() {
            @Override
            public void onResponse(Call<UserFollowsData> call, Response<UserFollowsData> response) {
                if (response.body() != null) {
                    if ("Inserted Successfully".equals(response.body().getResponse())) {
                        // Counts are kept as strings and bumped by parsing the displayed text, so
                        // "12" becomes "13". The new value is copied into the opened story, if
                        // one was found, the cached author profile and the current user's
                        // following count.
                        // Non-numeric text throws NumberFormatException.
                        followersValue.setText("" + (Integer.parseInt(followersValue.getText().toString()) + 1));
                        if (userBreakUpStories != null)
                            userBreakUpStories.setAuthor_followers_count(followersValue.getText().toString());
                        // Relies on the profile being cached under email_id, which holds once
                        // setValues has run from either path in onCreate.
                        MyApplication.authorProfilesList.get(email_id).setUser_followers(followersValue.getText().toString());
                        MyApplication.userModel.setUser_following("" + (Integer.parseInt(MyApplication.userModel.getUser_following()) + 1));
                        follow_button.setText("Following");
                        follow_button.setBackground(getResources().getDrawable(R.drawable.button_bg_white_curves));
                        follow_button.setTextColor(getResources().getColor(R.color.black));
                        // This entry makes setValues show Following the next time this author is
                        // opened.
                        MyApplication.userFollowsData.put(email_id, "Following");
                    } else if ("Updated Successfully".equals(response.body().getResponse())) {
                        // The button text is the only record of the current direction, so the
                        // comparison ignores case.
                        if ("Follow".equalsIgnoreCase(follow_button.getText().toString())) {
                            followersValue.setText("" + (Integer.parseInt(followersValue.getText().toString()) + 1));
                            if (userBreakUpStories != null)
                                userBreakUpStories.setAuthor_followers_count(followersValue.getText().toString());

                            MyApplication.authorProfilesList.get(email_id).setUser_followers(followersValue.getText().toString());
                            MyApplication.userModel.setUser_following("" + (Integer.parseInt(MyApplication.userModel.getUser_following()) + 1));
                            follow_button.setText("Following");
                            follow_button.setBackground(getResources().getDrawable(R.drawable.button_bg_white_curves));
                            follow_button.setTextColor(getResources().getColor(R.color.black));
                            MyApplication.userFollowsData.put(email_id, "Following");
                        } else {
                            follow_button.setText("Follow");
                            // Unfollow with a positive follower count, e.g. "13": the author's
                            // count drops to "12", the current user's following count drops by
                            // one, and the cached profile and opened story take the new value.
                            // Each decrement is floored at 0.
                            if (Integer.parseInt(followersValue.getText().toString()) > 0) {
                                followersValue.setText(Integer.parseInt(followersValue.getText().toString()) > 0 ? "" + (Integer.parseInt(followersValue.getText().toString()) - 1) : "0");
                                MyApplication.userModel.setUser_following(Integer.parseInt(MyApplication.userModel.getUser_following()) > 0 ? "" + (Integer.parseInt(MyApplication.userModel.getUser_following()) - 1) : "0");
                                MyApplication.authorProfilesList.get(email_id).setUser_followers(followersValue.getText().toString());
                                if (userBreakUpStories != null)
                                    userBreakUpStories.setAuthor_followers_count(followersValue.getText().toString());
                            } else {
                                // When the shown follower count is already 0, the decrement goes
                                // to the following count on screen and to the current user's
                                // follower count instead, each floored at 0, e.g. following "4"
                                // becomes "3".
                                followingValue.setText(Integer.parseInt(followingValue.getText().toString()) > 0 ? "" + (Integer.parseInt(followingValue.getText().toString()) - 1) : "0");
                                MyApplication.userModel.setUser_followers(Integer.parseInt(MyApplication.userModel.getUser_followers()) > 0 ? "" + (Integer.parseInt(MyApplication.userModel.getUser_followers()) - 1) : "0");
                                MyApplication.authorProfilesList.get(email_id).setUser_following(followingValue.getText().toString());
                            }
                            // Removing the entry stops setValues from showing Following on a later
                            // visit; the button colours are reset to the unfollowed look.
                            MyApplication.userFollowsData.remove(email_id);
                            follow_button.setBackground(getResources().getDrawable(R.drawable.button_bg_curves));
                            follow_button.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else if ("Sorry You Can't Send Request".equals(response.body().getResponse())) {
                        // The server refusal is shown with the same text it returned.
                        myApplication.showMessage("Sorry You Can't Send Request");
                    } else {
                        myApplication.showMessage("Failed To Send Request! Please Try Again");
                    }
                } else {
                    myApplication.showMessage("Failed To Send Request! Please Try Again");
                }
            }

            @Override
            public void onFailure(Call<UserFollowsData> call, Throwable t) {
                myApplication.showMessage("Failed To Send Request! Please Try Again");
            }
        });
    }

    /**
     * Requests a "single_row" from "user_registration" where "user_email" equals email_id. The
     * dialog covers the request and is dismissed in both callbacks.
     */
    public void getUserData() {
        pg.show();
        Call<UserModel> call = MyApplication.apiInterface.getUserData("single_row", "user_registration", "", "", "user_email", email_id);
        call.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.body() != null) {
                    UserModel userModel = response.body();
                    // Cached under the email the server returned, which is the key that onCreate
                    // and sendFollowRequest later look up as email_id.
                    MyApplication.authorProfilesList.put(userModel.getUser_email(), userModel);
                    setValues(userModel);
                } else {
                    // With no body nothing is cached or filled, so the screen stays blank apart
                    // from the message.
                    myApplication.showMessage("Response is Null");
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
                myApplication.showMessage("Something Went Wrong! Please Try Again ");
            }
        });
    }

    /**
     * Loads every follow record for the current user, taking the email from userModel or, if that
     * is null, from preferences. Records sent by the saved email go to userFollowingData, keyed by
     * receiver; all others go to userFollowersData, keyed by sender. A first element saying "No
     * Data Found" counts as no data, and failures are ignored.
     */
    private void getFollowsData() {
        Call<List<UserFollowsData>> userFollowDataCall = MyApplication.apiInterface.getUserFollowData("get_follow_data", "user_following", "", "", MyApplication.userModel != null ? MyApplication.userModel.getUser_email() : MyApplication.preferencesConfig.readEmail());
        userFollowDataCall.enqueue(new Callback<List<UserFollowsData>>() {
            @Override
            public void onResponse(Call<List<UserFollowsData>> call, Response<List<UserFollowsData>> response) {
                if (response.body() != null && !response.body().isEmpty() && !"No Data Found".equals(response.body().get(0).getResponse())) {
                    for (UserFollowsData userFollowsDataTemp : response.body()) {
                        if (MyApplication.preferencesConfig.readEmail().equals(userFollowsDataTemp.getFollow_sent_user_email_id())) {
                            MyApplication.userFollowingData.put(userFollowsDataTemp.getFollow_recieved_user_email_id(), userFollowsDataTemp);
                        } else {
                            MyApplication.userFollowersData.put(userFollowsDataTemp.getFollow_sent_user_email_id(), userFollowsDataTemp);
                        }
                    }
                    // Set only after at least one record was stored, so an empty or failed load
                    // leaves the status unchanged.
                    MyApplication.follow_data_status = "Data Found";
                }
            }

            @Override
            public void onFailure(Call<List<UserFollowsData>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows Following if the author appears in either map, so being followed by the author also
     * counts. It never resets the button to Follow.
     */
    private void setFollowTextValues() {
        if (MyApplication.userFollowingData.containsKey(email_id) || MyApplication.userFollowersData.containsKey(email_id)) {
            follow_button.setText("Following");
            follow_button.setBackground(getResources().getDrawable(R.drawable.button_bg_white_curves));
            follow_button.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void getPostsData() {
        // Asks "user_breakup_stories" for the author's stories filtered on "story_user_email",
        // with count "6" and order "story_id desc", so the newest come first. The current user's
        // saved email is sent too.
        Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", "6", "story_id desc", "story_user_email", email_id, MyApplication.preferencesConfig.readEmail());
        userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
            @Override
            public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.body() != null) {
                    if (!response.body().isEmpty()) {
                        authorBreakUpStories = (ArrayList<UserBreakUpStories>) response.body();
                        if (authorBreakUpStories.size() >= 6) {
                            seeAll.setVisibility(View.VISIBLE);
                        } else {
                            seeAll.setVisibility(View.INVISIBLE);
                        }
                        // An author list already in the shared map is kept rather than
                        // overwritten.
                        if (!MyApplication.authorBreakupStringArrayListHashMap.containsKey(email_id)) {
                            MyApplication.authorBreakupStringArrayListHashMap.put(email_id, authorBreakUpStories);
                        }
                        setLayout();
                    } else {
                        // An empty result leaves postsText hidden and the list unbound.
                        Toast.makeText(ViewAuthorProfileActivity.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewAuthorProfileActivity.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
                Toast.makeText(ViewAuthorProfileActivity.this, "Something Went Wrong! Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called with either the cached or the fetched list. It builds a fresh adapter over
     * authorBreakUpStories each time, so the adapter always shows the list this field holds at the
     * call.
     */
    private void setLayout() {
        if (!authorBreakUpStories.isEmpty()) {
            postsText.setVisibility(View.VISIBLE);
        }
        adapter = new AuthorStoriesAdapter(this, authorBreakUpStories, email_id);
        recyclerView.setAdapter(adapter);
        // A horizontal linear layout shows the stories as one scrolling row under the profile.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the relative path to a fixed base URL and decodes the body into a bitmap. The bitmap
     * is cached under the same relative path that setValues looks up. A failed or empty response
     * leaves the placeholder image and only dismisses the dialog.
     */
    public void downloadImage(String imageUrl) {
        pg.show();
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    profile_image.setImageBitmap(tmp_bitmap);
                    MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
            }
        });
    }

    /**
     * Same flow as downloadImage, but the bitmap is wrapped in a BitmapDrawable and set as the
     * header background.
     */
    public void downloadBackgroundImage(String imageUrl) {
        pg.show();
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    backgroundImage.setBackground(new BitmapDrawable(tmp_bitmap));
                    MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
