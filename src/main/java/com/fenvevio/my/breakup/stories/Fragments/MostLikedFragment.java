/*
 * Loads active breakup stories ordered by likes, ten at a time, into a RecyclerView, and swaps to
 * a panel with an icon and message when offline or when nothing comes back. onCreateView resets
 * the paging state and calls checkConnectionns, which requests the first page through
 * getStoriesData when connected. That first response builds the adapter and registers a load-more
 * listener that calls getStoriesData again; with count above zero it fetches the next page and
 * appends stories not yet shown. The paging state lives in count, data, storyIdList and
 * userBreakUpStoriesArrayListTemp, next to static MyApplication fields for the API client,
 * preferences, the story list and a map of pages. downloadImage separately fetches one image and
 * caches its bitmap in MyApplication.bitmapsList.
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

/**
 * Fragment showing the active breakup stories ordered by likes, loading further pages on scroll.
 */
public class MostLikedFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;

    /**
     * Rows backing the adapter. After the first page it is the same object as
     * MyApplication.mostLikedBreakupStoriesList, so appending later pages grows that shared list
     * too. A null entry stands for the loading row at the bottom.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp=new  ArrayList<>();
    int pos = 0;
    String status = "";
    int size = 0;
    /**
     * Number of pages loaded into this view. Zero makes getStoriesData request the first page; any
     * other value makes it request the next one. It is also the key each page is stored under in
     * the shared page map.
     */
    int count = 0;
    StoriesAdapter1 adapter;
    ProgressDialog pg;
    /**
     * Created in onCreateView and used to hold each loading row for 2000 ms before it is removed.
     */
    protected Handler handler;
    String msg = "";
    Bitmap tmp_bitmap;
    FrameLayout dataLayout,noDataLayout;
    ImageView noDataImage;

    TextView noDataText;
    Button retryBtn;
    ProgressBar loadingProgress;

    MyApplication myApplication=null;


    /**
     * Ids of stories already in the list; later pages skip any id found here, so a story returned
     * on two pages is shown once.
     */
    ArrayList<Integer> storyIdList=new ArrayList<>();

    /**
     * data becomes true once the first page is shown, which stops checkConnectionns from
     * requesting it again on retry; each failure path sets it back to false.
     */
    boolean internet=true,data=false;

    public MostLikedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MostLikedFragment.
     */
    public static MostLikedFragment newInstance(String param1, String param2) {
        MostLikedFragment fragment = new MostLikedFragment();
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
        myApplication=MyApplication.getInstance();
        recyclerView = v.findViewById(R.id.recycler_view);
        handler = new Handler();

        // getStoriesData reads both shared objects, so they are created here if no other screen
        // has set them yet.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());
        }

            dataLayout=v.findViewById(R.id.dataLayout);
            noDataLayout=v.findViewById(R.id.noDataLayout);
            noDataImage=v.findViewById(R.id.noDataImage);
            noDataText=v.findViewById(R.id.noDataText);
            retryBtn=v.findViewById(R.id.retryBtn);
            loadingProgress = v.findViewById(R.id.loadingProgress);
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);

            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    checkConnectionns();
                }
            });
            // A recreated view loads again from the first page.
            data=false;
            count=0;
            // Ids left from an earlier view would otherwise make later pages skip stories that are
            // not in the new list.
            storyIdList.clear();
            checkConnectionns();

        return v;
    }

    /**
     * Shows either the list or the offline panel. The first page is requested only while connected
     * and before any data has loaded into this view. Both onCreateView and the retry button call
     * this.
     */
    public void checkConnectionns(){

        if(ConnectivityReceiver.isConnected()){
            internet=true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            // After a successful load, a retry only switches the panels back and requests nothing.
            if(!data){
                getStoriesData();
            }

        }else {
            internet=false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            // Offline branch: the panel shows the wifi drawable and the message, plus a short
            // toast each time this runs.
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");

            Toast.makeText(getContext(),"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();


        }
    }




    private void getStoriesData() {
        try {
            // First page: the page argument is "10". Every other call goes to the paging branch
            // below.
            if (count == 0) {
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getStories(
                        "get_stories",
                        "user_breakup_stories",
                        "10",
                        "story_likes desc",
                        "story_status",
                        "Active",
                        MyApplication.preferencesConfig.readEmail());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {

                        if (pg != null) {
                            pg.dismiss();
                        }
                        // The response can arrive after the fragment has been detached, and
                        // getResources() or getContext() would then fail or return null, so the
                        // result is dropped.
                        if (!isAdded()) return;
                        if (response.body() != null) {
                           if (!response.body().isEmpty()) {
                                // The server reports an empty result as a list whose first item
                                // carries "No Data Found" in getResponse. That case, an empty list
                                // and a null body all show the same no-data panel.
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                   data=true;
                                    // The page goes into the shared static list and into the page
                                    // map under "0"; the local list then points to that same
                                    // object.
                                    MyApplication.mostLikedBreakupStoriesList = (ArrayList<UserBreakUpStories>) response.body();
                                    MyApplication.mostLikedUserBreakUpStringArrayListHashMap.put(String.valueOf(count), MyApplication.mostLikedBreakupStoriesList);
                                    userBreakUpStoriesArrayListTemp = MyApplication.mostLikedBreakupStoriesList;
                                    for (UserBreakUpStories u : response.body()) {
                                        storyIdList.add(u.getStory_id());
                                    }
                                    // Now one, so the next getStoriesData call takes the paging
                                    // branch.
                                    count++;
                                    recyclerView.setHasFixedSize(true);
                                    // The layout manager, adapter and animator are set only here,
                                    // once per view, so later pages only append to the adapter's
                                    // list.
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    adapter = new StoriesAdapter1(getContext(), userBreakUpStoriesArrayListTemp, "mostliked", recyclerView);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);
                                    // When the adapter asks for more, a null loading row is
                                    // appended, removed 2000 ms later, and getStoriesData runs to
                                    // fetch the next page.
                                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            // a null item makes the adapter show a loading row at the bottom
                                            userBreakUpStoriesArrayListTemp.add(null);
                                            adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                                    // After removing the last row, size() equals its old
                                                    // index. With ten stories plus the loading row, the
                                                    // row sat at 10, and removing it leaves size 10,
                                                    // which is the index reported as removed.
                                                    adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                                    getStoriesData();

                                                }
                                            }, 2000);
                                        }
                                    });

                                } else {
                                    data=false;
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.INVISIBLE);
                                    noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                                    noDataText.setText("No Data Found");

                                }

                            } else {
                               data=false;
                               noDataLayout.setVisibility(View.VISIBLE);
                               dataLayout.setVisibility(View.INVISIBLE);
                               noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                               noDataText.setText("No Data Found");

                            }

                        }else {
                            data=false;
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
                        data=false;
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.INVISIBLE);
                        if(ConnectivityReceiver.isConnected()){
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Data Found");
                        }else {
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
                            noDataText.setText("No Internet Connection");
                        }

                    }
                });

            } else {
                // Paging needs at least ten rows already shown and a stored email that is not
                // "User" in any letter case. Otherwise no request is made.
                if (userBreakUpStoriesArrayListTemp.size() >= 10 && !"User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                    if (userBreakUpStoriesArrayListTemp.size() >= 10) {

                        // The page argument is the current row count followed by ",10". For
                        // example, 10 rows sends "10,10" and 20 rows sends "20,10".
                        Call<List<UserBreakUpStories>> nextPageCall = MyApplication.apiInterface.getStories(
                                "get_stories",
                                "user_breakup_stories",
                                userBreakUpStoriesArrayListTemp.size() + ",10",
                                "story_likes desc",
                                "story_status",
                                "Active",
                                MyApplication.preferencesConfig.readEmail());
                        nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                            @Override
                            public void onResponse(Call<List<UserBreakUpStories>> call, final Response<List<UserBreakUpStories>> response) {
                                if (pg != null) {
                                    pg.dismiss();
                                }
                                if (response.body() != null) {
                                    if (!response.body().isEmpty()) {
                                        if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                            // Each page is kept in the shared map under the
                                            // current count, so the second page goes under "1" and
                                            // the third under "2".
                                            MyApplication.mostLikedUserBreakUpStringArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());
                                            // A loading row is shown for 2000 ms. When it is
                                            // removed, only stories whose id is not in storyIdList
                                            // are appended, each with its own insert notification.
                                            userBreakUpStoriesArrayListTemp.add(null);
                                            adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                                    adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                                    for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {
                                                        if (!storyIdList.contains(userBreakUpStoriesTemp.getStory_id())) {

                                                            storyIdList.add(userBreakUpStoriesTemp.getStory_id());
                                                            userBreakUpStoriesArrayListTemp.add(userBreakUpStoriesTemp);
                                                            adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                                        }
                                                    }
                                                    // Each outcome of this request, including the
                                                    // delayed paths, the empty list, the null body and
                                                    // the failure, ends in adapter.setLoaded().
                                                    adapter.setLoaded();

                                                }
                                            }, 2000);

                                            // Incremented right away, before the delayed runnable
                                            // appends the rows, so count tracks pages received,
                                            // not rows shown.
                                            count++;
                                        } else {
                                            // When the server has no more stories, the loading row
                                            // still shows for 2000 ms and is then removed without
                                            // adding anything.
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
                                    // A null body ends paging for this request without touching
                                    // the list.
                                    adapter.setLoaded();
                                }

                            }

                            @Override
                            public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                                if (pg != null) {
                                    pg.dismiss();
                                }
                                // A failed next-page request leaves the list as it is and only
                                // clears the adapter's loading state.
                                adapter.setLoaded();
                            }
                        });


                    }
                }
            }


        }catch (ArrayIndexOutOfBoundsException e){

        }catch (Exception e){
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
     * Downloads an image by path relative to the services base URL and caches the decoded bitmap
     * in MyApplication.bitmapsList under that same path. BitmapFactory.decodeStream returns null
     * for bytes it cannot decode, and that null is not stored.
     */
    public void downloadImage(final String imageUrl){
        if(pg!=null){
            pg.show();
        }
        // The given relative path is appended to the fixed services base URL, and the same path is
        // the cache key.
        final Call<ResponseBody> call = MyApplication.apiInterface.downloadImage(
                "http://app-server.example/services/"+imageUrl);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(pg!=null){
                    pg.dismiss();
                }
                // Only a successful response with a body is decoded. The bitmap is also kept in
                // tmp_bitmap, which each download overwrites.
                if (response.isSuccessful() && response.body()!=null) {
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    if(tmp_bitmap!=null){
                        MyApplication.bitmapsList.put(imageUrl,tmp_bitmap);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure only the dialog is dismissed and nothing is cached, so a later call
                // for the same path starts over.
                if(pg!=null){
                    pg.dismiss();
                }
            }
        });
    }

}
