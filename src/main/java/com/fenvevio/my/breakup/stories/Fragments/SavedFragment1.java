/*
 * Shows the saved stories of the user held in MyApplication.userModel as a scrolling column of
 * cards, loaded ten at a time from the server. onCreateView wires the views and calls
 * checkConnectionns, which starts getStoriesData when online. The first page replaces the shared
 * saved-story list in MyApplication. Scrolling to the bottom adds a progress row and asks for the
 * next page, using the number of stories already loaded as the offset. setStoriesData removes that
 * row and inflates one card per new story, fetching images through the shared
 * MyApplication.bitmapsList cache, while data, count and loadBool carry the paging state between
 * calls and the asynchronous Retrofit callbacks.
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
 * Each instance owns its paging state, but the loaded stories also go into static MyApplication
 * fields, so other screens read what this fragment fetched.
 */
public class SavedFragment1 extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    HomeCategoriesAdapter categoriesAdapter;
    /**
     * internet records the result of the last connectivity check. data becomes true once a first
     * page has loaded, and checkConnectionns then skips fetching again.
     */
    boolean internet = true, data = false;
    /**
     * Every story loaded so far, in display order. Its size is the offset for the next page, and
     * its index is the position handed to StoryActivity.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    /**
     * Number of pages loaded. Zero selects the first-page request in getStoriesData, and each
     * value is the key under which a page is stored in the shared page map.
     */
    int count = 0;
    MyApplication myApplication = null;
    /**
     * Only the first page's story ids are added here.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();
    Bitmap tmp_bitmap;
    /**
     * True while a load-more request is pending and its progress row sits at the end of listData.
     * This stops the scroll listener from stacking more rows and requests.
     */
    boolean loadBool = false;
    private RecyclerView categoriesRecyclerView;
    ScrollView scrollView;
    LinearLayout listData;
    ProgressBar loadingProgress;
    FrameLayout dataLayout, noDataLayout;
    TextView noDataText, storiesHeadingText, upperText;
    Button retryBtn;
    ImageView noDataImage;
    ProgressDialog pg;

    public SavedFragment1() {
    }

    /**
     * Stores the two strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2.
     */
    public static SavedFragment1 newInstance(String param1, String param2) {
        SavedFragment1 fragment = new SavedFragment1();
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
        View v = inflater.inflate(R.layout.latest_fragment1, container, false);
        // The shared API client and preferences are created on first use only, so whichever screen
        // runs first builds them and the others reuse them.
        myApplication = MyApplication.getInstance();
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }

        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());
        }

        categoriesRecyclerView = v.findViewById(R.id.categoriesRecyclerView);

        listData = v.findViewById(R.id.listData);
        loadingProgress = v.findViewById(R.id.loadingProgress);
        dataLayout = v.findViewById(R.id.dataLayout);
        noDataLayout = v.findViewById(R.id.noDataLayout);
        noDataImage = v.findViewById(R.id.noDataImage);
        noDataText = v.findViewById(R.id.noDataText);
        retryBtn = v.findViewById(R.id.retryBtn);
        scrollView = v.findViewById(R.id.scrollView);


        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });

        // Scroll listener that drives paging by loading more whenever the last child of the
        // ScrollView is fully in view.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()  {
            public void onScrollChanged()   {
                if (scrollView!=null) {
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    // diff is how far the bottom of the last child lies below the visible bottom
                    // edge. For example, a child ending at 2000 px with 0 padding, a 1500 px view
                    // and a scrollY of 500 gives 2000 − 2000 = 0, meaning the bottom is reached.
                    int diff = ((view.getBottom() + scrollView.getPaddingBottom()) - (scrollView.getHeight() + scrollView.getScrollY()));
                    // if diff is zero, then the bottom has been reached
                    if (diff == 0) {
                        // The load is started only once at least one card exists and no load is
                        // pending. The progress row appended here is the last child that
                        // setStoriesData or the delayed runnables later remove.
                        if (listData.getChildCount()>0 && !loadBool) {
                            View tempView = LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, null);
                            listData.addView(tempView);
                            getStoriesData();
                            loadBool = true;
                        }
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
     * Called on first display and from the retry button. It toggles between the data and no-data
     * layouts and fetches only when no first page has loaded yet.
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
            // When offline, the no-data panel gets the wifi image and a toast is shown. No request
            // is made, so the user must press retry.
            internet = false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    //------------------------------------------------Breakup Stories List

    private void getStoriesData() {
        try {
            if (count == 0) {
                // First page: a limit of "10", newest first by story_id, filtered by the user's
                // email in the "Saved" list.
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getPostedStories("get_user_saved_or_posted_list",
                        "user_breakup_stories", "10", "story_id desc",
                        "story_user_email", MyApplication.userModel.getUser_email(),
                        "Saved", MyApplication.userModel.getUser_email());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {

                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {

                        if (pg != null) {
                            pg.dismiss();
                        }
                        // The dialog is dismissed first, but the views are touched only while the
                        // fragment is still attached, because the reply may arrive after the user
                        // has left.
                        if (!isAdded()) return;

                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                // The server can answer with a one-element list whose response
                                // field reads "No Data Found". That case, an empty list and a null
                                // body all show the same no-data panel and leave data false, so
                                // retry will fetch again.
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {

                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    data = true;
                                    // The reply replaces the static saved list.
                                    // userBreakUpStoriesArrayListTemp then refers to that same
                                    // list object, so later pages appended to Temp also grow
                                    // MyApplication.savedBreakUpStoriesArrayList.
                                    MyApplication.savedBreakUpStoriesArrayList = (ArrayList<UserBreakUpStories>) response.body();
                                    MyApplication.savedUserBreakUpStoriesArrayListHashMap.put(String.valueOf(count), MyApplication.savedBreakUpStoriesArrayList);

                                    userBreakUpStoriesArrayListTemp = MyApplication.savedBreakUpStoriesArrayList;

                                    for (UserBreakUpStories u : response.body()) {
                                        storyIdList.add(u.getStory_id());
                                    }
                                    // count is raised before setStoriesData runs, and the page has
                                    // already been stored under key "0". The next page will be
                                    // stored under "1".
                                    count++;
                                    setStoriesData(response.body());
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
                        if (pg != null) {
                            pg.dismiss();
                        }
                        if (!isAdded()) return;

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
                // Later pages are requested only if at least ten stories are loaded, i.e. the
                // first page came back full. With fewer, the progress row is removed after a
                // second and nothing is fetched.
                if(userBreakUpStoriesArrayListTemp.size()>=10) {
                    // When the stored email reads "User" (any case), paging stops at once: the
                    // progress row is removed without delay and loadBool is cleared.
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        listData.removeViewAt(listData.getChildCount() - 1);
                        loadBool=false;
                    } else {
                        if(userBreakUpStoriesArrayListTemp.size()>=10) {
                            // The limit argument becomes "offset,10". With 20 stories loaded it is
                            // "20,10", which asks for stories 21 to 30.
                            Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface.getPostedStories("get_user_saved_or_posted_list",
                                    "user_breakup_stories", userBreakUpStoriesArrayListTemp.size() + ",10", "story_id desc",
                                    "story_user_email", MyApplication.userModel.getUser_email(),
                                    "Saved", MyApplication.userModel.getUser_email());
                            nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                                @Override
                                public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                                    if (pg != null) {
                                        pg.dismiss();
                                    }

                                    if (response.body() != null) {
                                        if (!response.body().isEmpty()) {
                                            if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                                // On success, the page is stored under the current
                                                // count and appended to Temp before rendering,
                                                // because setStoriesData's loop bound depends on
                                                // Temp's new size.
                                                MyApplication.savedUserBreakUpStoriesArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());
                                                userBreakUpStoriesArrayListTemp.addAll(response.body());
                                                setStoriesData(response.body());

                                                count++;

                                            } else {
                                                // No more data: the progress row is removed after
                                                // 1000 ms and loadBool is cleared. Reaching the
                                                // bottom again will retry the request.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listData.removeViewAt(listData.getChildCount() - 1);
                                                        loadBool=false;
                                                    }
                                                }, 1000);
                                            }
                                        } else {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listData.removeViewAt(listData.getChildCount() - 1);
                                                    loadBool=false;
                                                }
                                            }, 1000);
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listData.removeViewAt(listData.getChildCount() - 1);
                                                loadBool=false;
                                            }
                                        }, 1000);
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                                    if (pg != null) {
                                        pg.dismiss();
                                    }


                                    // A network failure is handled like an empty page, so a later
                                    // scroll can try the same offset again.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listData.removeViewAt(listData.getChildCount() - 1);
                                            loadBool=false;
                                        }
                                    }, 1000);
                                }
                            });
                        }
                        else{
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listData.removeViewAt(listData.getChildCount() - 1);
                                    loadBool=false;
                                }
                            }, 1000);
                        }
                    }

                }else{
                    // First page shorter than ten: there is nothing further to load, so only the
                    // progress row is taken down.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listData.removeViewAt(listData.getChildCount() - 1);
                            loadBool=false;
                        }
                    }, 1000);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch(Exception ex){
        }
    }

    /**
     * Appends cards for one page. userBreakUpStoriesList must be the newest page, and Temp must
     * already include it, for the index arithmetic below to line up.
     */
    private void setStoriesData(List<UserBreakUpStories> userBreakUpStoriesList) {
        // Any existing child is taken to be the trailing progress row. Dropping it leaves exactly
        // one child per card already shown.
        if(listData.getChildCount()>0) {
            listData.removeViewAt(listData.getChildCount() - 1);
            loadBool=false;
        }

        // i is the absolute story position and j the index within this page. For example, with 10
        // cards shown and Temp at 20, i runs 10..19 while j runs 0..9. On the first load i and j
        // both run 0..9.
        for (int i = listData.getChildCount(), j = 0; i < userBreakUpStoriesArrayListTemp.size(); i++, j++) {
            final UserBreakUpStories breakUpStories = userBreakUpStoriesList.get(j);
            try {
                if (getContext()!=null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.break_up_stories_card_view, null, false);

                    TextView storyName = view.findViewById(R.id.storyName);
                    TextView storyRating = view.findViewById(R.id.storyRating);
                    final ImageView storyImage = view.findViewById(R.id.storyImage);
                    CardView storyCard = view.findViewById(R.id.storyCard);

                    CircleImageView storyAutorImage = view.findViewById(R.id.storyAutorImage);
                    TextView storyCaption = view.findViewById(R.id.storyCaption);
                    TextView storyAutorName = view.findViewById(R.id.storyAutorName);
                    TextView viewsText = view.findViewById(R.id.viewsText);
                    TextView postedDate = view.findViewById(R.id.postedDate);
                    // Captured so the click handler opens StoryActivity at this card's absolute
                    // position in the shared saved list.
                    final int finalI = i;
                    MyApplication myApplication = MyApplication.getInstance();
                    storyName.setText(breakUpStories.getStory_title());
                    // The rating string is parsed as a float and printed, so "4" shows as "4.0".
                    // Null, empty or "N" show "0".
                    storyRating.setText((breakUpStories.getStory_rating() != null && !"".equalsIgnoreCase(breakUpStories.getStory_rating()) && !"N".equalsIgnoreCase(breakUpStories.getStory_rating())) ? String.valueOf(Float.parseFloat(breakUpStories.getStory_rating())) : "0");
                    storyAutorName.setText(breakUpStories.getStory_user_name());
                    storyCaption.setText(breakUpStories.getStory_caption());
                    try {
                        // A usable date is formatted by MyApplication.convertDate with a "Posted
                        // On : " prefix. A ParseException from the other branch is printed and
                        // leaves the text unchanged.
                        postedDate.setText((breakUpStories.getStory_posted_date() != null && !"".equalsIgnoreCase(breakUpStories.getStory_posted_date()) && !"N".equalsIgnoreCase(breakUpStories.getStory_posted_date())) ? "Posted On : " + myApplication.convertDate(breakUpStories.getStory_posted_date()) : new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(new Date().toString()).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A null or empty view count shows "0 Views". Otherwise the raw value gets a "
                    // Views" suffix.
                    viewsText.setText("".equals(breakUpStories.getStory_views()) || breakUpStories.getStory_views() == null ? "0 Views" : breakUpStories.getStory_views() + " Views");

                    // The image path is the cache key. A cached bitmap is rounded at once,
                    // otherwise it is downloaded, and null, empty or "N" paths leave the layout's
                    // default image.
                    if (!"".equals(breakUpStories.getStory_image()) && !"N".equals(breakUpStories.getStory_image()) && breakUpStories.getStory_image() != null) {
                        if (MyApplication.bitmapsList.containsKey(breakUpStories.getStory_image())) {
                            makeRound(MyApplication.bitmapsList.get(breakUpStories.getStory_image()), storyImage);
                        } else {
                            downloadImage(breakUpStories.getStory_image(), storyImage);
                        }
                    }
                    // The story's response field serves as the author image path, both for the
                    // cache lookup and for the download.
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
                            // fragName "saved" tells StoryActivity which list the position indexes
                            // into.
                            getContext().startActivity(new Intent(getContext(), StoryActivity.class).putExtra("pos", finalI).putExtra("fragName", "saved"));
                        }
                    });

                    listData.addView(view);
                }
            } catch (NullPointerException e) {

            }
        }

    }

    /**
     * Fetches a story image relative to the service base path. It decodes the image, caches it
     * under its path and shows it with rounded corners. Failures are ignored, so the card keeps
     * its default image.
     */
    public void downloadImage(String imageUrl, final ImageView holder) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-host.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The image is decoded with a 75 by 75 target size through MyApplication's
                    // sampling helper. It is cached and rounded only if decoding produced a
                    // bitmap.
                    tmp_bitmap = MyApplication.decodeSampledBitmapFromStream(response.body().byteStream(), 75, 75);
                    if (tmp_bitmap != null) {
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
     * Author images are decoded at full size, cached under their path and set directly without
     * rounding. The circular view does the clipping.
     */
    public void downloadAuthorImage(String imageUrl, final ImageView holder) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-host.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // tmp_bitmap is a shared field that every download overwrites. It is read only
                    // within this same callback.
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
     * Draws bitmap into a new bitmap of the same size and config through a clamped BitmapShader
     * inside a rounded rectangle. This leaves the corners outside the curve unpainted.
     */
    public void makeRound(Bitmap bitmap, ImageView holder) {
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius depends on height: under 400 px it is 10, otherwise 30. A 75 px
        // thumbnail gets 10.
        if (bitmap.getHeight() < 400) {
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
