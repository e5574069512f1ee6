/*
 * Shows a scrolling list of active breakup stories ordered by view count, fetched through Retrofit
 * ten at a time. onCreateView prepares the shared API client and preferences held in
 * MyApplication, then checkConnectionns requests the first page. Reaching the bottom of the
 * ScrollView adds a spinner and calls getStoriesData for the next page. Pages go into a combined
 * list shared with MyApplication and into its page map keyed by page count. setStoriesData then
 * inflates one card per new story, with images downloaded once and cached in
 * MyApplication.bitmapsList, and the data and loadBool flags keep the first load and page loads
 * from repeating or overlapping.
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

/**
 * Fragment state is shared by the scroll listener and the Retrofit callbacks; Retrofit on Android
 * delivers those callbacks on the main thread, so the fields are read and written from one thread.
 */
public class TopViewedFragment1 extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView categoriesRecyclerView;
    HomeCategoriesAdapter categoriesAdapter;
    /**
     * Set by checkConnectionns to the result of its last connectivity check.
     */
    boolean internet = true;
    /**
     * True once the first page has been shown. checkConnectionns requests the first page only
     * while this is false, and every first-page failure sets it back to false so Retry loads
     * again.
     */
    boolean data = false;
    FrameLayout dataLayout, noDataLayout;
    ImageView noDataImage;
    TextView noDataText, storiesHeadingText, upperText;
    Button retryBtn;
    ProgressBar loadingProgress;
    ProgressDialog pg;
    LinearLayout listData;
    /**
     * Combined list of every story loaded so far. Its size is the offset for the next page request
     * and the upper bound of the card loop in setStoriesData.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    ScrollView scrollView;
    /**
     * Number of pages loaded. Zero selects the first-page request in getStoriesData, and the
     * current value is the key ("0", "1", ...) under which each page is stored in the page map.
     */
    int count = 0;
    /**
     * Scratch holder for the bitmap decoded in a download callback; each callback caches and shows
     * it right away.
     */
    Bitmap tmp_bitmap;
    MyApplication myApplication = null;
    /**
     * Story ids taken from the first page response.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();
    /**
     * True while a next-page load is running; every path that removes the trailing spinner sets it
     * back to false.
     */
    boolean loadBool = false;

    public TopViewedFragment1() {
        // Required empty public constructor
    }

    /**
     * The framework recreates fragments through the empty constructor and restores the argument
     * bundle, so values passed here survive recreation.
     */
    public static TopViewedFragment1 newInstance(String param1, String param2) {
        TopViewedFragment1 fragment = new TopViewedFragment1();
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

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.latest_fragment1, container, false);

        myApplication = MyApplication.getInstance();

        // Both objects are static in MyApplication and are created only while still null, so
        // whichever screen runs first creates them and later screens reuse them.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }
        if (MyApplication.preferencesConfig == null)
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());

        categoriesRecyclerView = v.findViewById(R.id.categoriesRecyclerView);
        listData = v.findViewById(R.id.listData);
        loadingProgress = v.findViewById(R.id.loadingProgress);
        dataLayout = v.findViewById(R.id.dataLayout);
        noDataLayout = v.findViewById(R.id.noDataLayout);
        noDataImage = v.findViewById(R.id.noDataImage);
        noDataText = v.findViewById(R.id.noDataText);
        retryBtn = v.findViewById(R.id.retryBtn);
        scrollView = v.findViewById(R.id.scrollView);
        // Starts with the list area visible; checkConnectionns switches to the no-data panel if
        // the device is offline.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        // Retry repeats the connectivity check, which requests the first page again only if data
        // is still false.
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
                            // The last child is the scroll content, and diff is how many pixels of
                            // it lie below the visible edge. Example: child bottom 2000, bottom
                            // padding 0, height 800, scrollY 1200 gives 2000 - (800 + 1200) = 0,
                            // so the next page loads.
                            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                            int diff = (view.getBottom() + scrollView.getPaddingBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                            // Only an exact zero counts as the bottom; a partial scroll leaves
                            // diff positive.
                            if (diff == 0) {
                                // Ignores the bottom while no cards exist, for example before the
                                // first page arrives or after it failed.
                                if (listData.getChildCount() > 0) {
                                    // The scroll listener fires many times at the bottom, so this
                                    // flag lets only one page load start at a time. The spinner is
                                    // added before getStoriesData because every completion path
                                    // removes the last child of listData, expecting it to be this
                                    // spinner.
                                    if (!loadBool) {
                                        // Inflated with no parent, so listData supplies its layout
                                        // params when the view is added.
                                        View tempView = LayoutInflater.from(getContext()).inflate(R.layout.progress_bar,null);
                                        listData.addView(tempView);
                                        getStoriesData();
                                        loadBool = true;
                                    }
                                }
                            }
                        }
                    }
                });

        // A pager can destroy this view and build a new one on the same instance; the new empty
        // list loads again from the first page.
        data = false;
        count = 0;
        // Starts the first-page load for the new view.
        checkConnectionns();

        return v;
    }

    /**
     * Online, it shows the list area and the loading spinner and requests the first page unless
     * one is already shown. Offline, it shows the wifi image, the "No Internet Connection" text
     * and a short toast, and requests nothing.
     */
    public void checkConnectionns() {
        if (ConnectivityReceiver.isConnected()) {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            if (!data)
                getStoriesData();
        } else {
            internet = false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With count at zero it asks for the first ten stories; otherwise it asks for the next page
     * using the combined list size as the offset. In the next-page branch every outcome ends with
     * the spinner removed and loadBool cleared, either through setStoriesData or through a posted
     * removal. The try only covers building and enqueueing the calls; the callbacks run later,
     * outside it.
     */
    private void getStoriesData() {
        try {
            if (count == 0) {
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", "10", "story_views desc", "story_status", "Active", MyApplication.preferencesConfig.readEmail());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                        if (pg != null)
                            pg.dismiss();
                        // The response can arrive after the fragment has left its activity;
                        // returning here avoids getResources and view updates in that state.
                        if (!isAdded()) return;
                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                // A single item whose response field is "No Data Found" marks an
                                // empty result. On regular items the same field holds the author
                                // image path (see setStoriesData).
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    data = true;
                                    // count is still 0 at this point, so the first page is stored
                                    // under the key "0".
                                    MyApplication.topViewdBreakUpStoriesList = (ArrayList<UserBreakUpStories>) response.body();
                                    MyApplication.topViewedUserBreakUpStringArrayListHashMap.put(String.valueOf(count), MyApplication.topViewdBreakUpStoriesList);
                                    // This is the same list object as
                                    // MyApplication.topViewdBreakUpStoriesList, not a copy. Later
                                    // pages appended by the next page's addAll therefore also grow that shared
                                    // list.
                                    userBreakUpStoriesArrayListTemp = MyApplication.topViewdBreakUpStoriesList;
                                    for (UserBreakUpStories u : response.body()) {
                                        // Only the first page's ids are collected here.
                                        storyIdList.add(u.getStory_id());
                                    }
                                    // Raising count before setStoriesData means the next
                                    // bottom-of-scroll load takes the next-page branch.
                                    count = count + 1;
                                    // listData holds no cards for a new view, so the card loop
                                    // starts at index 0.
                                    setStoriesData(response.body());
                                } else {
                                    // The empty-result, empty-list and null-body branches all show
                                    // the no-data panel and keep data false, so Retry requests the
                                    // first page again.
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
                        if (pg != null)
                            pg.dismiss();
                        if (!isAdded()) return;
                        // The image and text depend on connectivity when the failure arrives: the
                        // wifi image if offline, the no-data image otherwise.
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
            } else {
                // A combined list shorter than 10 means the first page was not full, so no request
                // is made and the spinner is removed after one second.
                if (userBreakUpStoriesArrayListTemp.size() >= 10) {
                    // When the stored email value reads "User", no next page is requested and the
                    // spinner is removed at once.
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        listData.removeViewAt(listData.getChildCount() - 1);
                        loadBool = false;
                    } else {
                        if (userBreakUpStoriesArrayListTemp.size() >= 10) {
                            // The first number in the limit argument is the count of stories
                            // already loaded; with 20 stories the argument is "20,10".
                            Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", userBreakUpStoriesArrayListTemp.size() + ",10", "story_views desc", "story_status", "Active", MyApplication.preferencesConfig.readEmail());
                            nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                                @Override
                                public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                                    if (pg != null)
                                        pg.dismiss();
                                    if (response.body() != null) {
                                        if (!response.body().isEmpty()) {
                                            if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                                // Stored under count before it is raised, so the
                                                // second page goes under "1" and the third under
                                                // "2".
                                                MyApplication.topViewedUserBreakUpStringArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());
                                                // Must run before setStoriesData, whose loop bound
                                                // is the size of the combined list including this
                                                // page.
                                                userBreakUpStoriesArrayListTemp.addAll(response.body());
                                                // setStoriesData also removes the spinner and clears
                                                // loadBool, which ends this load.
                                                setStoriesData(response.body());
                                                count = count + 1;
                                            } else {
                                                // No further stories: the spinner stays one second,
                                                // then is removed and loadBool is cleared so a later
                                                // scroll can try again.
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
                                public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                                    if (pg != null)
                                        pg.dismiss();
                                    // A failed page request ends the same way as an empty one, so
                                    // scrolling to the bottom again retries it.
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
     * Builds one card per story that has no card yet, filling title, rating, author, caption,
     * date, views and both images, and appends it to listData. Each card's click opens
     * StoryActivity with the card's index in the combined list.
     */
    private void setStoriesData(List<UserBreakUpStories> userBreakUpStoriesList) {
        // Drop the trailing progress bar before appending the new cards
        if (listData.getChildCount() > 0) {
            listData.removeViewAt(listData.getChildCount() - 1);
            loadBool = false;
        }
        // Continues from the number of cards already shown, so only the new page's cards are
        // built. The progress bar is removed first and the combined list must already hold the new
        // page (its addAll runs before this call). Example: the first page has 10 stories and no
        // cards, so i runs 0..9 and j runs 0..9. The second page brings the list to 20 with 10
        // cards shown, so i runs 10..19 while j runs 0..9 over the new page.
        for (int i = listData.getChildCount(), j = 0; i < userBreakUpStoriesArrayListTemp.size(); i++, j++) {
            // j walks the new page while i walks the combined list, so the page must hold exactly
            // as many stories as the list grew by.
            final UserBreakUpStories breakUpStories = userBreakUpStoriesList.get(j);
            try {
                // getContext is null once the fragment is detached; no card is built then.
                if (getContext() != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.break_up_stories_card_view, null, false);
                    final TextView storyName = view.findViewById(R.id.storyName);
                    final TextView storyRating = view.findViewById(R.id.storyRating);
                    ImageView storyImage = view.findViewById(R.id.storyImage);
                    final CardView storyCard = view.findViewById(R.id.storyCard);
                    CircleImageView storyAutorImage = view.findViewById(R.id.storyAutorImage);
                    TextView storyCaption = view.findViewById(R.id.storyCaption);
                    TextView storyAutorName = view.findViewById(R.id.storyAutorName);
                    TextView viewsText = view.findViewById(R.id.viewsText);
                    final TextView postedDate = view.findViewById(R.id.postedDate);

                    // Index in the combined list across pages. Example: the third card of the
                    // second page has finalI 12 (10, 11, 12).
                    final int finalI = i;

                    final MyApplication myApplication = MyApplication.getInstance();

                    storyName.setText(breakUpStories.getStory_title());
                    // A null, empty or "N" rating shows "0"; any other value is parsed as a float
                    // and printed, so "4" shows "4.0".
                    storyRating.setText(breakUpStories.getStory_rating() != null && !"".equalsIgnoreCase(breakUpStories.getStory_rating()) && !"N".equalsIgnoreCase(breakUpStories.getStory_rating()) ? String.valueOf(Float.parseFloat(breakUpStories.getStory_rating())) : "0");
                    storyAutorName.setText(breakUpStories.getStory_user_name());
                    storyCaption.setText(breakUpStories.getStory_caption());
                    try {
                        // A date that is not null, empty or "N" is passed to
                        // myApplication.convertDate and shown after the "Posted On : " prefix.
                        postedDate.setText(breakUpStories.getStory_posted_date() != null && !"".equalsIgnoreCase(breakUpStories.getStory_posted_date()) && !"N".equalsIgnoreCase(breakUpStories.getStory_posted_date()) ? "Posted On : " + myApplication.convertDate(breakUpStories.getStory_posted_date()) : new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(new Date().toString()).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A null or empty view count shows "0 Views"; otherwise the raw value is
                    // followed by " Views".
                    viewsText.setText(!"".equals(breakUpStories.getStory_views()) && breakUpStories.getStory_views() != null ? breakUpStories.getStory_views() + " Views" : "0 Views");
                    // The cache key is the image path from the story. A cached bitmap is rounded
                    // again for each card; otherwise the download fills the card asynchronously.
                    if (!"".equals(breakUpStories.getStory_image()) && !"N".equals(breakUpStories.getStory_image()) && breakUpStories.getStory_image() != null) {
                        if (MyApplication.bitmapsList.containsKey(breakUpStories.getStory_image())) {
                            makeRound(MyApplication.bitmapsList.get(breakUpStories.getStory_image()), storyImage);
                        } else {
                            downloadImage(breakUpStories.getStory_image(), storyImage);
                        }
                    }

                    // The author image is not rounded here because CircleImageView draws it as a
                    // circle.
                    if (!"".equals(breakUpStories.getResponse()) && !"N".equals(breakUpStories.getResponse()) && breakUpStories.getResponse() != null) {
                        if (MyApplication.bitmapsList.containsKey(breakUpStories.getResponse())) {
                            storyAutorImage.setImageBitmap(MyApplication.bitmapsList.get(breakUpStories.getResponse()));
                        } else {
                            downloadAuthorImage(breakUpStories.getResponse(), storyAutorImage);
                        }
                    }
                    storyCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // StoryActivity receives the absolute index and the name "top" for
                            // this list.
                            getContext().startActivity(new Intent(getContext(), StoryActivity.class).putExtra("pos", finalI).putExtra("fragName", "top"));
                        }
                    });
                    // Cards are appended in order, so each card's child index in listData equals
                    // its index i in the combined list.
                    listData.addView(view);
                }
            } catch (NullPointerException e) {

            }
        }
    }

    /**
     * Appends the relative path to the service base URL, decodes the body through
     * MyApplication.decodeSampledBitmapFromStream with a requested size of 75 by 75, caches the
     * result and rounds it into the card. A null decode is neither cached nor shown, and a failed
     * request leaves the image view unchanged.
     */
    public void downloadImage(String imageUrl, final ImageView holder) {

        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tmp_bitmap = MyApplication.decodeSampledBitmapFromStream(response.body().byteStream(), 75, 75);
                    if (tmp_bitmap != null) {
                        // Cached under the relative path, the same key setStoriesData looks up, so
                        // later cards with this image skip the download.
                        MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                        makeRound(tmp_bitmap, holder);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Same request as downloadImage, but the author image is decoded at full size with
     * BitmapFactory and shown without rounding before being cached under its relative path.
     */
    public void downloadAuthorImage(String imageUrl, final ImageView holder) {

        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                    holder.setImageBitmap(tmp_bitmap);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }


    /**
     * Copies the bitmap into a new one of the same size and config by painting a rounded rectangle
     * filled through a clamped BitmapShader. Corner radius is 10 px for bitmaps under 400 px tall
     * and 30 px otherwise, so a 75 px sampled image gets 10. Pixels outside the rounded corners
     * keep the new bitmap's initial transparent value.
     */
    public void makeRound(Bitmap bitmap, ImageView holder) {
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Smaller bitmaps get a smaller corner radius
        if (bitmap.getHeight() < 400)
            canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 10, 10, mpaint);
        else
            canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 30, 30, mpaint);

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
