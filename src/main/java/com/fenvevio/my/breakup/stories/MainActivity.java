/*
 * Hosts the app's five bottom-navigation tabs and swaps a fresh fragment into frame_container for
 * each selection. It keeps its own list of visited tab positions so the back key walks back
 * through them. A stored email equal to "User" marks guest mode, in which the my-stories,
 * notifications and profile tabs, search and settings open a login prompt instead. onCreate fills
 * the shared MyApplication API client and preferences if unset, fetches the signed-in user's
 * record, and picks the starting tab from the "fragPosition" extra. The cached user record feeds
 * the notification badge and gates the settings screen.
 */
package com.fenvevio.my.breakup.stories;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.fenvevio.my.breakup.stories.Activities.BreakUpStoryLoginActivity;
import com.fenvevio.my.breakup.stories.Activities.SearchActivity;
import com.fenvevio.my.breakup.stories.Activities.SettingScreenActivity;
import com.fenvevio.my.breakup.stories.Activities.StoryPost;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.Fragments.CategoriesFragment1;
import com.fenvevio.my.breakup.stories.Fragments.MyStoriesFragment;
import com.fenvevio.my.breakup.stories.Fragments.NotificationsFragment;
import com.fenvevio.my.breakup.stories.Fragments.ProfileFragment;
import com.fenvevio.my.breakup.stories.Fragments.StoriesFragment;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;

