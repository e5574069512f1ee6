/*
 * Shows a scrolling list of active breakup stories ordered by likes, fetched ten at a time through
 * the Retrofit ApiInterface held statically on MyApplication. onCreateView wires the views, resets
 * paging state and calls checkConnectionns, which either shows the no-internet panel or calls
 * getStoriesData for the first page. Each page that holds stories is appended to
 * userBreakUpStoriesArrayListTemp, cached in
 * MyApplication.mostLikedUserBreakUpStringArrayListHashMap under its page number, and rendered by
 * setStoriesData as inflated cards in listData. Reaching the bottom of the ScrollView adds a
 * progress-bar view and requests the next page, with loadBool and count coordinating these steps.
 * Card images are cached in MyApplication.bitmapsList after download.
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

public class MostLikedFragment1 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView categoriesRecyclerView;
    HomeCategoriesAdapter categoriesAdapter;

    FrameLayout dataLayout,noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    ProgressBar loadingProgress;
    Bitmap tmp_bitmap;
    TextView upperText;
    Button retryBtn;
    /**
     * internet records the outcome of the last connectivity check. data is true once the first
     * page has been shown in the current view, and while it is true checkConnectionns does not
     * request that page again.
     */
    boolean internet = true,data = false;
    ScrollView scrollView;
    LinearLayout listData;
    ProgressDialog pg;
    /**
     * Every story loaded so far, in display order. setStoriesData uses its size to find where the
     * new page ends, and the next-page request uses its size as the offset. After the first page
     * it is the same list object as MyApplication.mostLikedBreakupStoriesList, so later pages
     * appended here also appear there.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    TextView storiesHeadingText;
    /**
     * Number of pages loaded so far. At 0, getStoriesData requests the first page. Its value at
     * the time a page arrives is that page's key in the shared map, so pages land under "0", "1",
     * "2" and so on.
     */
    int count = 0;

    MyApplication myApplication = null;

    /**
     * Holds story ids from the first page only, because the next-page handler does not add to it.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();
    /**
     * Set once a progress bar has been added to listData for a next-page load, and cleared where
     * that bar is removed. While it is set, the scroll listener does not add a second bar or start
     * another request.
     */
    boolean loadBool = false;

    public MostLikedFragment1() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2. The fragment
     * keeps a public no-argument constructor so the system can recreate it with these arguments.
     */
    public static MostLikedFragment1 newInstance(String param1, String param2) {
        MostLikedFragment1 fragment = new MostLikedFragment1();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View v=  inflater.inflate(R.layout.latest_fragment1, container, false);

        // The API client and the preferences are static on MyApplication and created here only
        // while still null, so screens that run the same check share one instance. getStoriesData
        // needs both to be set.
        myApplication= MyApplication.getInstance();

        //Initialize api interface to make a network calls
        if(MyApplication.apiInterface== null)
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);


        //Initialize Preferences Config
        if(MyApplication.preferencesConfig == null)
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());

        categoriesRecyclerView=v.findViewById(R.id.categoriesRecyclerView);

        listData =v.findViewById(R.id.listData);
        loadingProgress=  v.findViewById(R.id.loadingProgress);
        dataLayout = v.findViewById(R.id.dataLayout);
        noDataLayout = v.findViewById(R.id.noDataLayout);
        noDataImage = v.findViewById(R.id.noDataImage);
        noDataText = v.findViewById(R.id.noDataText);
        retryBtn = v.findViewById(R.id.retryBtn);
        scrollView = v.findViewById(R.id.scrollView);

        // The data panel starts visible and the no-data panel hidden. checkConnectionns switches
        // them when there is no connection.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });


        // Load the next page when the scroll view reaches its bottom
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(scrollView !=null) {

                    // The ScrollView's last child is its content. That child's bottom edge plus
                    // the bottom padding gives the full scrollable height.
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                    // diff is the distance still left to scroll. With a content bottom of 2000, no
                    // padding, a height of 800 and scrollY 1200, diff is 2000 - 2000 = 0, which
                    // counts as the bottom. Only an exact 0 triggers a load.
                    int diff = (view.getBottom() + scrollView.getPaddingBottom()) - (scrollView.getHeight() + scrollView.getScrollY());

                    if (diff == 0) {

                        // Paging starts only once at least one card is shown and no load is
                        // pending. The first page therefore has to come from checkConnectionns
                        // rather than from scrolling.
                        if ((listData.getChildCount() > 0) && !loadBool) {

                            View tempView = LayoutInflater.from(getContext()).inflate(R.layout.progress_bar,null);
                            // The progress bar must be the last child of listData. setStoriesData
                            // and the delayed runnables remove the last child on the assumption
                            // that it is this view.
                            listData.addView(tempView);
                            getStoriesData();
                            loadBool = true;
                        }


                    }
                }
            }
        });
        // A recreated view loads again from the first page.
        data = false;
        count = 0;
        storyIdList.clear();
        checkConnectionns();

        return v;
    }

    /**
     * Called from onCreateView and from the retry button. The loading spinner is shown on every
     * connected check, but a request is made only while no first page has loaded. The first-page
     * handler hides the spinner only when stories arrive.
     */
    public void checkConnectionns()
    {
        if(ConnectivityReceiver.isConnected())
        {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);

            loadingProgress.setVisibility(View.VISIBLE);

            // data becomes true after a successful first page, so the retry button and later
            // connectivity checks in the same view do not fetch that page again.
            if(!data)
                getStoriesData();

        }
        else
        {
            // Without a connection, the wifi image and message replace the list, and the retry
            // button calls this method again.
            internet = false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(),"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the first page when count is 0, otherwise the page after the stories already loaded.
     * Each response that yields stories goes to setStoriesData. For later pages, every outcome
     * that yields none removes the trailing progress bar and clears loadBool, so a new bottom
     * scroll can try again. The removal is immediate for the "User" email and otherwise happens
     * after one second.
     */
    private void getStoriesData() {

        try {

            if(count == 0) {


                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = null;

                // The first page asks for 10 active stories ordered by story_likes descending,
                // passing the stored email.
                userBreakUpStoriesListCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", "10", "story_likes desc", "story_status", "Active", MyApplication.preferencesConfig.readEmail());


                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {

                        // pg is dismissed if set. The isAdded check then stops the handler from
                        // touching views or resources once the fragment is no longer attached to
                        // its activity.
                        if(pg != null)
                            pg.dismiss();
                        if (!isAdded()) return;

                        if (response.body() != null) {

                            if (!response.body().isEmpty()) {

                                // The server marks an empty result by putting "No Data Found" in
                                // the response field of the first item, so that item is checked
                                // before the list is treated as stories.
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {

                                    loadingProgress.setVisibility(View.INVISIBLE);

                                    data = true;

                                    // The first page replaces the shared most-liked list and is
                                    // cached under key "0", since count is still 0 here.
                                    MyApplication.mostLikedBreakupStoriesList = (ArrayList<UserBreakUpStories>) response.body();
                                    MyApplication.mostLikedUserBreakUpStringArrayListHashMap.put(String.valueOf(count),MyApplication.mostLikedBreakupStoriesList);

                                    userBreakUpStoriesArrayListTemp = MyApplication.mostLikedBreakupStoriesList;

                                    for (UserBreakUpStories u:response.body()) {
                                        storyIdList.add(u.getStory_id());

                                    }

                                    // count is raised before setStoriesData runs, so the next
                                    // scroll-triggered call takes the next-page branch.
                                    count += 1;
                                    setStoriesData(response.body());

                                } else {
                                    // A "No Data Found" marker, an empty list and a null body all
                                    // show the same no-data panel and leave data false. The retry
                                    // button therefore requests the first page again.
                                    data = false;
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.INVISIBLE);

                                    noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                                    noDataText.setText("No Data Found");

                                }

                            } else {
                                data = false;
                                noDataLayout.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.INVISIBLE);

                                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                                noDataText.setText("No Data Found");

                            }

                        } else {
                            data = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.INVISIBLE);

                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Data Found");

                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {

                        if(pg != null)
                            pg.dismiss();
                        if (!isAdded()) return;

                        // A failed call also leaves data false. The message shown depends on
                        // whether the device is connected at the moment of the failure.
                        data = false;
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.INVISIBLE);

                        if (ConnectivityReceiver.isConnected()) {

                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Data Found");

                        } else {

                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
                            noDataText.setText("No Internet Connection");

                        }


                    }
                });

            }//count == 0 ends here
            else
            {
                // The loaded list only grows, so a size under 10 can only come from a first page
                // shorter than 10. In that case the list is treated as complete: no request is
                // made and only the progress bar is taken down.
                if(userBreakUpStoriesArrayListTemp.size() >= 10)
                {
                    // When the stored email equals "User", ignoring case, paging stops here. The
                    // progress bar is removed at once and no request is sent.
                    if("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail()))
                    {
                        listData.removeViewAt(listData.getChildCount()-1);
                        loadBool = false;

                    }
                    else {
                        if(userBreakUpStoriesArrayListTemp.size() >= 10) {
                            // The limit argument becomes offset,count. With 10 stories loaded it
                            // is "10,10", and after a second full page it is "20,10".
                            Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", userBreakUpStoriesArrayListTemp.size() + ",10", "story_likes desc", "story_status", "Active", MyApplication.preferencesConfig.readEmail());


                            nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                                @Override
                                public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                                    if(pg != null)
                                        pg.dismiss();

                                    if (response.body() != null) {

                                        if (!response.body().isEmpty()) {

                                            if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                                // Each further page is cached under the current
                                                // count, for example "1" for the second page. It is
                                                // then appended to the loaded list before
                                                // setStoriesData reads that list's size. count is
                                                // raised only afterwards, so the key matches the
                                                // page number.
                                                MyApplication.mostLikedUserBreakUpStringArrayListHashMap.put(String.valueOf(count),(ArrayList<UserBreakUpStories>) response.body());

                                                userBreakUpStoriesArrayListTemp.addAll(response.body());

                                                setStoriesData(response.body());

                                                count += 1;

                                            }
                                            else
                                            {
                                                // For a "No Data Found" marker, an empty list, a
                                                // null body or a failure, the progress bar is
                                                // removed after 1000 ms through a Handler on the
                                                // current thread's looper. loadBool stays set until
                                                // then, so scrolling cannot start another request
                                                // during the delay.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listData.removeViewAt(listData.getChildCount()-1);
                                                        loadBool = false;
                                                    }
                                                },1000);
                                            }
                                        }
                                        else
                                        {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listData.removeViewAt(listData.getChildCount()-1);
                                                    loadBool = false;
                                                }
                                            },1000);
                                        }


                                    }
                                    else
                                    {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listData.removeViewAt(listData.getChildCount()-1);
                                                loadBool = false;
                                            }
                                        },1000);
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {

                                    if(pg != null)
                                        pg.dismiss();

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listData.removeViewAt(listData.getChildCount()-1);
                                            loadBool = false;
                                        }
                                    },1000);

                                }
                            });
                        }
                        else
                        {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listData.removeViewAt(listData.getChildCount()-1);
                                    loadBool = false;
                                }
                            },1000);
                        }

                    }


                }
                else
                {
                    // The same delayed removal applies when the first page held fewer than 10
                    // stories. Every later bottom scroll then adds and removes a progress bar this
                    // way without a network call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listData.removeViewAt(listData.getChildCount()-1);
                            loadBool = false;
                        }
                    },1000);
                }

            }//count > 0
        }
        catch (ArrayIndexOutOfBoundsException e){}
        catch (Exception e){}

    }

    /**
     * Appends one card for each story of the given page. It expects listData to hold exactly the
     * cards already shown plus a trailing progress bar. It also expects
     * userBreakUpStoriesArrayListTemp to already include this page.
     */
    private void setStoriesData(List<UserBreakUpStories> userBreakUpStoriesList) {

        // Remove the trailing progress bar view before appending new cards
        if(listData.getChildCount() > 0) {
            listData.removeViewAt(listData.getChildCount() - 1);
            loadBool = false;
        }
        // i runs over positions in the combined list and j over the page. With 10 cards shown and
        // a page of 7 appended, the loaded list holds 17, so i goes from 10 to 16 while j goes
        // from 0 to 6.
        for (int i =listData.getChildCount(),j=0;i<userBreakUpStoriesArrayListTemp.size();i++,j++)
        {
            UserBreakUpStories breakUpStories = userBreakUpStoriesList.get(j);

            try{

                // When getContext returns null, as it does once the fragment is detached, no card
                // is inflated for this story.
                if(getContext() !=null)
                {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.break_up_stories_card_view,null,false);
                    TextView storyName = view.findViewById(R.id.storyName);
                    TextView storyRating = view.findViewById(R.id.storyRating);
                    ImageView storyImage = view.findViewById(R.id.storyImage);
                    CardView storyCard = view.findViewById(R.id.storyCard);
                    CircleImageView storyAutorImage = view.findViewById(R.id.storyAutorImage);
                    TextView storyCaption = view.findViewById(R.id.storyCaption);
                    TextView storyAutorName = view.findViewById(R.id.storyAutorName);
                    TextView viewsText = view.findViewById(R.id.viewsText);
                    TextView postedDate = view.findViewById(R.id.postedDate);

                    // finalI is the story's position across all loaded pages. The click listener
                    // captures it and sends it to StoryActivity as "pos", together with fragName
                    // "mostliked".
                    int finalI = i;

                    MyApplication myApplication = MyApplication.getInstance();
                    storyName.setText(breakUpStories.getStory_title());
                    // A rating that is null, empty or "N" shows "0". Any other rating is parsed as
                    // a float and printed back, so "4" becomes "4.0".
                    storyRating.setText(breakUpStories.getStory_rating() != null && !"".equalsIgnoreCase(breakUpStories.getStory_rating()) && !"N".equalsIgnoreCase(breakUpStories.getStory_rating())? String.valueOf(Float.parseFloat(breakUpStories.getStory_rating())):"0");
                    storyAutorName.setText( breakUpStories.getStory_user_name());
                    storyCaption.setText(breakUpStories.getStory_caption());


                    try {
                        // A usable posted date is formatted by MyApplication.convertDate and given
                        // a "Posted On : " prefix. Otherwise a fallback parse is attempted; if it
                        // throws ParseException, the exception is printed and postedDate keeps its
                        // current text.
                        postedDate.setText(breakUpStories.getStory_posted_date() != null && !"".equalsIgnoreCase(breakUpStories.getStory_posted_date()) && !"N".equalsIgnoreCase(breakUpStories.getStory_posted_date())?"Posted On : "+myApplication.convertDate( breakUpStories.getStory_posted_date()):new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(new Date().toString()).toString() );
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // A null views value fails the second test and an empty one the first, and
                    // both show "0 Views".
                    viewsText.setText(!"".equals(breakUpStories.getStory_views()) && breakUpStories.getStory_views()!=null ? breakUpStories.getStory_views()+" Views":"0 Views" );



                    // The story image path also serves as the key into MyApplication.bitmapsList.
                    // An image downloaded once is rounded from the cache for later cards instead
                    // of being fetched again. Null, empty and "N" paths skip the image.
                    if(!"".equals(breakUpStories.getStory_image()) && !"N".equals(breakUpStories.getStory_image()) && breakUpStories.getStory_image()!=null) {

                        if(MyApplication.bitmapsList.containsKey(breakUpStories.getStory_image()))
                            makeRound(MyApplication.bitmapsList.get(breakUpStories.getStory_image()),storyImage);
                        else
                            downloadImage(breakUpStories.getStory_image(),storyImage);


                    }


                    // Each story's response field is used as the author image path and is looked
                    // up in the same bitmap map as story images. Unlike a story image, a cached
                    // author bitmap is set as it is, without rounding.
                    if(!"".equals(breakUpStories.getResponse()) && !"N".equals(breakUpStories.getResponse()) && breakUpStories.getResponse() != null ) {


                            if(MyApplication.bitmapsList.containsKey(breakUpStories.getResponse()))
                                storyAutorImage.setImageBitmap(MyApplication.bitmapsList.get(breakUpStories.getResponse()));
                            else
                                downloadAuthorImage(breakUpStories.getResponse(),storyAutorImage);

                    }

                    storyCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getContext().startActivity(new Intent(getContext(), StoryActivity.class).putExtra("pos",finalI).putExtra("fragName","mostliked"));
                        }
                    });

                    listData.addView(view);
                }

            }
            catch (NullPointerException e){}
        }
    }

    /**
     * Fetches a story image from the services base URL plus the relative path. The body is decoded
     * through MyApplication.decodeSampledBitmapFromStream with 75 and 75 as its size arguments,
     * cached under the relative path, and shown rounded. A failed request, an unsuccessful
     * response or a null decode leaves the ImageView unchanged.
     */
    public void downloadImage(String imageUrl,ImageView holder) {


        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-host.example/services/"+imageUrl);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() !=null) {



                    tmp_bitmap = MyApplication.decodeSampledBitmapFromStream(response.body().byteStream(),75,75);

                    if(tmp_bitmap != null) {

                        MyApplication.bitmapsList.put(imageUrl,tmp_bitmap);
                        makeRound(tmp_bitmap,holder);

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Makes the same request as downloadImage but decodes the full stream without sampling and
     * shows the result without rounding. The ImageView is set even when decoding returns null,
     * which clears it, while the cache is filled only for non-null bitmaps.
     */
    public void downloadAuthorImage(String imageUrl,ImageView holder) {

        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-host.example/services/"+imageUrl);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() !=null) {

                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());

                    if(tmp_bitmap != null)
                        MyApplication.bitmapsList.put(imageUrl,tmp_bitmap);

                    holder.setImageBitmap(tmp_bitmap);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Draws the bitmap through a clamped BitmapShader into a new bitmap of the same size and
     * config, filling only a rounded rectangle, so the corners outside it stay unpainted. A bitmap
     * 75 high gets a 10 px radius and one 600 high gets 30 px. The cached source bitmap is left as
     * it is, so the rounding is redone each time it is shown.
     */
    public void makeRound(Bitmap bitmap,ImageView holder) {


        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));

        // Smaller images get a smaller corner radius
        if(bitmap.getHeight()<400) {
            canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 10, 10, mpaint);


        } else {
            canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 30, 30, mpaint);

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
