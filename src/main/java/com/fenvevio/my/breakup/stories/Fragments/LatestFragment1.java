/*
 * Shows a paged feed of the newest active breakup stories below a horizontal strip of story
 * categories. When the view is created it checks connectivity, loads categories from a static
 * cache on MyApplication or from the API, builds the category strip, and then requests the first
 * page of stories with a limit of 10. Each page is inflated into card views and appended to a
 * vertical LinearLayout inside a ScrollView. Reaching the bottom of the scroll view appends a
 * progress row and requests the next page by offset; the fields count, loadBool and the growing
 * story list decide which request is sent and when that row is removed. Failed or empty results
 * replace the data panel with a no-data or no-internet panel that has a retry button, and images
 * are downloaded on demand and cached by path in a shared bitmap map.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.fenvevio.my.breakup.stories.Model.StoriesCategories;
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

public class LatestFragment1 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView categoriesRecyclerView;
    LinearLayout listData;
    /**
     * Holds the result of the last connectivity check in checkConnectionns and starts as true
     * before any check has run.
     */
    boolean internet = true;
    /**
     * Set to true once categories or the first story page arrive. checkConnectionns starts the
     * category request only while this is false, and every error path resets it to false so that
     * retry can load again.
     */
    boolean data = false;
    ProgressBar loadingProgress;
    FrameLayout dataLayout;
    FrameLayout noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;
    ScrollView scrollView;
    /**
     * Holds the most recent decoded download. Both image callbacks share it, and each one reads it
     * right after assigning it.
     */
    Bitmap tmp_bitmap;
    /**
     * Holds every story loaded so far, in display order. Its size is the offset for the next page,
     * the upper bound of the card loop in setLatestData, and, when below 10, the sign that the
     * last page has been reached.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    /**
     * Counts the pages loaded. A value of 0 selects the first-page request, and the value before
     * the increment is the key under which a page is stored in the shared page map.
     */
    int count = 0;
    MyApplication myApplication = null;
    /**
     * Collects the story ids of the first page only. It is cleared whenever the view is recreated.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();
    /**
     * True while a next-page request and its progress row are pending. It stops the scroll
     * listener from appending a second row and is reset to false wherever that row is removed.
     */
    boolean loadBool = false;
    TextView storiesHeadingText;
    TextView upperText;
    /**
     * Every network callback here dismisses this dialog when it is non-null.
     */
    ProgressDialog pg;
    HomeCategoriesAdapter categoriesAdapter;

    public static LatestFragment1 newInstance(String param1, String param2) {
        LatestFragment1 fragment = new LatestFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LatestFragment1() {
        // Required empty public constructor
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

        // The API interface and the preferences helper live in static fields on MyApplication.
        // Each is built only when still null, so a recreated fragment reuses them.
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

        // Starts with the data panel shown; checkConnectionns swaps the panels if the device is
        // offline.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        // Retry repeats the whole connectivity check. It reloads only if no data arrived earlier
        // in this view.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });

        // Load the next page once the scroll view reaches its bottom
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (scrollView != null) {
                    // The last child's bottom edge is compared with the visible window. For
                    // example, a child bottom of 2000 with no padding, a height of 800 and a
                    // scrollY of 1200 gives a diff of 0, which means the view is scrolled exactly
                    // to the end.
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    int diff = view.getBottom() + scrollView.getPaddingBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                    if (diff == 0) {
                        // No next page is requested before the first cards exist, or while an
                        // earlier page request is still pending.
                        if (listData.getChildCount() > 0 && !loadBool) {
                            // The progress row is added as the last child of listData, and later
                            // code removes it by that position.
                            View tempView = LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, null);
                            listData.addView(tempView);
                            getLatestData();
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

    public void checkConnectionns() {
        // Offline leaves the data flag untouched and shows the wifi image with a toast, so the
        // user can press retry after reconnecting.
        if (ConnectivityReceiver.isConnected()) {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            // Categories, and with them the stories, are only requested while no data has arrived
            // in this view, so pressing retry after a successful load only refreshes the panel
            // visibility.
            if (!data) {
                getCategoriesData();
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

    private void getCategoriesData() {
        // An empty shared category list triggers the network request. Otherwise the cached list is
        // reused and the method goes straight to setLayout.
        if (MyApplication.userStoriesCategoriesArrayList.isEmpty()) {
            Call<List<StoriesCategories>> categoriesCall = MyApplication.apiInterface.
                    getData("get_categories", "story_categories", "", "", "", "");
            categoriesCall.enqueue(new Callback<List<StoriesCategories>>() {
                @Override
                public void onResponse(Call<List<StoriesCategories>> call, Response<List<StoriesCategories>> response) {

                    // The dialog is dismissed before the attachment check so that it closes even
                    // if the fragment has already left its activity.
                    if (pg != null) {
                        pg.dismiss();
                    }
                    // Responses can arrive after the fragment is detached, and getResources would
                    // then throw IllegalStateException, so such responses are dropped.
                    if (!isAdded()) return;

                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            data = true;
                            // Storing the list in the shared field means the next call to
                            // getCategoriesData, in this view or a new one, takes the cached
                            // branch.
                            MyApplication.userStoriesCategoriesArrayList = (ArrayList<StoriesCategories>) response.body();

                            // Names are collected only once, and duplicates are skipped, so two
                            // categories named "Sad" give a single entry.
                            if (MyApplication.userStoriesCategoriesNamesArrayList.isEmpty()) {
                                for (StoriesCategories storiesCategories : MyApplication.userStoriesCategoriesArrayList) {
                                    if (!MyApplication.userStoriesCategoriesNamesArrayList.contains(storiesCategories.getCategory_name())) {
                                        MyApplication.userStoriesCategoriesNamesArrayList.add(storiesCategories.getCategory_name());
                                    }
                                }
                            }

                            setLayout();

                        } else {
                            // An empty list is treated like a missing body and shows the no-data
                            // panel.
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
                public void onFailure(Call<List<StoriesCategories>> call, Throwable t) {
                    if (pg != null) {
                        pg.dismiss();
                    }
                    if (!isAdded()) return;

                    data = false;
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.INVISIBLE);
                    // Connectivity is checked again so the failure panel shows either the no-data
                    // or the no-internet message.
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
            // In the cached path no network call is made, so the dialog is closed here instead.
            if (pg != null) {
                pg.dismiss();
            }

            setLayout();
        }

    }

    private void setLayout() {
        // The adapter receives the shared category list together with the "latest" label.
        categoriesAdapter = new HomeCategoriesAdapter(getContext(), MyApplication.userStoriesCategoriesArrayList, "latest");
        categoriesRecyclerView.setAdapter(categoriesAdapter);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoriesRecyclerView.setLayoutManager(mLayoutManager);
        categoriesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoriesRecyclerView.setAdapter(categoriesAdapter);
        categoriesAdapter.notifyDataSetChanged();

        // Stories are requested only after the category strip is set, so every story load follows
        // a category load.
        getLatestData();
    }

    private void getLatestData() {

        try {
            // A count of 0 means no page has been loaded yet. This request sends a limit of "10",
            // the order "story_id desc", a story_status filter of Active and the stored email.
            if (count == 0) {
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.
                        getStories("get_stories", "user_breakup_stories", "10", "story_id desc",
                                "story_status", "Active", MyApplication.preferencesConfig.readEmail());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {

                        if (pg != null) {
                            pg.dismiss();
                        }
                        if (!isAdded()) return;

                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {

                                // The server marks an empty result with a first element whose
                                // response field is "No Data Found", instead of sending an empty
                                // list.
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {

                                    categoriesRecyclerView.setVisibility(View.VISIBLE);
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    data = true;
                                    // The temporary list is set to the same object as the shared
                                    // story list. Later addAll calls therefore grow that shared
                                    // object as well.
                                    MyApplication.userBreakUpStoriesArrayList = (ArrayList<UserBreakUpStories>) response.body();
                                    // The first page is stored under key "0" because count is
                                    // incremented only afterwards.
                                    MyApplication.userBreakUpStringArrayListHashMap.put(String.valueOf(count), MyApplication.userBreakUpStoriesArrayList);
                                    userBreakUpStoriesArrayListTemp = MyApplication.userBreakUpStoriesArrayList;

                                    for (UserBreakUpStories u : response.body()) {
                                        storyIdList.add(u.getStory_id());
                                    }

                                    // count becomes 1 before the cards are built, so the next call
                                    // to getLatestData takes the next-page branch.
                                    count = count + 1;
                                    setLatestData(response.body());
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
                // A previous result of 10 or more stories means the last page was full, so more
                // may exist. A shorter list stops paging.
                if (userBreakUpStoriesArrayListTemp.size() >= 10) {

                    // When the stored email equals "User" (ignoring case), no further pages are
                    // requested and the progress row is removed at once.
                    if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                        listData.removeViewAt(listData.getChildCount() - 1);
                        loadBool = false;
                    } else {
                          if (userBreakUpStoriesArrayListTemp.size() >= 10) {
                              // The offset string is the number of stories already loaded followed
                              // by the page size. For example, 20 loaded stories give "20,10".
                              Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface.getStories("get_stories",
                                      "user_breakup_stories", (userBreakUpStoriesArrayListTemp.size()) + ",10", "story_id desc",
                                      "story_status", "Active", MyApplication.preferencesConfig.readEmail());
                              nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                                  @Override
                                  public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                                      if (pg != null) {
                                          pg.dismiss();
                                      }

                                      if (response.body() != null) {
                                          if (!response.body().isEmpty()) {
                                              if (!"No Data Found".equals(response.body().get(0).getResponse())) {

                                                  // Pages after the first are stored under the current
                                                  // count, so the second page uses key "1".
                                                  MyApplication.userBreakUpStringArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());
                                                  // The new stories are appended before setLatestData
                                                  // runs, because its loop bound is the size of this
                                                  // list.
                                                  userBreakUpStoriesArrayListTemp.addAll(response.body());
                                                  setLatestData(response.body());
                                                  count = count + 1;
                                              } else {
                                                  // The progress row stays on screen for 1000 ms
                                                  // before it is removed. Clearing loadBool then lets
                                                  // a later scroll to the bottom try again.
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

                                      if (pg != null) {
                                          pg.dismiss();
                                      }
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
                    // No request is sent after a short page; only the progress row is taken away
                    // after the same delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listData.removeViewAt(listData.getChildCount() - 1);
                            loadBool = false;
                        }
                    }, 1000);
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException exception){

        }
        catch (Exception e){

        }

    }

    private void setLatestData(List<UserBreakUpStories> userBreakUpStoriesList) {

        // If present, the last child is the progress row appended by the scroll listener, so it is
        // removed before new cards are added.
        if (listData.getChildCount() > 0) {
            listData.removeViewAt(listData.getChildCount() - 1);
            loadBool = false;
        }

        // The loop index i is the story's overall position and continues from the number of cards
        // shown, while j indexes the page just received. For example, with 10 cards shown and 20
        // stories loaded, i runs from 10 to 19 and j from 0 to 9.
        for (int i = listData.getChildCount(), j = 0; i < (userBreakUpStoriesArrayListTemp.size()); i++, j++) {

            UserBreakUpStories breakUpStories = userBreakUpStoriesList.get(j);

            try {
                if (getContext() != null) {

                    View view = LayoutInflater.from(getContext()).inflate(R.layout.break_up_stories_card_view, null, false);

                    TextView storyName = view.findViewById(R.id.storyName);
                    TextView storyRating = view.findViewById(R.id.storyRating);
                    ImageView storyImage = view.findViewById(R.id.storyImage);
                    final CardView storyCard = view.findViewById(R.id.storyCard);
                    final CircleImageView storyAutorImage = view.findViewById(R.id.storyAutorImage);
                    TextView storyCaption = view.findViewById(R.id.storyCaption);
                    TextView storyAutorName = view.findViewById(R.id.storyAutorName);
                    TextView viewsText = view.findViewById(R.id.viewsText);
                    TextView postedDate = view.findViewById(R.id.postedDate);
                    // The overall position is copied into a final variable so the click listener
                    // can send it to StoryActivity.
                    final int finalI = i;
                    MyApplication myApplication = MyApplication.getInstance();

                    storyName.setText(breakUpStories.getStory_title());
                    // A null, empty or "N" rating shows "0". Any other value is parsed as a float,
                    // so "4" is shown as "4.0".
                    storyRating.setText(((breakUpStories.getStory_rating() != null) && (!"".equalsIgnoreCase(breakUpStories.getStory_rating())) && (!"N".equalsIgnoreCase(breakUpStories.getStory_rating()))) ? String.valueOf(Float.parseFloat(breakUpStories.getStory_rating())) : "0");
                    storyAutorName.setText(breakUpStories.getStory_user_name());
                    storyCaption.setText(breakUpStories.getStory_caption());
                    try {
                        // A usable posted date is formatted by MyApplication.convertDate and
                        // prefixed with "Posted On : ". A ParseException is printed, and the date
                        // text from the layout is left as it was.
                        postedDate.setText(((breakUpStories.getStory_posted_date() != null) && (!"".equalsIgnoreCase(breakUpStories.getStory_posted_date())) && (!"N".equalsIgnoreCase(breakUpStories.getStory_posted_date()))) ? "Posted On : " + myApplication.convertDate(breakUpStories.getStory_posted_date()) : new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(new Date().toString()).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A missing or empty view count is shown as "0 Views".
                    viewsText.setText((!"".equals(breakUpStories.getStory_views()) && (breakUpStories.getStory_views() != null)) ? breakUpStories.getStory_views() + " Views" : "0 Views");

                    // Story images are looked up in the shared bitmap map by their path. A cached
                    // bitmap is rounded at once; otherwise a download is started that fills the
                    // map.
                    if ((!"".equals(breakUpStories.getStory_image())) && (!"N".equals(breakUpStories.getStory_image())) && (breakUpStories.getStory_image() != null)) {
                        if (MyApplication.bitmapsList.containsKey(breakUpStories.getStory_image())) {
                            makeRound(MyApplication.bitmapsList.get(breakUpStories.getStory_image()), storyImage);
                        } else {
                            downloadImage(breakUpStories.getStory_image(), storyImage);
                        }
                    }

                    // The value returned by getResponse is used as the author image path, with the
                    // same cache lookup. Author images are not rounded.
                    if ((!"".equals(breakUpStories.getResponse())) && (!"N".equals(breakUpStories.getResponse())) && (breakUpStories.getResponse() != null)) {
                        if (MyApplication.bitmapsList.containsKey(breakUpStories.getResponse())) {
                            storyAutorImage.setImageBitmap(MyApplication.bitmapsList.get(breakUpStories.getResponse()));
                        } else {
                            downloadAuthorImage(breakUpStories.getResponse(), storyAutorImage);
                        }
                    }

                    storyCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // StoryActivity receives the overall position under "pos" and the
                            // label "latest" under "fragName".
                            getContext().startActivity(new Intent(getContext(), StoryActivity.class).putExtra("pos", finalI).putExtra("fragName", "latest"));
                        }
                    });

                    listData.addView(view);
                }
            } catch (NullPointerException e) {

            }
        }

    }

    /**
     * Requests the image by appending its path to the fixed services base, then caches the result
     * and draws it with rounded corners.
     */
    public void downloadImage(String imageUrl, ImageView holder) {

        Call<ResponseBody> call = MyApplication.apiInterface.
                downloadImage("http://appserver.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The stream is decoded with a requested size of 75 by 75, which keeps the
                        // cached bitmaps small.
                        tmp_bitmap = MyApplication.decodeSampledBitmapFromStream(response.body().byteStream(), 75, 75);
                        if (tmp_bitmap != null) {
                            // The cache key is the relative path, which matches the key
                            // setLatestData uses for its lookup.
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
     * Works like downloadImage, but decodes the image at full size and sets it without rounding.
     */
    public void downloadAuthorImage(String imageUrl, ImageView holder) {

        Call<ResponseBody> call = MyApplication.apiInterface.
                downloadImage("http://appserver.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        if (tmp_bitmap != null) {
                            MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                        }
                        // The result is set even when decoding returned null, so a failed decode
                        // leaves the image view empty rather than unchanged.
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
     * Draws the bitmap through a clamped BitmapShader into a same-size rounded rectangle and sets
     * the result on the image view.
     */
    public void makeRound(Bitmap bitmap, ImageView holder) {
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius depends on height. Bitmaps under 400 px tall, such as the 75 px
        // sampled story images, get a radius of 10; taller ones get 30.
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
