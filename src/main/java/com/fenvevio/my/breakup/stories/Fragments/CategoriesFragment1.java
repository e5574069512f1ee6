/*
 * Shows story categories as hand-built rows of two cards inside listData. It reads and fills the
 * same MyApplication category list, name list and bitmap cache as CategoriesFragment, through the
 * same fetch path: onCreateView prepares shared services and views, checkConnectionns picks the
 * offline panel or getCategoriesData, and that method uses the cached list or enqueues
 * get_categories before calling setLayout. setLayout inflates one card per category, rounds its
 * image from the shared cache or downloads it, and wires taps to a login prompt or the category's
 * story screen. makeRound draws each bitmap into a rounded copy before showing it.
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Activities.BreakUpStoryLoginActivity;
import com.fenvevio.my.breakup.stories.Activities.CategoryBasedStories;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Model.StoriesCategories;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesFragment1 extends Fragment {

    /**
     * Receives the rows built by setLayout, which adds to it without clearing it first.
     */
    LinearLayout listData;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;
    boolean internet = true,data = false;
    FrameLayout dataLayout,noDataLayout;
    ProgressDialog pg;
    /**
     * Shared by all downloads in flight: each response overwrites it before caching and rounding,
     * so it holds only the latest decoded image.
     */
    Bitmap tmp_bitmap;
    ProgressBar loadingProgress;
    /**
     * The current row; it is a field because the odd-index card must join the row created at the
     * even index before it.
     */
    LinearLayout linearLayout;
    /**
     * Category count read at the start of setLayout; its parity decides whether the last row needs
     * a spacer.
     */
    int size  = 0;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public CategoriesFragment1() {
        // Required empty public constructor
    }

    public static CategoriesFragment1 newInstance(String param1, String param2) {
        CategoriesFragment1 fragment = new CategoriesFragment1();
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
        View v = inflater.inflate(R.layout.fragment_categories1, container, false);
        // Creates the shared API client and preferences when no earlier screen has, so both
        // fragments use one instance of each.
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
        // Rows are appended into listData, which lives inside dataLayout and is hidden with it by
        // the offline and no-data panels.
        listData =v.findViewById(R.id.listData);
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        // Retry reruns the connectivity check and refetches only while data is false.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });
        // A recreated view is laid out again from the shared list.
        data = false;
        checkConnectionns();
        return v;
    }
    public void checkConnectionns(){
        if (ConnectivityReceiver.isConnected()) {
            internet = true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            // Skips the fetch when this view already received and laid out a non-empty response.
            if (!data) {
                getCategoriesData();
            }
        }else{
            internet = false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(),"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }

    private void getCategoriesData() {
        // When the shared list was already filled, for example by CategoriesFragment, no request
        // is made and the cards are built straight from it.
        if (MyApplication.userStoriesCategoriesArrayList.isEmpty()) {
            Call<List<StoriesCategories>> categoriesCall = MyApplication.apiInterface.getData("get_categories",
                    "story_categories", "", "", "", "");
            categoriesCall.enqueue(new Callback<List<StoriesCategories>>() {
                @Override
                public void onResponse(Call<List<StoriesCategories>> call, Response<List<StoriesCategories>> response) {
                    if (pg != null) {
                        pg.dismiss();
                    }
                    // Responses can land after the fragment has left its activity; returning here
                    // keeps getResources and the views from being used without a host.
                    if (!isAdded()) return;
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            data = true;
                            MyApplication.userStoriesCategoriesArrayList =  (ArrayList<StoriesCategories>)response.body();
                            // Each name is added once, in first-seen order, and only while the
                            // shared names list is still empty.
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
                        // A null body (non-2xx in Retrofit) and an empty list both show the
                        // no-data panel and keep data false for a later retry.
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
                    // A second connectivity check chooses between the wifi and no-data images for
                    // the failure panel.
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

    /**
     * Index pairs share a row: 0 and 1, then 2 and 3, and so on. Each even index starts a new row.
     * A row is added to listData as soon as it gets its first card, and the odd-index card then
     * joins that already-attached row.
     */
    private void setLayout() {
        loadingProgress.setVisibility(View.INVISIBLE);
        size = MyApplication.userStoriesCategoriesArrayList.size();
        for (int i = 0;i<size;i++){
            try {
                // A null context means the fragment is detached; that index is skipped and the
                // loop moves on.
                if (getContext() != null) {
                    final StoriesCategories storiesCategories = MyApplication.userStoriesCategoriesArrayList.get(i);
                    if (i % 2 == 0) {
                        linearLayout = new LinearLayout(getContext());
                        // A LinearLayout is horizontal by default, so the two cards added to this
                        // row sit side by side.
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        linearLayout.setLayoutParams(param);
                    }
                    // Inflated with a null parent, so the card's layout params come only from lp
                    // below.
                    View view = LayoutInflater.from(getContext()) .inflate(R.layout.break_up_categories_card_view, null, false);
                    // Width 0 with weight 0.5 gives each card half the row, so two cards split it
                    // evenly.
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(
                                    0,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 0.5f;
                    view.setLayoutParams(lp);
                    TextView categoryName = view.findViewById(R.id.categoryName);
                    TextView storiesCount = view.findViewById(R.id.storiesCount);
                    ImageView categoryImage = view.findViewById(R.id.categoryImage);
                    CardView categoryCard = view.findViewById(R.id.categoryCard);
                    categoryCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A stored email equal to "User", ignoring case, gets the login prompt
                            // instead of the stories.
                            if ("User".equalsIgnoreCase(MyApplication.preferencesConfig.readEmail())) {
                                loginAlert("Sorry You Need To Login To View More Stories");
                            } else {
                                // The count is a string parsed on each tap, and text that is not
                                // an integer throws NumberFormatException; only a count above zero
                                // opens CategoryBasedStories, with the category name and image
                                // path passed as extras.
                                if (Integer.parseInt(storiesCategories.getCategory_stories_count()) > 0) {
                                    getContext().startActivity(new Intent(getContext(), CategoryBasedStories.class).putExtra("categoryName", storiesCategories.getCategory_name()).putExtra("categoryImage",storiesCategories.getCategory_image()));
                                } else {
                                    Toast.makeText(getContext(), "No Stories Available In Selected Category", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    categoryName.setText(storiesCategories.getCategory_name());
                    storiesCount.setText(storiesCategories.getCategory_stories_count() + " Stories");
                    // A cache hit is rounded at once; a miss starts an async download that rounds
                    // into this card's ImageView when it arrives, keyed by the same relative image
                    // path.
                    if (MyApplication.bitmapsList.containsKey(storiesCategories.getCategory_image())) {
                        makeRound(MyApplication.bitmapsList.get(storiesCategories.getCategory_image()), categoryImage);
                    } else {
                        downloadImage(storiesCategories.getCategory_image(), categoryImage);
                    }
                    linearLayout.addView(view);
                        // Only even indexes attach their row, since the odd card then joins a row
                        // already in listData. When size is odd the last index is even and has no
                        // partner, so a 0.5-weight spacer fills the other half; e.g. with size 5,
                        // indexes 0 and 2 attach plain rows and index 4 gets the spacer.
                        if (i % 2 == 0) {
                            if (size%2 == 0){
                                listData.addView(linearLayout);
                            }else{
                                if (i == size - 1){
                                    LinearLayout tempLinearLayout = new LinearLayout(getContext());
                                    LinearLayout.LayoutParams spacerParams =
                                            new LinearLayout.LayoutParams(
                                                    0,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                    spacerParams.weight = 0.5f;
                                    tempLinearLayout.setLayoutParams(spacerParams);
                                    linearLayout.addView(tempLinearLayout);
                                    listData.addView(linearLayout);
                                }else{
                                    listData.addView(linearLayout);
                                }
                            }
                        }
                }
            }catch(NullPointerException e){}
        }
    }
    /**
     * Builds a dialog from login_alert, using the inflater of the host cast to MainActivity; No
     * dismisses it and Yes starts BreakUpStoryLoginActivity.
     */
    private void loginAlert(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.DialogTheme);
        LayoutInflater inflater = ((MainActivity)getContext()).getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.login_alert, null);
        alertDialog.setView(dialogView);
        TextView loginAlertText = dialogView.findViewById(R.id.loginAlertText);
        TextView loginAlertYes = dialogView.findViewById(R.id.loginAlertYes);
        TextView loginAlertNo = dialogView.findViewById(R.id.loginAlertNo);
        final AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
        // The text and listeners are set after show(); the views are already part of the dialog's
        // content, so these changes still appear.
        loginAlertText.setText(message);
        loginAlertNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        loginAlertYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), BreakUpStoryLoginActivity.class));
            }
        });
    }

    /**
     * This version shows no dialog; the callback keeps the given ImageView and rounds into it once
     * the bitmap decodes, while a failed call caches nothing and leaves the image as it was.
     */
    public void downloadImage(final String imageUrl, final ImageView holder) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://stories-backend.example/services/"+imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // decodeStream returns null for undecodable bytes. Only a non-null
                        // bitmap is cached and rounded.
                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        // decodeStream returns null for bytes it cannot decode, so only a real
                        // bitmap is cached and drawn.
                        if (tmp_bitmap != null) {
                            MyApplication.bitmapsList.put(imageUrl,tmp_bitmap);
                            makeRound(tmp_bitmap,holder);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public void makeRound(Bitmap bitmap, ImageView holder) {
        // The blank target has the source's size and config, and only the rounded shape is painted
        // onto it.
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The clamped BitmapShader fills a rounded rectangle with corner radii of 100 pixels; e.g.
        // a 200x200 source gets radius-100 corners, which draw a full circle.
        canvas.drawRoundRect((new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), 100, 100, mpaint);// Round Image Corner
        holder.setImageBitmap(imageRounded);
        // The view is made visible here, so each card's image appears only once a bitmap has been
        // drawn into it.
        holder.setVisibility(View.VISIBLE);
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
