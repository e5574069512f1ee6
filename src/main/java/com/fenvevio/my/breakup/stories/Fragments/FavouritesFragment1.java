/*
 * Shows the signed-in user's favourite stories as cards stacked in a LinearLayout inside a
 * ScrollView, loaded from the API in pages of ten. onCreateView binds the views, installs a scroll
 * listener, resets paging and calls checkConnectionns, which either shows a no-internet panel or
 * calls getStoriesData. getStoriesData requests the first page when count is 0; later, when at
 * least ten stories are loaded, it requests the next page, offset by the number already loaded.
 * Each successful page goes to setStoriesData, which inflates one card per new story. Loaded
 * stories, pages and downloaded bitmaps are shared through static fields of MyApplication, and a
 * card click opens StoryActivity with the card's position.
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

public class FavouritesFragment1 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView categoriesRecyclerView;

    LinearLayout listData;
    ProgressBar loadingProgress;
    FrameLayout dataLayout, noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;
    ScrollView scrollView;
    ProgressDialog pg;

    /**
     * data becomes true once a first page has loaded, and checkConnectionns fetches only while it
     * is false.
     */
    boolean internet = true, data = false;
    Bitmap tmp_bitmap;
    /**
     * Holds every story loaded so far. Its size is the offset for the next page request, and it is
     * the upper bound for how many cards setStoriesData shows.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    /**
     * Number of pages loaded. At 0 getStoriesData takes the first-page branch. Before each
     * increment, its value is the key that page is stored under in
     * MyApplication.favouriteUsStringArrayListHashMap.
     */
    int count = 0;
    MyApplication myApplication = null;
    HomeCategoriesAdapter categoriesAdapter;
    /**
     * Receives the story ids of the first page only; the paging branch does not add to it.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();
    TextView storiesHeadingText, upperText;
    /**
     * True while a footer progress view is shown and a page load is pending, so further scroll
     * events do not start another request.
     */
    boolean loadBool = false;

    public static FavouritesFragment1 newInstance(String param1, String param2) {
        FavouritesFragment1 fragment = new FavouritesFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FavouritesFragment1() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.latest_fragment1, container, false);
        myApplication = MyApplication.getInstance();
        // Creates the shared API interface and preferences only if they are still null, because
        // getStoriesData and the paging branch use both.
        if (MyApplication.apiInterface == null)
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);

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

        // The data layout starts visible, and checkConnectionns switches to the no-data panel if
        // needed.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });

        // Watches scrolling to load the next page when the user reaches the bottom of the list.
        scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {

                        if (scrollView != null) {
                            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                            // Distance left to scroll. For example, with the last child's bottom
                            // at 2000, no padding, a height of 800 and scrollY 1200, diff is 0, so
                            // the bottom is reached. Only an exact 0 triggers a load.
                            int diff = (view.getBottom() + scrollView.getPaddingBottom()) - (scrollView.getHeight() + scrollView.getScrollY());
                            if (diff == 0) {
                                // Requires at least one card, meaning a first page is shown, and
                                // no load in progress.
                                if (listData.getChildCount() > 0 && !loadBool) {
                                    // The footer progress view becomes the last child of listData,
                                    // and each completion path removes the last child to take it
                                    // away.
                                    View tempView = LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, null);
                                    listData.addView(tempView);
                                    getStoriesData();
                                    // This is set after getStoriesData returns. A clear done inside
                                    // that call (the "User" case) is overwritten here. The delayed
                                    // clears run later and take effect.
                                    loadBool = true;
                                }
                            }
                        }
                    }
                });

        // A recreated view starts again from the first page.
        data = false;
        count = 0;
        storyIdList.clear();
        checkConnectionns();


        return v;
    }

    /**
     * Chooses between fetching and the no-internet panel from ConnectivityReceiver.isConnected(),
     * and is also the retry button's action.
     */
    public void checkConnectionns() {
        if (ConnectivityReceiver.isConnected()) {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);

            // This is hidden only when the first page succeeds. On an empty result or a
            // failure the no-data layout covers it.
            loadingProgress.setVisibility(View.VISIBLE);
            // Once the first page has loaded, data stays true until a new view is created. A
            // retry then only resets the visible layouts and does not fetch again.
            if (!data) {
                getStoriesData();
            }
        } else {
            internet = false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStoriesData() {
        // The catches here cover only building and enqueueing the calls and the synchronous footer
        // removal; code in the Retrofit callbacks runs later, outside this try.
        try {
            // The first page is loaded while count is 0; any other count takes the paging branch.
            if (count == 0) {
                // The first request passes "10" as its limit and sends the user's email in two
                // arguments.
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.
                        getFacvoriteStories("get_fav_stories", "user_favourites", "favourites_id desc", "10",
                                "favourites_user_email", MyApplication.userModel.getUser_email(), MyApplication.userModel.getUser_email());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                        if (pg != null)
                            pg.dismiss();
                        // The response can arrive after the fragment is detached, and
                        // getResources() and the views are then no longer usable, so the callback
                        // stops here.
                        if (!isAdded()) return;
                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                // A first element whose response field equals "No Data Found" is
                                // handled like an empty list.
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    data = true;
                                    // The cast requires the body to be an ArrayList, because the
                                    // same object is stored as the shared favourites list.
                                    MyApplication.favouriteUserBreakUpStories = (ArrayList<UserBreakUpStories>) response.body();
                                    // The first page is stored under key "0" because count is
                                    // still 0 here.
                                    MyApplication.favouriteUsStringArrayListHashMap.put(String.valueOf(count), MyApplication.favouriteUserBreakUpStories);
                                    // Points to the same list as the shared favourites, not a
                                    // copy. Later pages extend both through the next page's addAll.
                                    userBreakUpStoriesArrayListTemp = MyApplication.favouriteUserBreakUpStories;
                                    for (UserBreakUpStories u : response.body()) {
                                        storyIdList.add(u.getStory_id());
                                    }
                                    // count becomes 1, so the next scroll-triggered call takes the
                                    // paging branch.
                                    count++;
                                    setStoriesData(response.body());
                                } else {
                                    // A "No Data Found" page, an empty list and a null body each
                                    // show the same no-data panel and leave data false, so a retry
                                    // fetches again.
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
                        // After a failure, connectivity decides between the wifi and no-data
                        // messages.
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
                // More pages are requested only if at least ten stories are loaded. For example,
                // if the first page had 7, no request is made and the footer is removed after one
                // second.
                if (userBreakUpStoriesArrayListTemp.size() >= 10) {

                    // When readEmail() equals "User", ignoring case, the footer is removed at once
                    // and no request is sent.
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        listData.removeViewAt(listData.getChildCount() - 1);
                        loadBool = false;
                    } else {
                        if (userBreakUpStoriesArrayListTemp.size() >= 10) {
                            // The limit is the loaded size followed by ",10". With 20 stories
                            // loaded it is "20,10".
                            Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface.
                                    getFacvoriteStories("get_fav_stories", "user_favourites", "favourites_id desc", userBreakUpStoriesArrayListTemp.size() + ",10",
                                            "favourites_user_email", MyApplication.userModel.getUser_email(), MyApplication.userModel.getUser_email());
                            nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                                @Override
                                public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                                    if (pg != null)
                                        pg.dismiss();
                                    if (response.body() != null) {
                                        if (!response.body().isEmpty()) {
                                            if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                                // The page is stored under the current count before
                                                // it is incremented, so the second page goes under
                                                // key "1".
                                                MyApplication.favouriteUsStringArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());
                                                // Must come before setStoriesData, because that loop
                                                // stops at the size of this list. Since the first page
                                                // this is the same list object as
                                                // MyApplication.favouriteUserBreakUpStories, so the
                                                // shared list grows as well.
                                                userBreakUpStoriesArrayListTemp.addAll(response.body());
                                                setStoriesData(response.body());
                                                // count rises only after a page with data, so an
                                                // empty or failed page can be asked for again on the
                                                // next scroll.
                                                count++;
                                            } else {
                                                // The footer stays visible for one second before
                                                // removal. Clearing loadBool then lets another
                                                // scroll to the bottom retry.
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
                                    // A failed next-page call shows nothing but the footer, which
                                    // is removed after one second.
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
                    // Fewer than ten stories loaded means no further page is requested.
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

        } catch (Exception f) {

        }
    }

    /**
     * Appends cards only for stories not yet shown, matching the page's items to positions in the
     * full loaded list.
     */
    private void setStoriesData(List<UserBreakUpStories> userBreakUpStoriesList) {
        // When paging, the last child is the footer progress view. On a first page into an empty
        // list nothing is removed.
        if (listData.getChildCount() > 0) {
            listData.removeViewAt(listData.getChildCount() - 1);
            loadBool = false;
        }
        // i starts at the number of cards already shown and ends at the total loaded, while j
        // indexes the new page. For example, with 10 cards shown and a 6-story page making 16, i
        // runs from 10 to 15 and j from 0 to 5.
        for (int i = listData.getChildCount(), j = 0; i < userBreakUpStoriesArrayListTemp.size(); i++, j++) {
            final UserBreakUpStories breakUpStories = userBreakUpStoriesList.get(j);
            try {
                // Without a context, for example after detaching, the card is skipped, but i and j
                // still advance.
                if (getContext() != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.break_up_stories_card_view, null, false);
                    TextView storyName = view.findViewById(R.id.storyName);
                    final TextView storyRating = view.findViewById(R.id.storyRating);
                    final ImageView storyImage = view.findViewById(R.id.storyImage);
                    final CardView storyCard = view.findViewById(R.id.storyCard);
                    final CircleImageView storyAutorImage = view.findViewById(R.id.storyAutorImage);
                    final TextView storyCaption = view.findViewById(R.id.storyCaption);
                    final TextView storyAutorName = view.findViewById(R.id.storyAutorName);
                    final TextView viewsText = view.findViewById(R.id.viewsText);
                    final TextView postedDate = view.findViewById(R.id.postedDate);

                    // i is the story's position in the full loaded list and is passed to
                    // StoryActivity as "pos".
                    final int finalI = i;
                    final MyApplication myApplication = MyApplication.getInstance();

                    storyName.setText(breakUpStories.getStory_title());
                    // The rating is shown as a float, so "4" becomes "4.0". A null, empty or "N"
                    // rating shows "0".
                    storyRating.setText((
                            breakUpStories.getStory_rating() != null &&
                                    (!"".equalsIgnoreCase(breakUpStories.getStory_rating()))
                                    && !"N".equalsIgnoreCase(breakUpStories.getStory_rating())) ?
                            String.valueOf(Float.parseFloat(breakUpStories.getStory_rating())) : "0");
                    storyAutorName.setText(breakUpStories.getStory_user_name());
                    storyCaption.setText(breakUpStories.getStory_caption());
                    try {
                        postedDate.setText((
                                breakUpStories.getStory_posted_date() != null &&
                                        (!"".equalsIgnoreCase(breakUpStories.getStory_posted_date()))
                                        && !"N".equalsIgnoreCase(breakUpStories.getStory_posted_date())) ?
                                "Posted On : " + myApplication.convertDate(breakUpStories.getStory_posted_date()) :
                                new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(new Date().toString()).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Null or empty view counts show "0 Views".
                    viewsText.setText((!"".equals(breakUpStories.getStory_views()) && (breakUpStories.getStory_views() != null)) ?
                            breakUpStories.getStory_views() + " Views" : "0 Views");
                    // The bitmap cache is keyed by the image path. A cached image is rounded
                    // directly, otherwise it is downloaded, cached and rounded.
                    if (!"".equals(breakUpStories.getStory_image()) && !"N".equals(breakUpStories.getStory_image()) && breakUpStories.getStory_image() != null) {
                        if (MyApplication.bitmapsList.containsKey(breakUpStories.getStory_image()))
                            makeRound(MyApplication.bitmapsList.get(breakUpStories.getStory_image()), storyImage);
                        else
                            downloadImage(breakUpStories.getStory_image(), storyImage);
                    }
                    // The story's response field is used as the author image path and as its cache
                    // key.
                    if (!"".equals(breakUpStories.getResponse()) && !"N".equals(breakUpStories.getResponse()) && breakUpStories.getResponse() != null) {
                        if (MyApplication.bitmapsList.containsKey(breakUpStories.getResponse()))
                            storyAutorImage.setImageBitmap(MyApplication.bitmapsList.get(breakUpStories.getResponse()));
                        else
                            downloadAuthorImage(breakUpStories.getResponse(), storyAutorImage);
                    }

                    // Opens StoryActivity with this card's position and "fav" as fragName.
                    storyCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getContext().startActivity(new Intent(getContext(), StoryActivity.class)
                                    .putExtra("pos", finalI).putExtra("fragName", "fav"));

                        }
                    });
                    listData.addView(view);
                }

            } catch (NullPointerException e) {

            }
        }
    }

    /**
     * Downloads a story image from the path appended to the service base URL and decodes it with a
     * requested size of 75 by 75. It caches the bitmap under the path before rounding it into the
     * card's image view.
     */
    public void downloadImage(String imageUrl, final ImageView holder) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories-host.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // tmp_bitmap is a shared field, but it is read right away in the same
                        // callback.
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
     * Downloads an author image, decodes it at full size without rounding, and caches only a
     * non-null result.
     */
    public void downloadAuthorImage(String imageUrl, final ImageView holder) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories-host.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        if (tmp_bitmap != null)
                            MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                        // The bitmap is set even if decoding returned null.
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
     * Copies the bitmap into a new bitmap of the same size, drawing it through a shader onto a
     * rounded rectangle so the corners outside the curve stay transparent.
     */
    public void makeRound(Bitmap bitmap, ImageView holder) {
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius is 10 px for bitmaps shorter than 400 px, otherwise 30 px. A 75 by 75
        // image from downloadImage gets 10.
        if (bitmap.getHeight() < 400)
            canvas.drawRoundRect((new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight())), 10, 10, mpaint);
        else
            canvas.drawRoundRect((new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight())), 30, 30, mpaint);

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
