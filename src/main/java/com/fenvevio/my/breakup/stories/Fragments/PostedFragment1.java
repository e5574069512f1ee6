/*
 * Shows the signed-in user's posted break-up stories as a column of cards in a ScrollView, fetched
 * ten at a time from the backend through Retrofit. onCreateView binds the views and calls
 * checkConnectionns, which either shows an offline screen or starts getStoriesData. The first page
 * replaces MyApplication's shared posted list, and later pages are appended when a scroll listener
 * sees the bottom of the ScrollView. setStoriesData inflates one card per new story, and the
 * download helpers and makeRound fill in pictures through the bitmap cache in MyApplication.
 */
package com.fenvevio.my.breakup.stories.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Activities.StoryActivity;
import com.fenvevio.my.breakup.stories.Adapters.HomeCategoriesAdapter;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostedFragment1 extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView categoriesRecyclerView;

    HomeCategoriesAdapter categoriesAdapter;

    LinearLayout listData;
    ScrollView scrollView;
    ProgressDialog pg;
    ProgressBar loadingProgress;
    FrameLayout dataLayout, noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;
    TextView upperText, storiesHeadingText;

    /**
     * internet records the result of the last connectivity check. data becomes true once a first
     * page has been shown, which keeps checkConnectionns from requesting it again, and turns false
     * on every empty or failed first-page reply.
     */
    boolean internet = true, data = false;
    /**
     * Last bitmap decoded by either download callback. Both callbacks write this one field, so it
     * only holds a meaningful value inside the callback that just set it.
     */
    Bitmap tmp_bitmap;

    /**
     * Every story loaded so far, in display order. After the first page it is the same ArrayList
     * object as MyApplication.postedUserBreakUpStoriesArrayList, so later pages appended with
     * addAll grow that shared list too. Its size is the offset for the next request.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    /**
     * Number of pages loaded. It is also the String key for each page in
     * postedUserBreakUpStoriesArrayListHashMap: "0" for the first page, "1" for the next, and so
     * on.
     */
    int count = 0;
    MyApplication myApplication = null;

    /**
     * Ids of the stories from the first page, in the order the server returned them.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();

    /**
     * True while a footer spinner sits at the end of listData and a page load is pending. The
     * scroll listener starts no other load until it is cleared.
     */
    boolean loadBool = false;

    public PostedFragment1() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the fragment's argument Bundle under ARG_PARAM1 and ARG_PARAM2.
     * Android keeps that Bundle when it recreates the fragment.
     */
    public static PostedFragment1 newInstance(String param1, String param2) {
        PostedFragment1 fragment = new PostedFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.latest_fragment1, container, false);

        myApplication = MyApplication.getInstance();

        // The Retrofit interface and the preferences live in static fields of MyApplication that
        // are shared across screens. Each is created here only if it is still null, so the
        // requests below can rely on both.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient()
                    .create(ApiInterface.class);
        }

        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(
                    getContext());
        }

        categoriesRecyclerView = (RecyclerView) v
                .findViewById(R.id.categoriesRecyclerView);

        listData = v.findViewById(R.id.listData);
        loadingProgress = (ProgressBar) v
                .findViewById(R.id.loadingProgress);
        dataLayout = v.findViewById(R.id.dataLayout);
        noDataLayout = v.findViewById(R.id.noDataLayout);
        noDataImage = v.findViewById(R.id.noDataImage);
        noDataText = v.findViewById(R.id.noDataText);
        retryBtn = v.findViewById(R.id.retryBtn);
        scrollView = v.findViewById(R.id.scrollView);

        // The view starts in the data state. checkConnectionns and the request callbacks swap the
        // two layouts when offline or when nothing comes back.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        // Retry reruns the connection check, which fetches the first page again only while data is
        // still false.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });

        // Load the next page once the list is scrolled to the bottom
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (scrollView != null) {
                            View view = scrollView.getChildAt(scrollView
                                    .getChildCount() - 1);

                            // diff is how far the bottom of the ScrollView's last child, plus
                            // bottom padding, lies below the visible bottom edge. For example, a
                            // child ending at 2000 with padding 0, a view height of 800 and a
                            // scrollY of 1200 gives 2000 - 2000 = 0, meaning the user has reached
                            // the end.
                            int diff = (view.getBottom() + scrollView
                                    .getPaddingBottom())
                                    - (scrollView.getHeight() + scrollView
                                    .getScrollY());

                            // More stories load only when the end is reached, at least one card is
                            // present and no load is pending. The spinner is added as the last
                            // child before the request, because every completion path removes the
                            // last child of listData to take it away again.
                            if (diff == 0 && listData.getChildCount() > 0 && !loadBool) {
                                View tempView = LayoutInflater.from(getContext())
                                        .inflate(R.layout.progress_bar, null);
                                listData.addView(tempView);

                                getStoriesData();

                                loadBool = true;
                            }
                        }
                    }
                });

        // A pager can destroy this view and build a new one on the same instance; the new empty
        // list loads again from the first page.
        data = false;
        count = 0;
        checkConnectionns();

        return v;
    }


    /**
     * Chooses between loading and the offline screen using ConnectivityReceiver.isConnected().
     * When connected, it shows the data layout with its spinner and requests the first page only
     * if none has been shown yet. Otherwise it shows the wifi image, the "No Internet Connection"
     * text and a short toast. It must run after onCreateView has bound the views it touches.
     */
    public void checkConnectionns() {

        if (ConnectivityReceiver.isConnected()) {

            internet = true;

            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            if (!data) {

                getStoriesData();

            }
        } else {
            internet = false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(),
                    "Please Check Your Internet Connection", Toast.LENGTH_SHORT)
                    .show();
        }
    }


    /**
     * Requests one page of the user's posted stories. With count at 0 it asks for ten stories,
     * passing "story_id desc" as the sort argument and the signed-in user's email and "Active" as
     * filters. Otherwise it asks for the ten after those already loaded, or only removes the
     * footer spinner when no request is made. Requests run on Retrofit's queue and report through
     * callbacks, so the method returns before any data arrives.
     */
    private void getStoriesData() {
        try {
            if (count == 0) {
                final Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface
                        .getPostedStories("get_user_saved_or_posted_list",
                                "user_breakup_stories", "10", "story_id desc",
                                "story_user_email", MyApplication.userModel.getUser_email(), "Active", MyApplication.userModel.getUser_email());

                userBreakUpStoriesListCall
                        .enqueue(new Callback<List<UserBreakUpStories>>() {
                            @Override
                            public void onResponse(
                                    Call<List<UserBreakUpStories>> call,
                                    Response<List<UserBreakUpStories>> response) {

                                if (pg != null) {
                                    pg.dismiss();
                                }
                                // The reply can arrive after the fragment has left its activity.
                                // getResources would then throw, so the callback stops here once
                                // pg has been handled.
                                if (!isAdded()) return;

                                // A null body, an empty list, or a list whose first item has the
                                // response field "No Data Found" all end on the no-data screen.
                                // data is set to false in each case, so Retry or a rebuilt view
                                // fetches again.
                                if (response.body() != null) {
                                    if (!response.body().isEmpty()) {
                                        if (!"No Data Found".equals(response
                                                .body().get(0).getResponse())) {
                                            loadingProgress.setVisibility(View.INVISIBLE);

                                            data = true;

                                            // The first page becomes the shared posted list and
                                            // page "0" of the page map. This fragment keeps the
                                            // same object in userBreakUpStoriesArrayListTemp,
                                            // which setStoriesData uses as its loop bound.
                                            MyApplication.postedUserBreakUpStoriesArrayList = (ArrayList<UserBreakUpStories>) response.body();
                                            MyApplication.postedUserBreakUpStoriesArrayListHashMap.put(String.valueOf(count), MyApplication.postedUserBreakUpStoriesArrayList);
                                            userBreakUpStoriesArrayListTemp = MyApplication.postedUserBreakUpStoriesArrayList;

                                            for (UserBreakUpStories u : response.body()) {
                                                storyIdList.add(u.getStory_id());
                                            }

                                            // count is raised before setStoriesData, so a later
                                            // scroll load sees a non-zero count and asks for the
                                            // next page instead.
                                            count++;

                                            setStoriesData(response.body());

                                        } else {
                                            data = false;

                                            noDataLayout
                                                    .setVisibility(View.VISIBLE);
                                            dataLayout
                                                    .setVisibility(View.INVISIBLE);
                                            noDataImage
                                                    .setImageDrawable(getResources()
                                                            .getDrawable(
                                                                    R.drawable.ic_no_data_icon));
                                            noDataText
                                                    .setText("No Data Found");
                                        }

                                    } else {
                                        data = false;
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        dataLayout.setVisibility(View.INVISIBLE);
                                        noDataImage
                                                .setImageDrawable(getResources()
                                                        .getDrawable(
                                                                R.drawable.ic_no_data_icon));
                                        noDataText.setText("No Data Found");
                                    }
                                } else {
                                    data = false;
                                    noDataLayout
                                            .setVisibility(View.VISIBLE);
                                    dataLayout
                                            .setVisibility(View.INVISIBLE);
                                    noDataImage
                                            .setImageDrawable(getResources()
                                                    .getDrawable(
                                                            R.drawable.ic_no_data_icon));
                                    noDataText
                                            .setText("No Data Found");
                                }
                            }

                            @Override
                            public void onFailure(
                                    Call<List<UserBreakUpStories>> call,
                                    Throwable t) {
                                if (pg != null) {
                                    pg.dismiss();
                                }
                                if (!isAdded()) return;

                                // A failed first request also shows the no-data screen. The image
                                // and text depend on whether the device is connected at the moment
                                // of failure.
                                data = false;
                                noDataLayout.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.INVISIBLE);
                                if (ConnectivityReceiver.isConnected()) {
                                    noDataImage
                                            .setImageDrawable(getResources()
                                                    .getDrawable(
                                                            R.drawable.ic_no_data_icon));
                                    noDataText.setText("No Data Found");

                                } else {
                                    noDataImage.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.wifi));
                                    noDataText
                                            .setText("No Internet Connection");
                                }
                            }
                        });
            } else {
                // A further page is requested only when at least ten stories are loaded. With
                // fewer, no request is made and the footer spinner is removed after one second.
                if (userBreakUpStoriesArrayListTemp.size() >= 10) {
                    // When preferencesConfig.readEmail() returns "User", ignoring case, no request
                    // is made. The footer spinner is removed at once and loading is allowed again.
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        listData.removeViewAt(listData.getChildCount() - 1);
                        loadBool = false;
                    } else {
                        if (userBreakUpStoriesArrayListTemp.size() >= 10) {
                            // The third argument is the number of stories already loaded followed
                            // by ",10". After one full page it is "10,10", and after two it is
                            // "20,10".
                            final Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface
                                    .getPostedStories("get_user_saved_or_posted_list",
                                            "user_breakup_stories", userBreakUpStoriesArrayListTemp.size() + ",10",
                                            "story_id desc", "story_user_email", MyApplication.userModel.getUser_email(),
                                            "Active", MyApplication.userModel.getUser_email());

                            nextPageCall
                                    .enqueue(new Callback<List<UserBreakUpStories>>() {
                                        @Override
                                        public void onResponse(
                                                Call<List<UserBreakUpStories>> call,
                                                Response<List<UserBreakUpStories>> response) {

                                            if (pg != null) {
                                                pg.dismiss();
                                            }

                                            if (response.body() != null) {
                                                if (!response.body().isEmpty()) {
                                                    if (!"No Data Found".equals(response
                                                            .body().get(0).getResponse())) {
                                                        // Each further page is stored under the current
                                                        // count, appended to the loaded list and drawn
                                                        // before count is raised. For example, the second
                                                        // page goes in under "1".
                                                        MyApplication.postedUserBreakUpStoriesArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());
                                                        userBreakUpStoriesArrayListTemp.addAll(response.body());
                                                        setStoriesData(response.body());
                                                        count++;
                                                    } else {

                                                        // An empty or "No Data Found" reply stops this load.
                                                        // After one second the footer spinner, still the
                                                        // last child of listData, is removed and loadBool is
                                                        // cleared, so another scroll to the bottom can try
                                                        // again.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                listData.removeViewAt(listData.getChildCount() - 1);
                                                                loadBool = false;
                                                            }
                                                        }, 1000);
                                                    }
                                                } else {

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            listData.removeViewAt(listData.getChildCount() - 1);
                                                            loadBool = false;
                                                        }
                                                    }, 1000);
                                                }
                                            } else {

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listData.removeViewAt(listData.getChildCount() - 1);
                                                        loadBool = false;
                                                    }
                                                }, 1000);
                                            }
                                        }

                                        @Override
                                        public void onFailure(
                                                Call<List<UserBreakUpStories>> call,
                                                Throwable t) {
                                            if (pg != null) {
                                                pg.dismiss();
                                            }

                                            // A failed page request is handled like an empty one,
                                            // and the cards already shown stay in place.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listData.removeViewAt(listData.getChildCount() - 1);
                                                    loadBool = false;
                                                }
                                            }, 1000);
                                        }
                                    });
                        } else {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listData.removeViewAt(listData.getChildCount() - 1);
                                    loadBool = false;
                                }
                            }, 1000);
                        }
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listData.removeViewAt(listData.getChildCount() - 1);
                            loadBool = false;
                        }
                    }, 1000);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Appends one card per story in the new page. When listData already has children, its last
     * child is the footer spinner added by the scroll listener, so it is removed and loadBool
     * cleared first. For the first page listData is empty and nothing is removed.
     */
    private void setStoriesData(List<UserBreakUpStories> userBreakUpStoriesList) {
        if (listData.getChildCount() > 0) {
            listData.removeViewAt(listData.getChildCount() - 1);
            loadBool = false;
        }

        // i runs over the new stories' positions in the whole loaded list and j over the same
        // stories within the page. With 10 cards shown and a second page of 10, the loaded list
        // holds 20, so i goes from 10 to 19 while j goes from 0 to 9. For the first page, both run
        // from 0 to its size.
        for (int i = listData.getChildCount(), j = 0; i < userBreakUpStoriesArrayListTemp
                .size(); i++, j++) {

            final UserBreakUpStories breakUpStories = userBreakUpStoriesList
                    .get(j);

            try {
                // A card is built only while the fragment has a Context; otherwise that story is
                // skipped.
                if (getContext() != null) {

                    View view = LayoutInflater.from(getContext()).inflate(R.layout.break_up_stories_card_view, null, false);

                    final TextView storyName, storyRating, storyAutorName, storyCaption,
                            viewsText, postedDate;
                    final ImageView storyImage;
                    final CircleImageView storyAutorImage;
                    final CardView storyCard;

                    storyName = (TextView) view
                            .findViewById(R.id.storyName);
                    storyRating = (TextView) view
                            .findViewById(R.id.storyRating);
                    storyImage = (ImageView) view
                            .findViewById(R.id.storyImage);
                    storyCard = (CardView) view
                            .findViewById(R.id.storyCard);
                    storyAutorImage = (CircleImageView) view
                            .findViewById(R.id.storyAutorImage);
                    storyCaption = (TextView) view
                            .findViewById(R.id.storyCaption);
                    storyAutorName = (TextView) view
                            .findViewById(R.id.storyAutorName);
                    viewsText = (TextView) view
                            .findViewById(R.id.viewsText);
                    postedDate = (TextView) view
                            .findViewById(R.id.postedDate);

                    // finalI is the story's position in the whole loaded list, and the card's
                    // click handler passes it on.
                    final int finalI = i;

                    MyApplication myApplication = MyApplication.getInstance();

                    storyName.setText(breakUpStories.getStory_title());
                    // A null, empty or "N" rating shows "0". Any other value is parsed as a float
                    // and printed back, so "4" is shown as "4.0".
                    storyRating.setText(breakUpStories
                            .getStory_rating() != null
                            && !"".equalsIgnoreCase(breakUpStories
                            .getStory_rating())
                            && !"N".equalsIgnoreCase(breakUpStories
                            .getStory_rating()) ? String.valueOf(Float
                            .parseFloat(breakUpStories.getStory_rating()))
                            : "0");
                    storyAutorName.setText(breakUpStories.getStory_user_name());
                    storyCaption.setText(breakUpStories.getStory_caption());

                    try {

                        // A usable date is shown as "Posted On : " followed by the result of
                        // MyApplication.convertDate. A missing, empty or "N" date takes the other
                        // branch, whose SimpleDateFormat.parse can throw ParseException. That
                        // exception is caught below and the date view keeps its previous text.
                        postedDate
                                .setText(breakUpStories
                                        .getStory_posted_date() != null
                                        && !"".equalsIgnoreCase(breakUpStories
                                        .getStory_posted_date())
                                        && !"N".equalsIgnoreCase(breakUpStories
                                        .getStory_posted_date()) ? "Posted On : "
                                        + myApplication
                                        .convertDate(breakUpStories
                                                .getStory_posted_date())
                                        : String.valueOf(new SimpleDateFormat(
                                        "yyyy-MM-dd hh:mm:ss")
                                        .parse(new Date().toString())));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The empty-string check is safe even when the views value is null, because
                    // the literal's equals returns false for null. A null or empty value shows "0
                    // Views".
                    viewsText
                            .setText(!"".equals(breakUpStories
                                    .getStory_views())
                                    && breakUpStories.getStory_views() != null ? breakUpStories
                                    .getStory_views() + " Views" : "0 Views");

                    // The story picture's path is the cache key in MyApplication.bitmapsList. A
                    // cached bitmap is rounded right away, and an unknown path is fetched and
                    // rounded when it arrives.
                    if (!"".equals(breakUpStories.getStory_image())
                            && !"N".equals(breakUpStories.getStory_image())
                            && breakUpStories.getStory_image() != null) {
                        if (MyApplication.bitmapsList
                                .containsKey(breakUpStories
                                        .getStory_image())) {
                            makeRound(
                                    MyApplication.bitmapsList
                                            .get(breakUpStories
                                                    .getStory_image()),
                                    storyImage);
                        } else {
                            downloadImage(breakUpStories.getStory_image(),
                                    storyImage);
                        }
                    }

                    // The response field is used here as the author picture's path. That picture
                    // goes into the circular view without rounding, either from the cache or
                    // through downloadAuthorImage.
                    if (!"".equals(breakUpStories.getResponse())
                            && !"N".equals(breakUpStories.getResponse())
                            && breakUpStories.getResponse() != null) {
                        if (MyApplication.bitmapsList
                                .containsKey(breakUpStories
                                        .getResponse())) {
                            storyAutorImage
                                    .setImageBitmap(MyApplication.bitmapsList
                                            .get(breakUpStories.getResponse()));
                        } else {
                            downloadAuthorImage(
                                    breakUpStories.getResponse(),
                                    storyAutorImage);
                        }
                    }

                    // Opens StoryActivity with the absolute position under "pos" and the tag
                    // "posted" under "fragName".
                    storyCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getContext()
                                    .startActivity(
                                            new Intent(
                                                    getContext(),
                                                    StoryActivity.class)
                                                    .putExtra("pos",
                                                            finalI)
                                                    .putExtra("fragName",
                                                            "posted"));
                        }
                    });

                    listData.addView(view);
                }
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Fetches an image by appending its relative path to the backend's services address, then
     * decodes it with MyApplication.decodeSampledBitmapFromStream at a requested size of 75 by 75.
     * A decoded bitmap is cached under the relative path, so later cards with the same path skip
     * the download, and it is shown rounded in holder. An unsuccessful reply, an empty body, a
     * null decode or a network failure leaves holder unchanged and caches nothing.
     */
    public void downloadImage(final String imageUrl, final ImageView holder) {

        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-backend.example/services/" + imageUrl);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        tmp_bitmap = MyApplication.decodeSampledBitmapFromStream(response.body().byteStream(), 75, 75);

                        if (tmp_bitmap != null) {
                            MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);

                            makeRound(tmp_bitmap, holder);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Does the same fetch as downloadImage, but decodes the bytes at full size with
     * BitmapFactory.decodeStream. The result is cached under the path and set on holder as it is,
     * with no rounding. A failed request changes nothing.
     */
    public void downloadAuthorImage(final String imageUrl, final ImageView holder) {

        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-backend.example/services/" + imageUrl);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                        holder.setImageBitmap(tmp_bitmap);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Draws bitmap through a clamped BitmapShader into a new bitmap of the same size and config,
     * filling only a rounded rectangle, and shows the result in holder. The source bitmap is not
     * drawn on, so the cached copy keeps its square corners.
     */
    public void makeRound(Bitmap bitmap, ImageView holder) {
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        // The corner radius depends on the source height: 10 below 400 pixels, otherwise 30. A
        // bitmap 75 pixels high gets radius 10, and one 600 pixels high gets 30.
        if (bitmap.getHeight() < 400) {
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap
                    .getHeight()), 10, 10, mpaint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap
                    .getHeight()), 30, 30, mpaint);
        }
        holder.setImageBitmap(imageRounded);

    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
