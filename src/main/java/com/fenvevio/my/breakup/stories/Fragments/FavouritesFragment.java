/*
 * Shows the signed-in user's favourite stories in a paged RecyclerView and keeps the pages in
 * MyApplication's shared lists and map. onCreateView wires the views, creates the shared API
 * client and preferences if they are missing, and calls checkConnectionns. When the device is
 * online and nothing is loaded yet, checkConnectionns calls getStoriesData. getStoriesData fetches
 * the first page of 10 when count is 0 and builds the adapter; later pages come from the adapter's
 * load-more callback, which calls getStoriesData again. count, data and
 * userBreakUpStoriesArrayListTemp carry the paging state between those calls, and downloadImage
 * separately fetches and caches one bitmap.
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

import com.fenvevio.my.breakup.stories.Adapters.StoriesAdapter1;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.Interfaces.OnLoadMoreListener;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouritesFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    StoriesAdapter1 adapter;
    FrameLayout dataLayout;
    protected Handler handler;
    ProgressBar loadingProgress;
    private String mParam1;
    private String mParam2;
    ImageView noDataImage;
    FrameLayout noDataLayout;
    TextView noDataText;
    ProgressDialog pg;
    private RecyclerView recyclerView;
    Button retryBtn;
    Bitmap tmp_bitmap;
    /**
     * The list the adapter renders. After the first page it is the same object as
     * MyApplication.favouriteUserBreakUpStories, so appending later pages also grows that shared
     * list.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    int pos = 0;
    String status = "";
    int size = 0;
    /**
     * Number of pages received so far. 0 selects the first-page request, and the value before each
     * increment is the map key for that page.
     */
    int count = 0;
    String msg = "";
    MyApplication myApplication = null;
    boolean internet = true;
    /**
     * Set to true once the first page is shown, so checkConnectionns and the retry button do not
     * fetch it again.
     */
    boolean data = false;

    /**
     * Stores both strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2 before returning
     * the new fragment.
     */
    public static FavouritesFragment newInstance(String param1, String param2) {
        FavouritesFragment fragment = new FavouritesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resets data and count before the first check, so a recreated view always requests the first
     * page again instead of continuing from an old page count.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories, container, false);
        myApplication = MyApplication.getInstance();
        recyclerView = v.findViewById(R.id.recycler_view);
        handler = new Handler();
        // The API client and preferences live in static MyApplication fields; whichever screen
        // runs first creates them, and later ones reuse them.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());
        }
        dataLayout = v.findViewById(R.id.dataLayout);
        noDataLayout = v.findViewById(R.id.noDataLayout);
        noDataImage = v.findViewById(R.id.noDataImage);
        noDataText = v.findViewById(R.id.noDataText);
        retryBtn = v.findViewById(R.id.retryBtn);
        loadingProgress = v.findViewById(R.id.loadingProgress);
        // This dialog is shown only by downloadImage, but each network callback dismisses it
        // whichever request finished.
        pg = new ProgressDialog(getContext());
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        // Retry runs the same connectivity check; because data stays false after a failed or empty
        // load, it repeats the first-page request when online.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });
        data = false;
        count = 0;
        checkConnectionns();
        return v;
    }

    /**
     * When online and data is already true, it only restores the visibility of the data panel and
     * the spinner and returns without a request.
     */
    public void checkConnectionns() {
        if (ConnectivityReceiver.isConnected()) {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            if (!data) {
                getStoriesData();
                return;
            }
            return;
        }
        // Offline: swaps to the empty panel with the wifi image and leaves the retry button
        // usable.
        internet = false;
        noDataLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.INVISIBLE);
        noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
        noDataText.setText("No Internet Connection");
    }

    /**
     * Picks the request from the paging state: the first page when count is 0, the next page when
     * at least 10 items are held. In any other case it sends nothing.
     */
    private void getStoriesData() {
        try {
            if (count == 0) {
                // Arguments in order: an action name, table, sort order, the limit "10", the
                // column to filter on, and the user's email twice.
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getFacvoriteStories("get_fav_stories", "user_favourites", "favourites_id desc", "10", "favourites_user_email", MyApplication.userModel.getUser_email(), MyApplication.userModel.getUser_email());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        // getResources throws once the fragment is detached, so the UI work stops
                        // here. The dialog is still dismissed first.
                        if (!isAdded()) return;
                        // A null body, an empty list, and a "No Data Found" marker all give the
                        // same "No Favorites" panel. Retry is hidden because an empty result is
                        // not a connection failure.
                        if (response.body() == null) {
                            data = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.INVISIBLE);
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Favorites");
                            retryBtn.setVisibility(View.INVISIBLE);
                        } else if (response.body().isEmpty()) {
                            data = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.INVISIBLE);
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Favorites");
                            retryBtn.setVisibility(View.INVISIBLE);
                        } else if ("No Data Found".equals(response.body().get(0).getResponse())) {
                            data = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.INVISIBLE);
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Favorites");
                            retryBtn.setVisibility(View.INVISIBLE);
                        } else {
                            loadingProgress.setVisibility(View.INVISIBLE);
                            data = true;
                            MyApplication.favouriteUserBreakUpStories = (ArrayList<UserBreakUpStories>) response.body();
                            // The first page is stored under key "0", because count is still 0
                            // here.
                            MyApplication.favouriteUsStringArrayListHashMap.put(String.valueOf(count), MyApplication.favouriteUserBreakUpStories);
                            userBreakUpStoriesArrayListTemp = MyApplication.favouriteUserBreakUpStories;
                            count = count + 1;
                            recyclerView.setHasFixedSize(true);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            // The "fav" string is passed to the adapter as its mode for this list.
                            adapter = new StoriesAdapter1(getContext(), userBreakUpStoriesArrayListTemp, "fav", recyclerView);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            // Load-more adds a null placeholder row. After 2 seconds it removes
                            // the placeholder and calls getStoriesData; count is now at least 1,
                            // so only the next-page branch can run.
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                public void onLoadMore() {
                                    userBreakUpStoriesArrayListTemp.add(null);
                                    adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                            // After the removal, size equals the index the
                                            // placeholder had. With 10 stories, the placeholder
                                            // sat at 10 and the list is back to 10.
                                            adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                            getStoriesData();
                                        }
                                    }, 2000);
                                }
                            });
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
                            return;
                        }
                        noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
                        noDataText.setText("No Internet Connection");
                    }
                });
            } else if (userBreakUpStoriesArrayListTemp.size() >= 10) {
                // next page: "offset,limit" starting after the already loaded items
                Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface.getFacvoriteStories("get_fav_stories", "user_favourites", "favourites_id desc", String.valueOf(userBreakUpStoriesArrayListTemp.size()) + ",10", "favourites_user_email", MyApplication.userModel.getUser_email(), MyApplication.userModel.getUser_email());
                // With 10 items held the limit argument is "10,10", and after a second full page
                // it is "20,10". The sort is the same favourites_id desc order as the first page.
                nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, final Response<List<UserBreakUpStories>> response) {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        // An empty or null next page leaves the list untouched and calls
                        // adapter.setLoaded to end this load-more round.
                        if (response.body() == null || response.body().isEmpty()) {
                            adapter.setLoaded();
                            return;
                        }
                        if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                            // Stored under the current count, so the second page gets key "1"
                            // before count is incremented below.
                            MyApplication.favouriteUsStringArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());
                            // A second placeholder row is shown during the 2-second delay before
                            // the new items are added.
                            userBreakUpStoriesArrayListTemp.add(null);
                            adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                    adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                    // Reads the response inside the delayed runnable, which is why
                                    // the parameter is final. Each item is inserted and notified
                                    // one at a time at the end of the list.
                                    for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {
                                        userBreakUpStoriesArrayListTemp.add(userBreakUpStoriesTemp);
                                        adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                    }
                                    adapter.setLoaded();
                                }
                            }, 2000);
                            // count rises right away, before the delayed append runs, so the key
                            // and page number already point to the next page.
                            count = count + 1;
                            return;
                        }
                        // The "No Data Found" marker means no more pages. The placeholder is shown
                        // briefly and then removed, and no items are added.
                        userBreakUpStoriesArrayListTemp.add(null);
                        adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                adapter.setLoaded();
                            }
                        }, 2000);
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

    /**
     * Attaches a new LinearLayoutManager and the existing adapter, then redraws every row; adapter
     * must already be built by a first-page load.
     */
    private void setLayout() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * The image path is appended to a fixed base URL, and the decoded bitmap is cached in
     * MyApplication.bitmapsList under the same relative path string.
     */
    public void downloadImage(String imageUrl) {
        pg.show();
        MyApplication.apiInterface.downloadImage("http://api.example/services/" + imageUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    // decodeStream returns null for bytes that are not a decodable image, so
                    // nothing is cached in that case.
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    if (tmp_bitmap != null) {
                        MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                    }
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

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onDetach() {
        super.onDetach();
    }
}
