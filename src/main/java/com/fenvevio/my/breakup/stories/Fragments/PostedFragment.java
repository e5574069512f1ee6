/*
 * Shows the signed-in user's own posted stories in a paged RecyclerView, ten at a time, fetched
 * through the shared Retrofit interface held on MyApplication. onCreateView wires the views and
 * calls checkConnectionns, which either shows the no-internet panel or starts getStoriesData. The
 * field count picks between the first-page request, which builds the adapter, and next-page
 * requests, which the adapter triggers through OnLoadMoreListener. Loaded pages are also written
 * into MyApplication's posted-story list and its page map, and downloadImage stores decoded
 * bitmaps in MyApplication.bitmapsList keyed by their relative path.
 */
package com.fenvevio.my.breakup.stories.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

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

public class PostedFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;
    StoriesAdapter1 adapter;
    /**
     * Backing list handed to the adapter; besides stories it may briefly hold one null row, which
     * the adapter draws as a bottom progress row.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    ProgressDialog pg;
    int pos = 0;
    String status = "";
    int size = 0;
    protected Handler handler;
    /**
     * Number of pages loaded so far; 0 sends getStoriesData down the first-page branch, and the
     * value also keys each page in the shared page map ("0" for the first page, "1" for the next,
     * and so on).
     */
    int count = 0;
    String msg = "";
    MyApplication myApplication = null;
    /**
     * Ids of stories already appended; its size becomes the offset of the next page request, and
     * contains() on it drops repeated stories from later pages.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();
    Bitmap tmp_bitmap;
    boolean internet = true;
    /**
     * Set once the first page arrives, so later connectivity checks (retry button) don't request
     * and rebuild the first page again.
     */
    boolean data = false;
    FrameLayout dataLayout, noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;
    ProgressBar loadingProgress;
    public PostedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PostedFragment.
     */
    public static PostedFragment newInstance(String param1, String param2) {
        // The two strings are stored in the argument bundle under ARG_PARAM1 and ARG_PARAM2.
        PostedFragment fragment = new PostedFragment();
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
        recyclerView = v.findViewById(R.id.recycler_view);
        handler = new Handler();
        // pg is only shown by downloadImage; the other callbacks dismiss it, which does nothing
        // when it isn't showing.
        pg = new ProgressDialog(getContext());
        //Creating the instance of ApiInterface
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


        //Setting No Internet ans Data View
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });
        // Initial load; the retry button above takes the same path, so a tap after reconnecting
        // starts the first fetch unless data is already true.
        checkConnectionns();

        return v;
    }


    /**
     * Connected: show the data panel with its spinner and request the first page if none has
     * loaded. Offline: show the wifi image, the no-internet text and a toast, and make no request.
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
            //Setting Data and No Internet View
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the adapter from a copy of MyApplication.postedUserBreakUpStoriesArrayList and
     * increments count, so a following getStoriesData call takes the next-page branch. Any
     * exception thrown here is caught and ignored, leaving the view as it was.
     */
    private void reload() {
        try {
            //Hiding ProgressDialog
            if (pg != null) {
                pg.dismiss();
            }
            userBreakUpStoriesArrayListTemp = new ArrayList<>(MyApplication.postedUserBreakUpStoriesArrayList);
            count++;
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            adapter = new StoriesAdapter1(getContext(), userBreakUpStoriesArrayListTemp, "mostliked", recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            //Adding Items to ReceyclerView
            recyclerView.setAdapter(adapter);
            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    userBreakUpStoriesArrayListTemp.add(null);
                    adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //   remove progress item
                            userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                            adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());


                            //Load the next page of stories
                            getStoriesData();
                        }
                    }, 2000);
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Two branches keyed on count. With count 0 the first page is fetched and the adapter built
     * from it; otherwise a next page is fetched and appended. Exceptions thrown while building or
     * sending a request are caught and ignored.
     */
    private void getStoriesData() {
        try {
            if (count == 0) {
                // The first request asks for "10" rows ordered by "story_id desc"; the signed-in
                // user's email is sent twice, so MyApplication.userModel must be set before this
                // runs.
                final Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getPostedStories("get_user_saved_or_posted_list", "user_breakup_stories", "10", "story_id desc", "story_user_email", MyApplication.userModel.getUser_email(), "Active", MyApplication.userModel.getUser_email());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        // The dialog is dismissed first, then the callback stops if the fragment
                        // was detached while the call ran, since getResources() and the views need
                        // an attached fragment.
                        if (!isAdded()) return;
                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                // The server marks an empty result with a single row whose
                                // response field is "No Data Found"; that row, an empty list and a
                                // null body all lead to the same "No Posts" panel without the
                                // retry button.
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    data = true;
                                    // The response list becomes the shared posted list and is also
                                    // stored as page "0" in the shared page map.
                                    MyApplication.postedUserBreakUpStoriesArrayList = (ArrayList<UserBreakUpStories>) response.body();
                                    MyApplication.postedUserBreakUpStoriesArrayListHashMap.put(String.valueOf(count), MyApplication.postedUserBreakUpStoriesArrayList);
                                    // The fragment's list is a copy of the app-wide posted list:
                                    // later pages extend the shared list by addAll and the
                                    // fragment's list row by row, and the null placeholder rows
                                    // stay out of the shared list.
                                    userBreakUpStoriesArrayListTemp = new ArrayList<>(MyApplication.postedUserBreakUpStoriesArrayList);
                                    for (UserBreakUpStories u : response.body()) {
                                        // The first page is recorded without a duplicate check, so
                                        // every id in it counts toward the next offset.
                                        storyIdList.add(u.getStory_id());
                                    }
                                    // From here on getStoriesData takes the next-page branch.
                                    count++;
                                    recyclerView.setHasFixedSize(true);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    adapter = new StoriesAdapter1(getContext(), userBreakUpStoriesArrayListTemp, "posted", recyclerView);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    //Adding Items to ReceyclerView
                                    recyclerView.setAdapter(adapter);
                                    // The adapter calls this when the user scrolls to the end. A
                                    // null row shows the bottom spinner, and after 2 seconds it is
                                    // removed before the next page is requested, so the list size
                                    // checked below counts only stories.
                                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            //add null , so the adapter will check view_type and show progress bar at bottom
                                            userBreakUpStoriesArrayListTemp.add(null);
                                            adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //   remove progress item
                                                    userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                                    adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());


                                                    //Load the next page of stories
                                                    getStoriesData();
                                                }
                                            }, 2000);
                                        }
                                    });
                                } else {
                                    data = false;
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.INVISIBLE);
                                    noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                                    noDataText.setText("No Posts");
                                    retryBtn.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                data = false;
                                noDataLayout.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.INVISIBLE);
                                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                                noDataText.setText("No Posts");
                                retryBtn.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            data = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.INVISIBLE);
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Posts");
                            retryBtn.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Any transport failure shows the no-data panel; the current connectivity
                    // state picks between the "No Data Found" text with the no-data image and the
                    // no-internet text with the wifi image.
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

                // Next pages are requested only while the list holds at least 10 rows, so a first
                // page shorter than 10 ends paging without a request.
                if (userBreakUpStoriesArrayListTemp.size() >= 10) {

                    // The row argument becomes "offset,10", with the offset taken from
                    // storyIdList; after a first page of ten stories it is "10,10", after a second
                    // page of ten new stories "20,10".
                    final Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface.getPostedStories("get_user_saved_or_posted_list", "user_breakup_stories", storyIdList.size() + ",10", "story_id desc", "story_user_email", MyApplication.userModel.getUser_email(), "Active", MyApplication.userModel.getUser_email());
                    nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                        @Override
                        public void onResponse(Call<List<UserBreakUpStories>> call, final Response<List<UserBreakUpStories>> response) {
                            if (pg != null) {
                                pg.dismiss();
                            }
                            if (response.body() != null && !response.body().isEmpty()) {

                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    // The whole page, duplicates included, is appended to the
                                    // shared list and stored under the current count, which
                                    // becomes the page's key before count++ below.
                                    MyApplication.postedUserBreakUpStoriesArrayList.addAll(response.body());
                                    MyApplication.postedUserBreakUpStoriesArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());
                                    // A second spinner row is shown for 2 seconds before the new
                                    // stories are inserted; count is incremented at once, not
                                    // after the delay.
                                    userBreakUpStoriesArrayListTemp.add(null);
                                    adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                            adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                            // Only stories whose id isn't in storyIdList are
                                            // appended, each with its own insert notification.
                                            // Example: a page with ids 15 and 14, where 15 is
                                            // already shown, adds only 14 and grows the offset by
                                            // one.
                                            for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {
                                                if (!storyIdList.contains(userBreakUpStoriesTemp.getStory_id())) {
                                                    storyIdList.add(userBreakUpStoriesTemp.getStory_id());
                                                    userBreakUpStoriesArrayListTemp.add(userBreakUpStoriesTemp);
                                                    adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                                }
                                            }
                                            // setLoaded lets the adapter fire onLoadMore again on
                                            // the next scroll to the end.
                                            adapter.setLoaded();
                                        }
                                    }, 2000);
                                    count++;
                                } else {
                                    // An end-of-data marker still shows the spinner for 2 seconds,
                                    // then clears it and re-arms loading without adding rows.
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
                                // A null or empty body re-arms loading at once, without showing
                                // the spinner row.
                                adapter.setLoaded();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                            if (pg != null) {
                                pg.dismiss();
                            }
                            // A failed next page adds nothing and only re-arms loading, so a later
                            // scroll to the end retries the same offset.
                            adapter.setLoaded();
                        }
                    });
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Exception e) {
        }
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
     * Needs onCreateView to have run first, since pg is created there. imageUrl is a relative path
     * appended to a fixed base address, and the same relative path is the key in
     * MyApplication.bitmapsList.
     */
    public void downloadImage(final String imageUrl) {

        pg.show();
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-host.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    // BitmapFactory.decodeStream returns null for bytes it cannot decode, and that
                    // null is still stored under imageUrl.
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure nothing is cached; only the dialog is closed.
                if (pg != null) {
                    pg.dismiss();
                }
            }
        });
    }

}
