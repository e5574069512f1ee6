/*
 * Searches stories by a typed term and shows the results in a paged list, ten at a time. A search
 * starts from the button or the keyboard's search action and runs checkConnectionns, then
 * checkConditions, then getSearchData. getSearchData sends the first page when count is zero, and
 * later pages when the adapter asks for more. previous_string, count, storyIdList and
 * userBreakUpStoriesArrayListTemp hold the paging state of the current term and are reset together
 * when the term changes. For each outcome the code switches between three layouts (loading, no
 * data and results) and shows one of them.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Adapters.StoriesAdapter1;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.Interfaces.OnLoadMoreListener;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.MainActivity;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayout loadingLayout, noDataLayout, dataLayout;
    TextView loadingText, noDataText;
    ImageView noDataImage, backArrow,searchBtn;
    ProgressBar loadingProgress;
    AutoCompleteTextView searchBox;
    Button retryBtn;
    boolean internet = true;

    StoriesAdapter1 adapter;
    protected Handler handler;

    /**
     * Stories of the current term in display order. After the first page, the adapter and the
     * "search" map entry hold this same list object, so appends made here show in both. While a
     * page is pending, a null entry at the end stands for the loading row.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp = new ArrayList<>();
    ProgressDialog pg;
    MyApplication myApplication = null;
    /**
     * Ids of every story already shown for the current term. Each story of a later page is checked
     * against this list before it is appended, so a story the server sends twice appears once.
     */
    ArrayList<Integer> storyIdList = new ArrayList<>();

    /**
     * Pages received for the current term. Zero selects the first-page request in getSearchData,
     * and any higher value selects the load-more request.
     */
    int count=0;
    /**
     * The term that was last sent, after convertString. checkConditions compares against it
     * ignoring case. A failed request sets it back to empty so the same term can be sent again.
     */
    String previous_string="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard shown when the screen opens, so typing into the search box can start
        // at once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );
        setContentView(R.layout.search_layout1);
        myApplication = MyApplication.getInstance();
        handler = new Handler();
        // The API client and the preferences live in static fields of MyApplication. They are
        // created here only if no other screen has made them yet, and getSearchData relies on
        // both.
        if (MyApplication.apiInterface == null)
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(this);
        }

        searchBox = findViewById(R.id.searchBox);
        searchBtn= findViewById(R.id.searchBtn);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingProgress = findViewById(R.id.loadingProgress);
        loadingText = findViewById(R.id.loadingText);
        noDataLayout = findViewById(R.id.noDataLayout);
        noDataImage = findViewById(R.id.noDataImage);
        noDataText = findViewById(R.id.noDataText);
        retryBtn = findViewById(R.id.retryBtn);
        dataLayout = findViewById(R.id.dataLayout);
        recyclerView = findViewById(R.id.recycler_view);
        backArrow = findViewById(R.id.backArrow);

        // Leaves the search and opens MainActivity with the slide-out-top animation, the same
        // route onBackPressed takes.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
                startActivity(new Intent(SearchActivity.this, MainActivity.class));
            }
        });

        // Suggestions come from the shared search history. The list is first sorted in place
        // case-insensitively, but the TreeSet then orders by plain String order and drops exact
        // duplicates. For example, "Love", "love", "Love" become "Love", "love", with capitals
        // ahead of lower case. With no history, the box gets no adapter.
        if(!MyApplication.searchStrings.isEmpty()){
            Collections.sort(MyApplication.searchStrings, String.CASE_INSENSITIVE_ORDER);
            TreeSet<String> searchStringSet =new TreeSet<>(MyApplication.searchStrings);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.auto_compl_text_view,new ArrayList<>(searchStringSet));
            searchBox.setAdapter(adapter);
        }
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard, then runs the same check as the keyboard's search action.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                checkConnectionns();
            }
        });
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the search action is consumed. Returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    checkConnectionns();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
    }
    /**
     * Sends nothing while offline. Instead it shows the no-internet layout and a toast, and leaves
     * the paging state as it was.
     */
    public void checkConnectionns() {
        if (ConnectivityReceiver.isConnected()) {
            internet=true;
            checkConditions();
        } else {
            internet=false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    private void checkConditions(){
        // A blank box or the literal "Search.." only shows a message. Otherwise a request is made
        // only when the converted text differs from previous_string, so pressing search twice on
        // the same text sends nothing the second time, unless the first request failed.
        if("Search..".equals(searchBox.getText().toString()) || "".equals(searchBox.getText().toString()) || searchBox.getText().toString()==null){
            myApplication.showMessage("Please Enter the Something in Search Box");
        }else if(!previous_string.equalsIgnoreCase(myApplication.convertString(searchBox.getText().toString())))
            getSearchData();
    }
    /**
     * Requests the next page of the current term: the first page when count is zero, otherwise the
     * page after the stories already held. checkConditions enters it for a new term, and the
     * adapter's load-more listener enters it for later pages.
     */
    private void getSearchData(){

        // a new search term resets the paging state
        if(!previous_string.equalsIgnoreCase(myApplication.convertString(searchBox.getText().toString()))){
            count=0;
            userBreakUpStoriesArrayListTemp.clear();
            storyIdList.clear();
            previous_string=myApplication.convertString(searchBox.getText().toString());
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
        }
        if (count==0) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The first page asks for "10" results, newest story id first, and sends the email
            // read from the preferences. Later pages use the same order, so they continue this
            // list.
            final Call<List<UserBreakUpStories>> searchListCall = MyApplication.apiInterface.searchListData("search", myApplication.convertString(searchBox.getText().toString()), "story_id desc", "10",MyApplication.preferencesConfig.readEmail());
            searchListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                @Override
                public void onResponse(Call<List<UserBreakUpStories>> userBreakUpStoriesCall, Response<List<UserBreakUpStories>> response) {
                    // The no-data layout appears for three outcomes: a null body, an empty list,
                    // or a list whose first item carries the "No Data Found" response. Only the
                    // null body clears previous_string. After an empty or "No Data Found" reply,
                    // the same term is not sent again until the text changes.
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                noDataLayout.setVisibility(View.INVISIBLE);
                                loadingLayout.setVisibility(View.INVISIBLE);
                                dataLayout.setVisibility(View.VISIBLE);

                                // The body replaces the list object. The cast needs the converter
                                // to return an ArrayList, or it throws ClassCastException.
                                userBreakUpStoriesArrayListTemp = (ArrayList<UserBreakUpStories>) response.body();
                                // Kept under the key "search", the fragName the result cards pass
                                // to StoryActivity, which looks such names up in this map.
                                MyApplication.categoryBreakupStringArrayListHashMap.put("search", userBreakUpStoriesArrayListTemp);
                                myApplication.showMessage("Loading Finished");
                                // Records the ids of the first page so later pages can skip
                                // stories already in the list.
                                for (UserBreakUpStories u : response.body()) {
                                    storyIdList.add(u.getStory_id());
                                }

                                // count becomes 1, so the next getSearchData call for this term
                                // takes the load-more branch.
                                count=count+1;
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(SearchActivity.this);
                                recyclerView.setLayoutManager(mLayoutManager);

                                // A new adapter is built for every first page, and the scroll
                                // listener of the previous one is dropped, so nothing from a
                                // previous term stays bound.
                                recyclerView.clearOnScrollListeners();
                                adapter = new StoriesAdapter1(SearchActivity.this, userBreakUpStoriesArrayListTemp,"search",recyclerView);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // A null item is appended as the loading row. It is
                                        // removed after 2000 ms, before the next page is
                                        // requested, so the list size that getSearchData reads
                                        // counts only stories.
                                        userBreakUpStoriesArrayListTemp.add(null);
                                        adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);

                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                //   remove progress item
                                                userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size()- 1);
                                                adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                                getSearchData();
                                            }
                                        }, 2000);
                                    }
                                });

                            } else {

                                noDataLayout.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.INVISIBLE);
                                dataLayout.setVisibility(View.INVISIBLE);
                                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_break));
                                noDataImage.setColorFilter(ContextCompat.getColor(SearchActivity.this, R.color.colorGray), PorterDuff.Mode.SRC_IN);
                                noDataText.setText("No Data Found");
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.INVISIBLE);
                            dataLayout.setVisibility(View.INVISIBLE);
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_break));
                            noDataImage.setColorFilter(ContextCompat.getColor(SearchActivity.this, R.color.colorGray), PorterDuff.Mode.SRC_IN);
                            noDataText.setText("No Data Found");
                        }
                    } else {
                        // A reply without a body failed as well, so the term can be searched again.
                        previous_string="";
                        noDataLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        dataLayout.setVisibility(View.INVISIBLE);
                        noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_break));
                        noDataImage.setColorFilter(ContextCompat.getColor(SearchActivity.this, R.color.colorGray), PorterDuff.Mode.SRC_IN);
                        noDataText.setText("No Data Found");
                    }
                }
                @Override
                public void onFailure(Call<List<UserBreakUpStories>> userBreakUpStoriesCall, Throwable t) {
                    if (pg != null)
                        pg.dismiss();
                    // The search failed, so the term can be searched again.
                    previous_string="";
                    noDataLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.INVISIBLE);
                    dataLayout.setVisibility(View.INVISIBLE);
                    // The connection is checked again to choose between the no-data picture and
                    // the no-internet picture. Only the no-data case also shows a toast.
                    if (ConnectivityReceiver.isConnected()) {
                        noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_break));
                        noDataImage.setColorFilter(ContextCompat.getColor(SearchActivity.this, R.color.colorGray), PorterDuff.Mode.SRC_IN);
                        noDataText.setText("No Data Found");
                        Toast.makeText(SearchActivity.this, "Something Went Wrong! Please Try Again", Toast.LENGTH_SHORT).show();
                    } else {
                        noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
                        noDataText.setText("No Internet Connection");
                    }
                }
            });

        } else {
            // Later pages are requested only when the list already holds at least ten stories, so
            // a first page of, say, seven results never asks for more.
            if(userBreakUpStoriesArrayListTemp.size()>=10) {
                // The limit becomes the current size followed by 10. For example, after two full
                // pages it is "20,10", so each request moves past the stories already held and
                // asks for ten more.
                Call<List<UserBreakUpStories>> searchListCall = MyApplication.apiInterface.searchListData("search", myApplication.convertString(searchBox.getText().toString()), "story_id desc", userBreakUpStoriesArrayListTemp.size() + ",10",MyApplication.preferencesConfig.readEmail());
                searchListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> userBreakUpStoriesCall, final Response<List<UserBreakUpStories>> response) {
                        // Every outcome of a later-page request, including an empty body and a
                        // failure, ends with setLoaded on the adapter. On the data path this
                        // happens inside the delayed Runnable.
                        if (response.body() != null && !response.body().isEmpty()) {
                            if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                noDataLayout.setVisibility(View.INVISIBLE);
                                loadingLayout.setVisibility(View.INVISIBLE);
                                dataLayout.setVisibility(View.VISIBLE);
                                // The loading row is shown for 2000 ms before the new stories are
                                // appended. The response parameter is final so the delayed
                                // Runnable can read it.
                                userBreakUpStoriesArrayListTemp.add(null);
                                adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                        adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());

                                        for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {
                                            // Skips any story whose id was already shown, so
                                            // overlapping pages add only new items. Each added
                                            // item gets its own insert notice.
                                            if (!storyIdList.contains(userBreakUpStoriesTemp.getStory_id())) {
                                                storyIdList.add(userBreakUpStoriesTemp.getStory_id());
                                                userBreakUpStoriesArrayListTemp.add(userBreakUpStoriesTemp);
                                                adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                            }
                                        }
                                        adapter.setLoaded();
                                    }
                                }, 2000);

                                // count rises as soon as the reply arrives, before the delayed
                                // append. In this class it is only tested against zero.
                                count=count+1;

                            } else {
                                // A "No Data Found" page still shows the loading row for 2000 ms,
                                // then leaves the list unchanged.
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
                        } else {
                            adapter.setLoaded();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserBreakUpStories>> userBreakUpStoriesCall, Throwable t) {
                        adapter.setLoaded();
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen and then still passes the item to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Like the back arrow, Back returns to a new MainActivity with the slide animation.
        // super.onBackPressed already finishes the screen, and finish is called again after it.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
        startActivity(new Intent(SearchActivity.this, MainActivity.class));
    }
}
