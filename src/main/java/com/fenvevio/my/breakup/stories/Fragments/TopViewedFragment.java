/*
 * Shows stories ordered by view count, fetched from a remote API in pages of ten and extended as
 * the user scrolls. checkConnectionns picks between the data view and a no-internet view, and it
 * starts the first fetch through getStoriesData until a first page has loaded. getStoriesData uses
 * count to tell the first page from later ones. The first page builds the adapter and registers a
 * load-more listener, which after a delay calls getStoriesData again to ask for the next slice,
 * offset by the current list size. Every page is also stored in shared maps on MyApplication under
 * its page index, and downloadImage separately caches decoded bitmaps there.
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

public class TopViewedFragment extends Fragment {
    /**
     * Keys under which newInstance stores its two strings in the argument bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView recyclerView;
    /**
     * Created in onCreateView with no Looper argument, so it binds to the main thread, and every
     * 2000 ms step below runs there, where touching the adapter is allowed.
     */
    protected Handler handler;
    FrameLayout dataLayout;
    FrameLayout noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;
    ProgressBar loadingProgress;
    /**
     * Shown only by downloadImage, but every network callback in this class dismisses it if it
     * exists.
     */
    ProgressDialog pg;
    /**
     * Ids of every story already put in the list; later pages skip any story whose id is here, so
     * overlap between pages never shows a story twice.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();
    /**
     * Backs the adapter. After the first page it is the same object as
     * MyApplication.topViewdBreakUpStoriesList, so each later add or remove here also changes that
     * shared list. It briefly holds a trailing null while a loading row is shown.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    Bitmap tmp_bitmap;
    StoriesAdapter1 adapter;
    /**
     * Number of pages loaded so far; 0 selects the first-page branch of getStoriesData, and the
     * current value is the map key for the page being stored.
     */
    int count = 0;
    MyApplication myApplication = null;
    boolean internet = true;
    /**
     * Becomes true once a first page arrives, so a later connectivity check or retry does not
     * fetch the first page again; every no-data outcome sets it back to false.
     */
    boolean data = false;





    /**
     * The bundle given to setArguments is restored by the framework if the fragment is recreated,
     * unlike fields set after construction.
     */
    public static TopViewedFragment newInstance(String param1, String param2) {
        TopViewedFragment fragment = new TopViewedFragment();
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

        View v = inflater.inflate(R.layout.fragment_categories, container, false);

        myApplication = MyApplication.getInstance();
        recyclerView = v.findViewById(R.id.recycler_view);
        handler = new Handler();
        pg = new ProgressDialog(getContext());
        // apiInterface and preferencesConfig are static and shared on MyApplication; they are
        // created here only if nothing else has done so. This must happen before checkConnectionns
        // at the end of this method, because getStoriesData uses both.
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
        // Starts on the data layout; checkConnectionns switches to the no-data layout if there is
        // no connection.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        // A retry repeats the whole check, and because data stays false after any failure, it also
        // repeats the first-page request.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });

        checkConnectionns();
        return v;
    }


    /**
     * When connected it shows the data area and spinner and fetches only while data is false. When
     * offline it shows the wifi image, the no-internet text and a short toast, and it fetches
     * nothing.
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
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();

        }

    }

    private void getStoriesData() {
        try {
            // First page: the request goes out only while no page has loaded yet.
            if (count == 0) {
                // The third argument is "10" here; later pages pass "offset,10" built from the
                // list size, so after the first ten stories it becomes "10,10".
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall =
                        MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories",
                                "10", "story_views desc", "story_status", "Active",
                                MyApplication.preferencesConfig.readEmail());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {

                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                        if (pg != null) {
                            pg.dismiss();
                        }
                        // The reply can arrive after the fragment has left its activity;
                        // getResources and getContext need an attached fragment, so the response
                        // is dropped in that case.
                        if (!isAdded()) return;

                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                // A non-empty body whose first item's response field equals "No
                                // Data Found" is handled like an empty body.
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    data = true;
                                    // count is 0 on this path, so the first page is stored under
                                    // key "0".
                                    MyApplication.topViewdBreakUpStoriesList = (ArrayList<UserBreakUpStories>) response.body();
                                    MyApplication.topViewedUserBreakUpStringArrayListHashMap.put("" + count,
                                            MyApplication.topViewdBreakUpStoriesList);
                                    userBreakUpStoriesArrayListTemp = MyApplication.topViewdBreakUpStoriesList;
                                    for (UserBreakUpStories u : response.body()) {
                                        storyIdList.add(u.getStory_id());
                                    }
                                    // Raising count to 1 makes the next call to getStoriesData
                                    // take the next-page branch.
                                    count = count + 1;
                                    recyclerView.setHasFixedSize(true);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    adapter = new StoriesAdapter1(getContext(), userBreakUpStoriesArrayListTemp, "top", recyclerView);

                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                                    recyclerView.setAdapter(adapter);
                                    // Each time the adapter calls onLoadMore, a loading row is
                                    // added at once, and the real request only starts 2000 ms
                                    // later.
                                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            // a null item shows the loading row at the end of the list
                                            userBreakUpStoriesArrayListTemp.add(null);
                                            adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {


                                                    // Index size-1 is the null added just before, as
                                                    // long as nothing else was appended during the
                                                    // delay. After the remove, size equals that old
                                                    // index: with 10 stories plus the null, index 10 is
                                                    // removed and notifyItemRemoved(10) follows.
                                                    userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                                    adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                                    //Generating more data
                                                    // count is already above 0 here, so this takes the
                                                    // next-page branch. That branch shows its own
                                                    // loading row while the request runs.
                                                    getStoriesData();
                                                }
                                            }, 2000);


                                        }
                                    });

                                } else {
                                    // Each of the three no-data outcomes shows the same image and
                                    // text and clears data, so Retry asks for the first page
                                    // again.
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

                        // The failure view is chosen by checking the connection again at failure
                        // time: the wifi image if now offline, the no-data image otherwise.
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
                // Later pages are requested only when the list already holds at least ten entries
                // and the stored email is not "User" in any letter case; otherwise this call
                // requests nothing.
                if (userBreakUpStoriesArrayListTemp.size() >= 10
                        && !"User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {

                    if (userBreakUpStoriesArrayListTemp.size() >= 10) {
                        // The offset is the list size with the loading row already removed, so it
                        // counts only stories kept after duplicate filtering: 10 stories give
                        // "10,10", and 8 new ones after that give "18,10".
                        Call<List<UserBreakUpStories>> nextPageCall =
                                MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", "" + userBreakUpStoriesArrayListTemp.size() + "," + "10", "story_views desc", "story_status",
                                        "Active", MyApplication.preferencesConfig.readEmail());
                        nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                            @Override
                            public void onResponse(Call<List<UserBreakUpStories>> call, final Response<List<UserBreakUpStories>> response) {
                                if (pg != null) {
                                    pg.dismiss();
                                }
                                if (response.body() != null && !response.body().isEmpty()) {


                                    if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                        // Stored under count before count is raised further down,
                                        // so the keys run "0", "1", "2" in page order.
                                        MyApplication.topViewedUserBreakUpStringArrayListHashMap.put("" + count,
                                                (ArrayList<UserBreakUpStories>) response.body());

                                        // A second loading row stays for another 2000 ms before
                                        // the new stories appear.
                                        userBreakUpStoriesArrayListTemp.add(null);
                                        adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                                adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                                // response is final so this delayed runnable can
                                                // read its body; each new story is inserted and
                                                // announced one at a time, at the end of the list.
                                                for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {

                                                    if (!storyIdList.contains(userBreakUpStoriesTemp.getStory_id())) {
                                                        storyIdList.add(userBreakUpStoriesTemp.getStory_id());
                                                        userBreakUpStoriesArrayListTemp.add(userBreakUpStoriesTemp);
                                                        adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                                    }

                                                }
                                                // Called on every path where a later-page request
                                                // gets a reply, so the adapter's next onLoadMore is
                                                // not held back.
                                                adapter.setLoaded();
                                            }
                                        }, 2000);
                                        // count rises as soon as the reply is handled, before the
                                        // delayed insert has run.
                                        count = count + 1;
                                    } else {

                                        // A "No Data Found" reply still shows and removes a
                                        // loading row, but adds nothing and leaves count
                                        // unchanged, so the next scroll asks for the same offset
                                        // again.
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
                                    // A null or empty body shows no loading row and only releases
                                    // the adapter.
                                    adapter.setLoaded();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                                // A failed later page closes the dialog and lets scrolling ask
                                // again. The list, count and the no-data views stay as they were.
                                if (pg != null) {
                                    pg.dismiss();
                                }
                                adapter.setLoaded();
                            }
                        });
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException ae) {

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
     * pg is created in onCreateView, so this must only be called once the view exists. The path is
     * appended to a fixed base URL, and the decoded bitmap is cached under the same path string in
     * MyApplication.bitmapsList.
     */
    public void downloadImage(final String imageUrl) {
        pg.show();


        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories-api.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg != null) {
                    pg.dismiss();
                }

                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        // If the bytes are not a decodable image, decodeStream returns null, and
                        // that null is what gets cached for imageUrl.
                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                    }
                }
            }

            // A failed download only closes the dialog; no entry is added to bitmapsList for
            // imageUrl.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }

            }
        });
    }





}
