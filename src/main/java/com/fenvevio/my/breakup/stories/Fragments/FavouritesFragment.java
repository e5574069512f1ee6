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
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    int pos = 0;
    String status = "";
    int size = 0;
    int count = 0;
    String msg = "";
    MyApplication myApplication = null;
    boolean internet = true;
    boolean data = false;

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

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories, container, false);
        myApplication = MyApplication.getInstance();
        this.recyclerView = v.findViewById(R.id.recycler_view);
        this.handler = new Handler();
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = (ApiInterface) ApiClient.getClient().create(ApiInterface.class);
        }
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());
        }
        this.dataLayout = v.findViewById(R.id.dataLayout);
        this.noDataLayout = v.findViewById(R.id.noDataLayout);
        this.noDataImage = v.findViewById(R.id.noDataImage);
        this.noDataText = v.findViewById(R.id.noDataText);
        this.retryBtn = v.findViewById(R.id.retryBtn);
        this.loadingProgress = v.findViewById(R.id.loadingProgress);
        this.pg = new ProgressDialog(getContext());
        this.noDataLayout.setVisibility(4);
        this.dataLayout.setVisibility(0);
        this.retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavouritesFragment.this.checkConnectionns();
            }
        });
        this.data = false;
        this.count = 0;
        checkConnectionns();
        return v;
    }

    public void checkConnectionns() {
        if (ConnectivityReceiver.isConnected()) {
            this.internet = true;
            this.noDataLayout.setVisibility(4);
            this.dataLayout.setVisibility(0);
            this.loadingProgress.setVisibility(0);
            if (!this.data) {
                getCategoriesData();
                return;
            }
            return;
        }
        this.internet = false;
        this.noDataLayout.setVisibility(0);
        this.dataLayout.setVisibility(4);
        this.noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
        this.noDataText.setText("No Internet Connection");
    }

    private void getCategoriesData() {
        try {
            if (this.count == 0) {
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getFacvoriteStories("get_fav_stories", "user_favourites", "favourites_id desc", "10", "favourites_user_email", MyApplication.userModel.getUser_email(), MyApplication.userModel.getUser_email());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                        if (FavouritesFragment.this.pg != null) {
                            FavouritesFragment.this.pg.dismiss();
                        }
                        if (!isAdded()) return;
                        if (response.body() == null) {
                            FavouritesFragment.this.data = false;
                            FavouritesFragment.this.noDataLayout.setVisibility(0);
                            FavouritesFragment.this.dataLayout.setVisibility(4);
                            FavouritesFragment.this.noDataImage.setImageDrawable(FavouritesFragment.this.getResources().getDrawable(R.drawable.ic_no_data_icon));
                            FavouritesFragment.this.noDataText.setText("No Favorites");
                            FavouritesFragment.this.retryBtn.setVisibility(4);
                        } else if (response.body().isEmpty()) {
                            FavouritesFragment.this.data = false;
                            FavouritesFragment.this.noDataLayout.setVisibility(0);
                            FavouritesFragment.this.dataLayout.setVisibility(4);
                            FavouritesFragment.this.noDataImage.setImageDrawable(FavouritesFragment.this.getResources().getDrawable(R.drawable.ic_no_data_icon));
                            FavouritesFragment.this.noDataText.setText("No Favorites");
                            FavouritesFragment.this.retryBtn.setVisibility(4);
                        } else if ("No Data Found".equals(((UserBreakUpStories) response.body().get(0)).getResponse())) {
                            FavouritesFragment.this.data = false;
                            FavouritesFragment.this.noDataLayout.setVisibility(0);
                            FavouritesFragment.this.dataLayout.setVisibility(4);
                            FavouritesFragment.this.noDataImage.setImageDrawable(FavouritesFragment.this.getResources().getDrawable(R.drawable.ic_no_data_icon));
                            FavouritesFragment.this.noDataText.setText("No Favorites");
                            FavouritesFragment.this.retryBtn.setVisibility(4);
                        } else {
                            FavouritesFragment.this.loadingProgress.setVisibility(4);
                            FavouritesFragment.this.data = true;
                            MyApplication.favouriteUserBreakUpStories = (ArrayList) response.body();
                            MyApplication.favouriteUsStringArrayListHashMap.put(String.valueOf(FavouritesFragment.this.count), MyApplication.favouriteUserBreakUpStories);
                            FavouritesFragment.this.userBreakUpStoriesArrayListTemp = MyApplication.favouriteUserBreakUpStories;
                            FavouritesFragment.this.count = FavouritesFragment.this.count + 1;
                            FavouritesFragment.this.recyclerView.setHasFixedSize(true);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(FavouritesFragment.this.getContext());
                            FavouritesFragment.this.recyclerView.setLayoutManager(mLayoutManager);
                            FavouritesFragment.this.adapter = new StoriesAdapter1(FavouritesFragment.this.getContext(), FavouritesFragment.this.userBreakUpStoriesArrayListTemp, "fav", FavouritesFragment.this.recyclerView);
                            FavouritesFragment.this.recyclerView.setAdapter(FavouritesFragment.this.adapter);
                            FavouritesFragment.this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                            FavouritesFragment.this.recyclerView.setAdapter(FavouritesFragment.this.adapter);
                            FavouritesFragment.this.adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                public void onLoadMore() {
                                    FavouritesFragment.this.userBreakUpStoriesArrayListTemp.add(null);
                                    FavouritesFragment.this.adapter.notifyItemInserted(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size() - 1);
                                    FavouritesFragment.this.handler.postDelayed(new Runnable() {
                                        public void run() {
                                            FavouritesFragment.this.userBreakUpStoriesArrayListTemp.remove(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size() - 1);
                                            FavouritesFragment.this.adapter.notifyItemRemoved(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size());
                                            int index = FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size();
                                            int i = index + 20;
                                            FavouritesFragment.this.getCategoriesData();
                                        }
                                    }, 2000);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                        if (FavouritesFragment.this.pg != null) {
                            FavouritesFragment.this.pg.dismiss();
                        }
                        if (!isAdded()) return;
                        FavouritesFragment.this.data = false;
                        FavouritesFragment.this.noDataLayout.setVisibility(0);
                        FavouritesFragment.this.dataLayout.setVisibility(4);
                        if (ConnectivityReceiver.isConnected()) {
                            FavouritesFragment.this.noDataImage.setImageDrawable(FavouritesFragment.this.getResources().getDrawable(R.drawable.ic_no_data_icon));
                            FavouritesFragment.this.noDataText.setText("No Data Found");
                            return;
                        }
                        FavouritesFragment.this.noDataImage.setImageDrawable(FavouritesFragment.this.getResources().getDrawable(R.drawable.wifi));
                        FavouritesFragment.this.noDataText.setText("No Internet Connection");
                    }
                });
            } else if (this.userBreakUpStoriesArrayListTemp.size() >= 10) {
                // next page: "offset,limit" starting after the already loaded items
                Call<List<UserBreakUpStories>> userBreakStoriesCall1 = MyApplication.apiInterface.getFacvoriteStories("get_fav_stories", "user_favourites", "favourites_id desc", String.valueOf(userBreakUpStoriesArrayListTemp.size()) + ",10", "favourites_user_email", MyApplication.userModel.getUser_email(), MyApplication.userModel.getUser_email());
                userBreakStoriesCall1.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, final Response<List<UserBreakUpStories>> response) {
                        if (FavouritesFragment.this.pg != null) {
                            FavouritesFragment.this.pg.dismiss();
                        }
                        if (response.body() == null || response.body().isEmpty()) {
                            FavouritesFragment.this.adapter.setLoaded();
                            return;
                        }
                        if (!"No Data Found".equals(((UserBreakUpStories) response.body().get(0)).getResponse())) {
                            MyApplication.favouriteUsStringArrayListHashMap.put(String.valueOf(FavouritesFragment.this.count), (ArrayList) response.body());
                            FavouritesFragment.this.userBreakUpStoriesArrayListTemp.add(null);
                            FavouritesFragment.this.adapter.notifyItemInserted(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size() - 1);
                            FavouritesFragment.this.handler.postDelayed(new Runnable() {
                                public void run() {
                                    FavouritesFragment.this.userBreakUpStoriesArrayListTemp.remove(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size() - 1);
                                    FavouritesFragment.this.adapter.notifyItemRemoved(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size());
                                    for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {
                                        FavouritesFragment.this.userBreakUpStoriesArrayListTemp.add(userBreakUpStoriesTemp);
                                        FavouritesFragment.this.adapter.notifyItemInserted(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size() - 1);
                                    }
                                    FavouritesFragment.this.adapter.setLoaded();
                                }
                            }, 2000);
                            FavouritesFragment.this.count = FavouritesFragment.this.count + 1;
                            return;
                        }
                        FavouritesFragment.this.userBreakUpStoriesArrayListTemp.add(null);
                        FavouritesFragment.this.adapter.notifyItemInserted(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size() - 1);
                        FavouritesFragment.this.handler.postDelayed(new Runnable() {
                            public void run() {
                                FavouritesFragment.this.userBreakUpStoriesArrayListTemp.remove(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size() - 1);
                                FavouritesFragment.this.adapter.notifyItemRemoved(FavouritesFragment.this.userBreakUpStoriesArrayListTemp.size());
                                FavouritesFragment.this.adapter.setLoaded();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                        if (FavouritesFragment.this.pg != null) {
                            FavouritesFragment.this.pg.dismiss();
                        }
                        FavouritesFragment.this.adapter.setLoaded();
                    }
                });
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Exception e2) {
        }
    }

    private void setLayout() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    public void onButtonPressed(Uri uri) {
    }

    public void downloadImage(String imageUrl) {
        this.pg.show();
        MyApplication.apiInterface.downloadImage("http://api.example/services/" + imageUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (FavouritesFragment.this.pg != null) {
                    FavouritesFragment.this.pg.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    FavouritesFragment.this.tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    if (FavouritesFragment.this.tmp_bitmap != null) {
                        MyApplication.bitmapsList.put(imageUrl, FavouritesFragment.this.tmp_bitmap);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (FavouritesFragment.this.pg != null) {
                    FavouritesFragment.this.pg.dismiss();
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
