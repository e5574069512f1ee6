/*
 * Shows story categories as a two-column grid. The list is fetched once into lists shared through
 * MyApplication and reused after that. onCreateView sets up the shared API client and preferences
 * if they are absent, binds the views and calls checkConnectionns. That method shows the offline
 * panel or calls getCategoriesData, which lays out the cached list at once or enqueues the
 * get_categories request whose callback fills the shared category and name lists before calling
 * setLayout. downloadImage fills the shared bitmap cache separately.
 */
package com.fenvevio.my.breakup.stories.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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

import com.fenvevio.my.breakup.stories.Adapters.CategoriesAdapter;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.StoriesCategories;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesFragment extends Fragment {
    CategoriesAdapter adapter;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;
    /**
     * internet only records the result of the last connectivity check. data becomes true only in
     * onResponse with a non-empty body; the cached branch of getCategoriesData leaves it false, so
     * a later retry lays the cached list out again.
     */
    boolean internet = true,data = false;
    FrameLayout dataLayout,noDataLayout;
    ProgressDialog pg;
    /**
     * Holds the most recent decoded download; each successful response overwrites it, and the kept
     * copy lives in MyApplication.bitmapsList.
     */
    Bitmap tmp_bitmap;
    private RecyclerView recyclerView;
    ProgressBar loadingProgress;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public CategoriesFragment() {
        // Required empty public constructor
    }
    /**
     * Packs both strings into the arguments Bundle, which the framework keeps with the fragment
     * across recreation, and builds the fragment through the required empty constructor.
     */
    public static CategoriesFragment newInstance(String param1, String param2) {
        CategoriesFragment fragment = new CategoriesFragment();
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
        recyclerView = v.findViewById(R.id.recycler_view);
        // The API client and preferences are process-wide objects held on MyApplication; creating
        // them here when null lets this fragment run even if nothing earlier built them, and later
        // fragments reuse the same instances.
        if (MyApplication.apiInterface == null){
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }
        if (MyApplication.preferencesConfig == null){
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());
        }
        dataLayout = v.findViewById(R.id.dataLayout);
        noDataLayout = v.findViewById(R.id.noDataLayout);
        noDataImage = v.findViewById(R.id.noDataImage);
        noDataText = v.findViewById(R.id.noDataText);
        retryBtn =v.findViewById(R.id.retryBtn);
        loadingProgress = v.findViewById(R.id.loadingProgress);
        // pg belongs to this view's context; downloadImage is the only method here that shows it,
        // and every network callback dismisses it.
        pg = new ProgressDialog(getContext());
        // Starts in the data state; checkConnectionns switches panels right after.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        // Retry reruns the whole check, so it only refetches while data is false, for example
        // after an empty or failed response.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });
        // Runs once per created view. A recreated view reuses the cached list instead of fetching
        // again, so data is cleared to let it be laid out into this view.
        data = false;
        checkConnectionns();
        return v;
    }
    public void checkConnectionns(){
        // When online, the spinner stays visible until setLayout hides it.
        if (ConnectivityReceiver.isConnected()) {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            // With data true the grid from an earlier response is already attached, so only the
            // panels are reset and nothing is fetched.
            if (!data) {
                getCategoriesData();
            }
        }else{
            // Offline: the wifi image and message replace the grid, and the toast appears on each
            // call, including every retry tap.
            internet = false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(),"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }
    private void getCategoriesData() {
        // The shared list acts as a process-wide cache: when it already has items, no request is
        // sent and the grid is built from it directly.
        if (MyApplication.userStoriesCategoriesArrayList.isEmpty()) {
            // The action and table strings select the categories query; the four empty strings
            // fill getData's remaining parameters.
            Call<List<StoriesCategories>> categoriesCall = MyApplication.apiInterface.getData("get_categories",
                    "story_categories", "", "", "", "");
            categoriesCall.enqueue(new Callback<List<StoriesCategories>>() {
                @Override
                public void onResponse(Call<List<StoriesCategories>> call, Response<List<StoriesCategories>> response) {
                    if (pg != null) {
                        pg.dismiss();
                    }
                    // The response can arrive after the fragment has left its activity; pg is
                    // dismissed first, then the isAdded check stops any use of views or
                    // getResources without a host.
                    if (!isAdded()) return;
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            data = true;
                            // The body is cast to ArrayList and stored as the shared list, so
                            // other fragments read this same object.
                            MyApplication.userStoriesCategoriesArrayList =  (ArrayList<StoriesCategories>)response.body();
                            // Names are collected only while the names list is empty, and
                            // contains() keeps each name once in first-seen order; e.g. categories
                            // A, B, A give names [A, B] while the category list keeps all three.
                            if (MyApplication.userStoriesCategoriesNamesArrayList.isEmpty()){
                                for (StoriesCategories storiesCategories : MyApplication.userStoriesCategoriesArrayList){
                                    if (!MyApplication.userStoriesCategoriesNamesArrayList.contains(storiesCategories.getCategory_name())){
                                        MyApplication.userStoriesCategoriesNamesArrayList.add(storiesCategories.getCategory_name());
                                    }
                                }
                            }
                            setLayout();
                        } else {
                            data = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.INVISIBLE);
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Data Found");
                        }
                    } else {
                        // A null body (Retrofit gives one for a non-2xx response) is treated like
                        // an empty list: the no-data panel shows and data stays false so retry
                        // fetches again.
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
                    // Connectivity is checked again to tell a dropped connection from any other
                    // failure, and the panel image and text follow that result.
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
            if (pg != null){
                pg.dismiss();
            }
            setLayout();
        }
    }
    private void setLayout() {
        // Hiding the spinner ends the loading state set in checkConnectionns; a fresh adapter over
        // the shared list and a two-column GridLayoutManager are attached on every call.
        loadingProgress.setVisibility(View.INVISIBLE);
        adapter = new CategoriesAdapter(getContext(),MyApplication.userStoriesCategoriesArrayList);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2); // 2 columns
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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
     * Shows pg, which onCreateView creates, while the image downloads. The bitmap is cached under
     * the relative path passed in, not the full URL. CategoriesFragment1 looks images up by that
     * same relative key.
     */
    public void downloadImage(final String imageUrl) {
        pg.show();
        // The request URL is the fixed service base followed by imageUrl; the call is
        // asynchronous, and both callbacks dismiss pg.
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories-backend.example/services/"+imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg != null){
                    pg.dismiss();
                }
                // Non-2xx responses and missing bodies leave the cache unchanged.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // decodeStream returns null for bytes it cannot decode, and that null is
                        // not stored.
                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        if (tmp_bitmap != null)
                            MyApplication.bitmapsList.put(imageUrl,tmp_bitmap);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg != null){
                    pg.dismiss();
                }
            }
        });
    }
}
