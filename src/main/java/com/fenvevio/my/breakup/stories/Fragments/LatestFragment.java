/*
 * Shows a "latest" feed: a horizontal strip of story categories above a vertical, paged list of
 * active breakup stories, newest story id first. onCreateView wires the views and calls
 * checkConnectionns, which either shows a no-internet panel or runs getCategoriesData.
 * getCategoriesData reuses the categories cached in MyApplication statics or fetches them, then
 * setLayout builds the strip and calls getLatestData. getLatestData loads a first page of ten
 * stories. On each load-more event from the adapter it loads the following page, using count,
 * storyIdList and the bound list to track progress and skip repeats. Loaded pages are also written
 * into MyApplication's static lists and page map.
 */
package com.fenvevio.my.breakup.stories.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Adapters.HomeCategoriesAdapter;
import com.fenvevio.my.breakup.stories.Adapters.StoriesAdapter1;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.Interfaces.OnLoadMoreListener;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.StoriesCategories;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestFragment extends Fragment {

    /**
     * Keys under which newInstance stores its two strings in the fragment's arguments Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;
    StoriesAdapter1 adapter;
    ProgressDialog pg;
    HomeCategoriesAdapter categoriesAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the result of the last connectivity check made by checkConnectionns.
     */
    boolean internet = true;
    /**
     * Set true once categories or the first story page arrive, and false on any empty, sentinel or
     * failed load. checkConnectionns only starts a fetch while it is false.
     */
    boolean data=false;
    FrameLayout dataLayout, noDataLayout;
    ProgressBar loadingProgress;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;
    private RecyclerView categoriesRecyclerView;
    TextView storiesHeadingText;
    /**
     * List bound to the stories adapter. After the first page it is the same object stored in
     * MyApplication.userBreakUpStoriesArrayList, so every append here also grows that shared list.
     * A trailing null entry is added for two seconds around each page load.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    /**
     * Runs the two-second delays around page loads, posting them back to the thread that created
     * it in onCreateView.
     */
    protected Handler handler;
    int pos = 0;
    Bitmap tmp_bitmap;
    String status = "";
    int size = 0;
    TextView upperText;
    /**
     * Number of story pages loaded so far. 0 makes getLatestData request the first page, and the
     * current value is the key under which each page goes into
     * MyApplication.userBreakUpStringArrayListHashMap.
     */
    int count=0;
    String msg = "";
    MyApplication myApplication = null;
    /**
     * Ids of every story already placed in the list, used to drop stories that a later page
     * repeats.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();

    public LatestFragment() {

    }

    /**
     * Puts param1 and param2 into a new arguments Bundle under ARG_PARAM1 and ARG_PARAM2, then
     * returns the fragment carrying it.
     */
    public static LatestFragment newInstance(String param1, String param2) {
        LatestFragment fragment = new LatestFragment();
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
        View v = inflater.inflate(R.layout.fragment_categories, container, false);

        myApplication = MyApplication.getInstance();

        // Created here, on the thread running onCreateView, so the delayed runnables below touch
        // the list and adapter on that same thread.
        handler = new Handler();

        // The API client and preferences live in MyApplication statics and are created only on
        // first use. Both must exist before the fetch methods below run, since every request reads
        // them.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());
        }
        recyclerView = v.findViewById(R.id.recycler_view);
        categoriesRecyclerView = v.findViewById(R.id.categoriesRecyclerView);
        loadingProgress = v.findViewById(R.id.loadingProgress);
        dataLayout = v.findViewById(R.id.dataLayout);
        noDataLayout = v.findViewById(R.id.noDataLayout);
        noDataImage = v.findViewById(R.id.noDataImage);
        noDataText = v.findViewById(R.id.noDataText);
        retryBtn = v.findViewById(R.id.retryBtn);
        upperText = v.findViewById(R.id.upperText);
        storiesHeadingText=v.findViewById(R.id.storiesHeadingText);

        // Starts with the data panel showing; checkConnectionns swaps to the no-data panel when
        // offline.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        // Retry repeats the connectivity check, which refetches only while data is false.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });

        // A recreated view loads again from the first page.
        data = false;
        // Clearing the ids too keeps the duplicate filter from hiding first-page stories when they
        // are fetched again after the view is recreated.
        count = 0;
        storyIdList.clear();
        checkConnectionns();
        return v;
    }

    /**
     * Decides whether loading can start. When connected it shows the data panel with its spinner
     * and starts getCategoriesData unless data is already true. When offline it shows the wifi
     * image with a no-internet message and a short toast.
     */
    public void checkConnectionns() {
        if (ConnectivityReceiver.isConnected()) {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            // With data already true the visible content stays as it is and no request is made.
            if (!data)
                getCategoriesData();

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


        // Categories are cached in a MyApplication static list, so they are fetched only while
        // that list is empty. Otherwise the else branch goes straight to setLayout with the cached
        // copy.
        if (MyApplication.userStoriesCategoriesArrayList.isEmpty()) {
            // Requests the story_categories data; the four empty strings fill the remaining query
            // parameters.
            Call<List<StoriesCategories>> categoriesCall = MyApplication.apiInterface.getData("get_categories", "story_categories", "", "", "", "");
            categoriesCall.enqueue(new Callback<List<StoriesCategories>>() {
                @Override
                public void onResponse(Call<List<StoriesCategories>> call, Response<List<StoriesCategories>> response) {
                    if (pg != null) {
                        pg.dismiss();
                    }
                    // The reply can arrive after the fragment has left its activity; resources and
                    // views are only touched while it is still added.
                    if (!isAdded()) return;
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            data = true;
                            MyApplication.userStoriesCategoriesArrayList = (ArrayList<StoriesCategories>) response.body();
                            // The names list is filled only when empty and skips names already
                            // present, so categories named A, B, A produce the names A, B.
                            if (MyApplication.userStoriesCategoriesNamesArrayList.isEmpty()) {
                                for (StoriesCategories storiesCategories : MyApplication.userStoriesCategoriesArrayList) {
                                    if (!MyApplication.userStoriesCategoriesNamesArrayList.contains(storiesCategories.getCategory_name()))
                                        MyApplication.userStoriesCategoriesNamesArrayList.add(storiesCategories.getCategory_name());
                                }
                            }
                            setLayout();
                        } else {
                            // An empty list gets the same no-data panel as a missing body.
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

                    // On failure the panel follows the connectivity at that moment: the wifi image
                    // when offline, otherwise the no-data icon and text.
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
            // No request is made on this path, so the dialog is closed here before building the
            // layout.
            if (pg != null)
                pg.dismiss();
            setLayout();
        }
    }

    private void setLayout() {
        // Builds the horizontal category strip from the shared cached list, then chains into
        // getLatestData. The first story page is therefore requested only after the strip is set
        // up.
        categoriesAdapter = new HomeCategoriesAdapter(getContext(), MyApplication.userStoriesCategoriesArrayList, "latest");
        categoriesRecyclerView.setAdapter(categoriesAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoriesRecyclerView.setLayoutManager(mLayoutManager);
        categoriesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoriesRecyclerView.setAdapter(categoriesAdapter);
        categoriesAdapter.notifyDataSetChanged();
        getLatestData();
    }

    private void getLatestData() {
        try {
            // count selects the request: 0 fetches the first page, and any later value fetches the
            // page after the stories already held.
            if (count == 0) {
                // First page: limit "10", ordered by story_id descending, only rows whose
                // story_status is Active, with the email read from preferences as the last
                // parameter.
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", "10", "story_id desc", "story_status", "Active", MyApplication.preferencesConfig.readEmail());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        if (!isAdded()) return;
                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                // A reply whose first entry carries the response text "No Data
                                // Found" is treated as no stories, even though the list itself is
                                // not empty.
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    data = true;
                                    // The first page replaces the shared story list, is stored
                                    // under page key "0" in the page map, and becomes the
                                    // adapter's list.
                                    MyApplication.userBreakUpStoriesArrayList = (ArrayList<UserBreakUpStories>) response.body();
                                    MyApplication.userBreakUpStringArrayListHashMap.put(String.valueOf(count), MyApplication.userBreakUpStoriesArrayList);
                                    userBreakUpStoriesArrayListTemp = MyApplication.userBreakUpStoriesArrayList;
                                    for (UserBreakUpStories u : response.body()) {
                                        storyIdList.add(u.getStory_id());
                                    }
                                    // After this count is 1, so the next getLatestData call takes
                                    // the next-page branch.
                                    count++;
                                    recyclerView.setHasFixedSize(true);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    // The adapter is created here rather than in setLayout, so the
                                    // load-more listener is attached only after the first page has
                                    // arrived.
                                    adapter = new StoriesAdapter1(getContext(), userBreakUpStoriesArrayListTemp, "latest", recyclerView);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    categoriesRecyclerView.setVisibility(View.VISIBLE);
                                    // On a load-more event a null row is appended and announced to
                                    // the adapter. Two seconds later it is removed and
                                    // getLatestData runs again, now requesting the next page.
                                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            userBreakUpStoriesArrayListTemp.add(null);
                                            adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Removing the last element undoes the null append,
                                                    // and notifyItemRemoved gets the new size, which is
                                                    // the index the null held. With 10 stories, the null
                                                    // sits at index 10 (size 11); after removal the size
                                                    // is 10 and index 10 is reported.
                                                    userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                                    adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                                    //Generating more data
                                                    getLatestData();
                                                }
                                            }, 2000);
                                        }
                                    });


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
            } else if (userBreakUpStoriesArrayListTemp.size() >= 10 && !"User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail()) && userBreakUpStoriesArrayListTemp.size() >= 10) {
                // The limit is "offset,count": with 10 stories held it sends "10,10", with 20 it
                // sends "20,10", so each request continues after the rows already listed.
                Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", userBreakUpStoriesArrayListTemp.size() + "," + 10, "story_id desc", "story_status", "Active", MyApplication.preferencesConfig.readEmail());
                nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    // Each page is stored in the page map under the current count
                                    // before count rises, so the second page goes under "1".
                                    MyApplication.userBreakUpStringArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());
                                    // A second null row shows for two seconds before the new
                                    // stories are appended.
                                    userBreakUpStoriesArrayListTemp.add(null);
                                    adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                            adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());

                                            //Generating more data
                                            for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {
                                                // Stories whose id is already in storyIdList are
                                                // skipped. If a page of ten repeats two ids already
                                                // shown, only eight are appended, each with its own
                                                // insert notice.
                                                if (!storyIdList.contains(userBreakUpStoriesTemp.getStory_id())) {
                                                    storyIdList.add(userBreakUpStoriesTemp.getStory_id());
                                                    userBreakUpStoriesArrayListTemp.add(userBreakUpStoriesTemp);
                                                    adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                                }
                                            }

                                            // setLoaded is called on each outcome of this request:
                                            // stories added, the "No Data Found" reply, an empty
                                            // or null body, and failure.
                                            adapter.setLoaded();
                                        }
                                    }, 2000);
                                    // count rises as soon as the reply arrives, before the delayed
                                    // append runs.
                                    count++;
                                } else {
                                    // A "No Data Found" reply still shows the null row for two
                                    // seconds, then removes it without adding stories.
                                    userBreakUpStoriesArrayListTemp.add(null);
                                    adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                            adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                            adapter.setLoaded();
                                        }
                                    }, 2000);

                                }
                            } else {
                                adapter.setLoaded();
                            }
                        } else {
                            adapter.setLoaded();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        adapter.setLoaded();
                    }
                });
            }

        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Exception e) {

        }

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


    /**
     * Fetches an image by appending imageUrl to a fixed service base path and decodes the body
     * into a Bitmap. The result is cached in MyApplication.bitmapsList keyed by imageUrl. Nothing
     * is cached when the response is unsuccessful, has no body, or does not decode.
     */
    public void downloadImage(final String imageUrl) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // pg is dismissed when set, on success and failure alike, before the body is read.
                if (pg != null)
                    pg.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // tmp_bitmap keeps the most recent decode result, which is null when the
                    // stream is not a readable image.
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    if (tmp_bitmap != null)
                        MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg != null)
                    pg.dismiss();
            }
        });
    }


}