import java.io.File;
import java.util.ArrayList;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {


    BottomNavigationViewEx bnve;
    FloatingActionButton postStory,fab;
    Fragment fragment;
    Menu menu;
    /**
     * Tab index read from the "fragPosition" extra in onCreate.
     */
    int fragPosition=0;
    /**
     * Last tab position pushed onto backStackList, or -1 until the first push; handleBackPress
     * exits only when it is 0 and the list has emptied.
     */
    int previous_position=-1;
    boolean internet = true;
    MyApplication myApplication=null;
    FrameLayout dataLayout, noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    ProgressDialog pg;
    Badge badge;
    /**
     * Tab positions 0 to 4 in visit order, with the last entry being the tab now shown; repeats
     * are kept, so visiting home, categories, home gives [0, 1, 0].
     */
    ArrayList<Integer> backStackList = new ArrayList<>();
    /**
     * True for ordinary selections, which push the new tab. handleBackPress sets it false before
     * reselecting, so the listener skips one push and sets it back to true.
     */
    boolean click=true;

    private void dissmissProgressDialouge() {
        if (pg != null) {
            pg.dismiss();
        }
    }
    /**
     * Reuses the dialog built in onCreate when it exists; the else branch builds one only if pg
     * was never set.
     */
    private void showProgressDialouge()
    {
        if (pg != null)
        {
            pg.show();
        } else
        {
            pg = new ProgressDialog(MainActivity.this);
            pg.setMessage("loading..");
            pg.setCancelable(false);
            pg.show();
        }
    }
    /**
     * Restarts this activity with its current intent and no transition animation, so onCreate runs
     * again on a new instance with an empty backStackList.
     */
    private void refreshLayout() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myApplication = MyApplication.getInstance();


        // These MyApplication statics are shared beyond this screen, so each is created only while
        // still null and survives restarts of this activity.
        if (MyApplication.apiInterface==null)
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (MyApplication.preferencesConfig==null)
            MyApplication.preferencesConfig= new PreferencesConfig(MainActivity.this);

        // Built here so that getUserData below finds pg and only shows it.
        pg = new ProgressDialog(MainActivity.this);
        pg.setMessage("Loading..");
        pg.setCancelable(false);

        // A stored email of "User" means guest mode; any other value counts as signed in, and that
        // user's record is fetched once and cached in MyApplication.userModel.
        if (!"User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
            MyApplication.preferencesConfig.writeGuestLoginModeStatus(false);
            if (MyApplication.userModel==null){
                getUserData();
            }
        }

        bnve = findViewById(R.id.bnve);
        bnve.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        bnve.enableAnimation(true);
        bnve.enableShiftingMode(false);
        bnve.enableItemShiftingMode(false);
        bnve.setTextVisibility(false);
        postStory = findViewById(R.id.postStory);
        postStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a login; a guest only gets a toast.
                if (MyApplication.preferencesConfig.readLoginStatus()){
                    startActivity(new Intent(MainActivity.this, StoryPost.class));
                }
                else{
                    showMessage("Please login to share your story");
                }
            }
        });
       // Index 3 is the notifications tab. Without user data loaded yet, getUserData adds the
       // badge once the data arrives.
       if (MyApplication.userModel!=null) {
           // notification_icon_status decides whether the badge appears at all; the count comes
           // from the cached user record.
           if (MyApplication.notification_icon_status) {
               addBadgeAt(3, MyApplication.userModel.getNotifications_count());
           }
       }
        fab=findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is the my-stories tab, so this goes through that branch of the listener,
                // including its guest login check.
                bnve.setCurrentItem(2);
                fab.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            }
        });

        // With no extras bundle, getExtras() is null, and the catch shows home directly and
        // records 0. A bundle without the key makes getInt give 0, selecting home. Otherwise
        // setCurrentItem runs the listener, which loads and pushes that tab.
        try {
            Intent i = getIntent();
            fragPosition = i.getExtras().getInt("fragPosition");
            // Removed from the same intent that refreshLayout later restarts with, so a restart
            // does not carry this tab again.
            getIntent().removeExtra("fragPosition");
            bnve.setCurrentItem(fragPosition);
        }catch (Exception e){


            loadFragment(new StoriesFragment());
            previous_position=0;
            backStackList.add(previous_position);


        }
    }

    /**
     * Binds a new badge showing number to the nav item at position and keeps it in badge for the
     * notifications branch to hide. For example, addBadgeAt(3, 5) puts 5 on the notifications tab.
     */
    private Badge addBadgeAt(int position, int number) {
        //add new Badge
      badge = new QBadgeView(this)
                .setBadgeNumber(number)
                .setGravityOffset(15, 1, true)
                .bindTarget(bnve.getBottomNavigationItemView(position))
                .setBadgeBackgroundColor(getResources().getColor(R.color.colorPrimary));
          return badge;
    }
    private void getUserData() {

        /**show progress dialouge */
        showProgressDialouge();
        // The request runs asynchronously; the dialog shown above stays up until one of the two
        // callbacks below dismisses it.
        Call<UserModel> call = MyApplication.apiInterface.getUserData("user_login_data", "user_registration", "", "", "user_email", MyApplication.preferencesConfig.readEmail());
        call.enqueue(new retrofit2.Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                dissmissProgressDialouge();
                // A null body leaves userModel null, so the settings item later shows the
                // connection toast. The badge is added here because onCreate skipped it while
                // userModel was null.
                if (response.body() != null) {
                    MyApplication.userModel = response.body();
                    if (MyApplication.notification_icon_status) {
                        addBadgeAt(3, MyApplication.userModel.getNotifications_count());
                    }
                    if (Integer.parseInt(MyApplication.userModel.getUser_followers()) <= 0 && Integer.parseInt(MyApplication.userModel.getUser_following()) > 0) {
                    }

                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                // userModel stays null, so the next onCreate, for example after refreshLayout,
                // fetches it again.
                dissmissProgressDialouge();
            }
        });
    }
    private void showMessage(String _msg)
    {
        Toast.makeText(MainActivity.this,_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of the five branches returns true, so the tapped item shows as selected even when a
     * guest gets the login prompt instead of a fragment.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean selected = false;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                {
                    // Home is pushed, and then refreshLayout restarts the activity, whose new
                    // instance begins with its own empty list.
                    if (click) {
                        previous_position=0;
                        backStackList.add(previous_position);

                    } else click=true;

                    fragment = new StoriesFragment();
                    loadFragment(fragment);
                    fab.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorGray), PorterDuff.Mode.SRC_IN);
                    postStory.setVisibility(View.VISIBLE);
                    selected = true;
                    refreshLayout();
                    break;
                }
                case R.id.navigation_dashboard:
                    fragment = new CategoriesFragment1();
                    loadFragment(fragment);
                    if (click) {
                        previous_position=1;
                        backStackList.add(previous_position);

                    } else click=true;

                    fab.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorGray), PorterDuff.Mode.SRC_IN);
                    postStory.setVisibility(View.VISIBLE);
                    selected = true;
                    break;
                case R.id.navigation_my_stories:
                    fab.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    postStory.setVisibility(View.VISIBLE);
                    // A guest gets the prompt and nothing is pushed, so backStackList still ends
                    // with the tab shown before the tap.
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        loginAlert("Sorry You Need To Login Or Register To View My Stories");
                        selected = true;
                    }
                    else {

                        if (click) {
                            previous_position=2;
                            backStackList.add(previous_position);

                        } else click=true;

                        fragment = new MyStoriesFragment();
                        loadFragment(fragment);

                        selected = true;
                    }
                    break;
                case R.id.navigation_notifications:
                    fab.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorGray), PorterDuff.Mode.SRC_IN);
                    postStory.setVisibility(View.VISIBLE);
                    //if user has opened notifications
                    if (badge!=null)
                        badge.hide(true);
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        loginAlert("Sorry You Need To Login Or Register To View Notifications");
                        selected = true;
                    }
                    else {

                        if (click) {
                            previous_position=3;
                            backStackList.add(previous_position);
                        } else click=true;

                        fragment = new NotificationsFragment();
                        loadFragment(fragment);
                        selected = true;
                    }
                    break;
                case R.id.navigation_user_profile:
                    fab.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorGray), PorterDuff.Mode.SRC_IN);
                    // Only the profile tab hides the post button; every other branch makes it
                    // visible again.
                    postStory.setVisibility(View.INVISIBLE);

                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        loginAlert("Sorry You Need To Login Or Register To View User Profile");
                        selected = true;
                    }
                    else {

                        if (click) {
                            previous_position=4;
                            backStackList.add(previous_position);
                        } else click=true;

                        fragment = new ProfileFragment();
                        loadFragment(fragment);
                        selected = true;
                    }
                    break;
            }
            return selected;
        }
    };



    /**
     * Each call replaces the container's fragment and also records the transaction on the fragment
     * manager's back stack. onBackPressed never calls super, so backStackList alone drives tab
     * history.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack("my_fragment");

        transaction.commit();
    }
    /**
     * Shows the login_alert dialog with the given text; No only dismisses it. The text "exit"
     * turns it into an exit confirmation whose Yes ends the process; any other text makes Yes open
     * the login screen.
     */
    private void loginAlert(String alert) {


        AlertDialog.Builder alertDialog;
        TextView headingText,loginAlertText,loginAlertYes,loginAlertNo;
            alertDialog = new AlertDialog.Builder(MainActivity.this,R.style.DialogTheme);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.login_alert, null);
            alertDialog.setView(dialogView);
            headingText = dialogView.findViewById(R.id.headingText);
            loginAlertText = dialogView.findViewById(R.id.loginAlertText);
            loginAlertYes = dialogView.findViewById(R.id.loginAlertYes);
            loginAlertNo = dialogView.findViewById(R.id.loginAlertNo);
            final AlertDialog alertDialog1 = alertDialog.create();
            /**show our dialoage*/
            alertDialog1.show();

            if ("exit".equalsIgnoreCase(alert)){

                headingText.setText("Exiting Alert");
                loginAlertText.setText("Are You Sure, You Want to Exit From App ?");
            }
            else {

                loginAlertText.setText(alert);
            }


            loginAlertNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog1.dismiss();

                }
            });
            loginAlertYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ("exit".equalsIgnoreCase(alert)){
                        // Sends the task to the background, then kills the process and exits the
                        // VM.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                    else {

                        startActivity(new Intent(MainActivity.this, BreakUpStoryLoginActivity.class));
                    }
                }
            });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only this method sets the menu field.
        this.menu = menu;

        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.search) {

            if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                loginAlert("Sorry You Need To Login Or Register To Search");
                return true;
            }
            else {

                // This activity is finished before SearchActivity starts, so it is no longer in
                // the task behind the search screen.
                finish();
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        }
        if (item.getItemId() == R.id.settings) {


            if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                loginAlert("Sorry You Need To Login Or Register To View Settings");
                return true;
            }
            else if (MyApplication.userModel == null) {
                // The settings screen shows userModel, which a failed getUserData leaves null.
                showMessage("Please Check Your Internet Connection");
            }
            else {

                startActivity(new Intent(MainActivity.this, SettingScreenActivity.class));
            }
        }

        // The signed-in search and settings paths also end here; only the two guest branches
        // return true early.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour and the fragment manager's back stack
        // are bypassed.
        handleBackPress();

    }

    /**
     * Pops the current tab, then shows the one beneath it. The list holds the current tab, as
     * onCreate and every listener branch push one, except after a start on a tab that a guest may
     * not open, which pushes nothing. When only home remains and is popped, the app exits;
     * otherwise, and when nothing was pushed, it falls back to home.
     */
    private void handleBackPress() {
        if (!backStackList.isEmpty())
            backStackList.remove(backStackList.size() - 1);
        if (backStackList.isEmpty()) {

            // previous_position still holds the last tab pushed, so a value of 0 means home was
            // the bottom entry.
            if (previous_position==0){

                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }else {
                // click stays true, so reselecting home pushes 0 again.
                click=true;
                bnve.setCurrentItem(0);
            }
        } else {
            // With [0, 1, 3], back pops 3 and reselects 1 with click false, leaving [0, 1]. Back
            // again pops 1 and reselects 0, whose branch then restarts the activity.
            int position = backStackList.get(backStackList.size() - 1);
            click = false;
            bnve.setCurrentItem(position);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cache cleanup errors are only logged, so they cannot disturb destruction.
            trimCache();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes the app cache directory to MyApplication.deleteDir when it exists and is a directory;
     * any exception from that call is swallowed.
     */
    public void trimCache() {
        try {
            File dir = getCacheDir();
            if (dir != null && dir.isDirectory()) {
                MyApplication.deleteDir(dir);
            }
        }
        catch (Exception e) {

        }
    }
}
