/*
 * Shows a two-column grid of the stories written by one author, whose email comes from the
 * "author_email" intent extra. The first request fetches 6 stories. After that, each load-more
 * event from the adapter fetches 10 more, starting at the current list size. Stories that come
 * back are appended to the per-email cache in MyApplication that onCreate read. The fields count
 * and final_loads carry paging state between calls, and getPostsData is first called from onCreate
 * and later from the adapter's load-more listener.
 */
package com.fenvevio.my.breakup.stories.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Adapters.AuthorAllStoriesAdapter;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.Interfaces.OnLoadMoreListener;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AuthorAllStories extends AppCompatActivity {

    private RecyclerView recyclerView;
    MyApplication myApplication = null;
    String email_id;
    /**
     * Backing list handed to the adapter by reference, so adding to or removing from it changes
     * the grid rows. Its size also serves as the offset for the next page, and it briefly holds a
     * null entry as the progress row.
     */
    ArrayList<UserBreakUpStories> authorBreakUpStoriesTemp = new ArrayList<>();
    ArrayList<UserBreakUpStories> cachedAuthorStories = new ArrayList<>();
    /**
     * Filled once in onCreate, so it holds only the ids that were cached before this screen
     * opened; pages use it to decide which stories to append to the cache.
     */
    ArrayList<Integer> authorStoryIds = new ArrayList<>();
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBarLayout;
    ProgressDialog pg;
    ProgressBar progressBar,progressBarLoad;
    /**
     * Static, so it is shared by every instance and overwritten by each onCreate.
     */
    static  Point size;
    protected Handler handler;
    AuthorAllStoriesAdapter adapter;
    Bitmap tmp_bitmap;
    static  float density;
    /**
     * Number of pages loaded so far. Zero selects the first-page request, and any other value
     * selects the paging request.
     */
    int count = 0;
    /**
     * Counts how often the "No Data Found" reply was handled while paging; only the first one
     * triggers the progress flash.
     */
    int final_loads = 0;
    ArrayList<Integer> storyIdList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.author_all_stories);
        toolbar = findViewById(R.id.toolbar);
        toolbar.getContext().setTheme(R.style.ToolbarColoredBackArrow);
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back_arrow);
        // Tints the back-arrow drawable white before it is set as the up indicator.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        Display display = getWindowManager().getDefaultDisplay();
        size = new Point();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        density = dm.density;
        display.getSize(size);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        appBarLayout = findViewById(R.id.appbar);
        progressBarLoad= findViewById(R.id.progressBarLoad);
        progressBar = findViewById(R.id.progressBar);
        pg = new ProgressDialog(AuthorAllStories.this);
        pg.setMessage("Loading..");
        pg.setCancelable(false);
        handler = new Handler();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_view);
        myApplication = MyApplication.getInstance();
        // Creates the shared Retrofit interface and preferences only if they are not set yet, so
        // this screen works even when nothing earlier created them.
        if (MyApplication.apiInterface == null)
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(AuthorAllStories.this);
        }
        Intent i = getIntent();
        // getExtras() returns null when the intent carries no extras, and that would throw here.
        email_id = i.getExtras().getString("author_email");
        initCollapsingToolbar();
        // The cache must already hold a list for this email, or the loop below throws. The list
        // fetched here is the cached object itself, so adding to cachedAuthorStories also
        // changes what the cache holds.
        cachedAuthorStories = MyApplication.authorBreakupStringArrayListHashMap.get(email_id);
        for(UserBreakUpStories uss : cachedAuthorStories){
            authorStoryIds.add(uss.getStory_id());
        }
        // A transparent expanded title keeps the title hidden until the listener in
        // initCollapsingToolbar sets it at full collapse.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        getPostsData();
    }

    private void initCollapsingToolbar() {
        collapsingToolbar.setTitle("");
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first offset event, and then reused.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The bar is fully collapsed when the offset equals the negative range. For
                // example, range 300 and offset -300 give 0, and the app name is shown; isShow
                // makes sure the title is cleared only once when the bar expands again.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getResources().getString(R.string.app_name));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle("");
                    isShow = false;
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home (the up arrow) closes the activity; the super call still runs afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getPostsData() {
        if(count==0) {
            // First page: the limit argument "6" asks for six stories, ordered by story_id
            // descending and filtered on story_user_email equal to this author.
            Call<List<UserBreakUpStories>> userBreakUpStoriesListCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", "6", "story_id desc", "story_user_email", email_id, MyApplication.preferencesConfig.readEmail());
            userBreakUpStoriesListCall.enqueue(new retrofit2.Callback<List<UserBreakUpStories>>() {
                @Override
                public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                    if (pg != null) pg.dismiss();
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            // The server reports no data as a list whose first item carries the
                            // response text "No Data Found", not as an empty list.
                            if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                // The spinner is hidden by giving it zero height rather than by
                                // changing its visibility.
                                progressBar.getLayoutParams().height = 0;
                                // The cast relies on the converter returning an ArrayList; any
                                // other List type would throw here.
                                authorBreakUpStoriesTemp = (ArrayList<UserBreakUpStories>) response.body();
                                // After this, count is 1, so every later call takes the paging
                                // branch.
                                count = count + 1;
                                recyclerView.setHasFixedSize(true);
                                GridLayoutManager mLayoutManager = new GridLayoutManager(AuthorAllStories.this, 2);
                                recyclerView.setLayoutManager(mLayoutManager);
                                // storyIdList holds only the first page's ids.
                                for (UserBreakUpStories u : response.body()) {
                                    storyIdList.add(u.getStory_id());
                                }
                                // Appends to the cache only the stories whose ids were not cached
                                // before this screen opened.
                                for (UserBreakUpStories us : authorBreakUpStoriesTemp) {
                                    if (!authorStoryIds.contains(us.getStory_id())) {
                                        cachedAuthorStories.add(us);
                                    }
                                }
                                if (MyApplication.authorBreakupStringArrayListHashMap.containsKey(email_id)) {
                                    MyApplication.authorBreakupStringArrayListHashMap.remove(email_id);
                                }
                                // Stores the merged list under this author's email again.
                                MyApplication.authorBreakupStringArrayListHashMap.put(email_id, cachedAuthorStories);
                                adapter = new AuthorAllStoriesAdapter(AuthorAllStories.this, authorBreakUpStoriesTemp, email_id, recyclerView);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                                // Runs when the adapter reports that the end of the list was
                                // reached.
                                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        //add null , so the adapter will check view_type and show progress bar at bottom
                                        authorBreakUpStoriesTemp.add(null);
                                        adapter.notifyItemInserted(authorBreakUpStoriesTemp.size() - 1);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //   remove progress item
                                                authorBreakUpStoriesTemp.remove(authorBreakUpStoriesTemp.size() - 1);
                                                // After the removal, the size equals the index the
                                                // null entry held.
                                                adapter.notifyItemRemoved(authorBreakUpStoriesTemp.size());
                                                getPostsData();
                                            }
                                        }, 2000);
                                    }
                                });
                            } else {
                                progressBar.getLayoutParams().height = 0;
                            }

                        } else {
                            progressBar.getLayoutParams().height = 0;
                            Toast.makeText(AuthorAllStories.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressBar.getLayoutParams().height = 0;
                        Toast.makeText(AuthorAllStories.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                    if (pg != null) pg.dismiss();
                    progressBar.getLayoutParams().height = 0;
                    Toast.makeText(AuthorAllStories.this, "Something Went Wrong! Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Paging happens only if the list holds at least 6 stories. A first page of, say, 4
            // stories means the author has no more, and no request is sent.
            if(authorBreakUpStoriesTemp.size()>=6) {
                // The limit argument is "offset,count": 6 stories give "6,10", and 16 give
                // "16,10".
                Call<List<UserBreakUpStories>> authorStoriesCall = MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories", authorBreakUpStoriesTemp.size() + ",10", "story_id desc", "story_user_email", email_id, MyApplication.preferencesConfig.readEmail());
                authorStoriesCall.enqueue(new retrofit2.Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    // A second null progress row is added and progressBarLoad is
                                    // shown while the 2-second delay runs.
                                    authorBreakUpStoriesTemp.add(null);
                                    adapter.notifyItemInserted(authorBreakUpStoriesTemp.size() - 1);
                                    progressBarLoad.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //   remove progress item
                                            authorBreakUpStoriesTemp.remove(authorBreakUpStoriesTemp.size() - 1);
                                            adapter.notifyItemRemoved(authorBreakUpStoriesTemp.size());
                                            //add items one by one
                                            for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {
                                                authorBreakUpStoriesTemp.add(userBreakUpStoriesTemp);
                                                adapter.notifyItemInserted(authorBreakUpStoriesTemp.size() - 1);
                                                // As on the first page, only ids missing from the
                                                // initial cache are appended to the cached list.
                                                if (!authorStoryIds.contains(userBreakUpStoriesTemp.getStory_id())) {
                                                    cachedAuthorStories.add(userBreakUpStoriesTemp);
                                                }
                                            }
                                            MyApplication.authorBreakupStringArrayListHashMap.remove(email_id);
                                            MyApplication.authorBreakupStringArrayListHashMap.put(email_id, cachedAuthorStories);
                                            progressBarLoad.setVisibility(View.INVISIBLE);
                                            // setLoaded is called only after the delayed append,
                                            // so the next load-more cannot start while items are
                                            // still pending.
                                            adapter.setLoaded();
                                        }
                                    }, 2000);
                                    // count is incremented at once, while the stories themselves
                                    // are added 2 seconds later.
                                    count = count + 1;
                                } else {
                                    // On the first "No Data Found" reply while paging, the
                                    // progress row flashes for 2 seconds and setLoaded is called.
                                    // On later such replies this branch does nothing.
                                    if (final_loads < 1) {
                                        authorBreakUpStoriesTemp.add(null);
                                        progressBarLoad.setVisibility(View.VISIBLE);
                                        adapter.notifyItemInserted(authorBreakUpStoriesTemp.size() - 1);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //   remove progress item
                                                authorBreakUpStoriesTemp.remove(authorBreakUpStoriesTemp.size() - 1);
                                                adapter.notifyItemRemoved(authorBreakUpStoriesTemp.size());
                                                progressBarLoad.setVisibility(View.INVISIBLE);
                                                adapter.setLoaded();
                                            }
                                        }, 2000);
                                        final_loads = final_loads + 1;
                                    }
                                }
                            } else {
                                // An empty list only shows a toast, then calls setLoaded so that
                                // scrolling can trigger another request.
                                Toast.makeText(AuthorAllStories.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                                adapter.setLoaded();
                            }
                        } else {
                            Toast.makeText(AuthorAllStories.this, "Sorry No Data Found! Please Try Again", Toast.LENGTH_SHORT).show();
                            adapter.setLoaded();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                        // On a network failure while paging, setLoaded is called so another load
                        // can start; no message is shown.
                        adapter.setLoaded();
                    }
                });
            }
        }
    }
}
