/*
 * Shows one category's stories in a two-column grid under a collapsing toolbar whose header image
 * comes from a bitmap cache, loading them ten at a time from the API. The first getPostsData call
 * (count 0) builds the list and adapter. Later calls come from the adapter's load-more listener
 * and request the rows after those already held, appending them after a 2000 ms pause. While a
 * page is pending, a null progress entry sits at the end of the list. The same list object is
 * stored in MyApplication's category map under the category name, so appends are shared with
 * anything reading that map.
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
import android.widget.ImageView;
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
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryBasedStories extends AppCompatActivity {

	AuthorAllStoriesAdapter adapter;
	private RecyclerView recyclerView;
	ProgressBar progressBarLoad, progressBar;
	/**
	 * Screen size in pixels and display density, filled in onCreate; being static, they hold the
	 * values of the most recently created instance and can be read without one.
	 */
	static Point size;
	static float density;
	MyApplication myApplication = null;
	/**
	 * Backing list for the grid, shared with the adapter and the category map; pages and temporary
	 * null progress entries are added to this one object.
	 */
	ArrayList<UserBreakUpStories> categoryBreakUpStoriesTemp = new ArrayList<>();
	String catgorNameText, categoryImageLink;
	/**
	 * count is the number of pages loaded so far, and 0 means the next getPostsData call makes the
	 * first request; final_loads counts how often the end-of-data progress row was shown, which is
	 * capped at one.
	 */
	int count = 0, final_loads = 0;
	/**
	 * Created in onCreate on the main thread, so delayed runnables posted here touch the list and
	 * adapter on that thread.
	 */
	protected Handler handler;
	ImageView categoryImage;
	ProgressDialog pg;
	Bitmap tmp_bitmap;
	AppBarLayout appBarLayout;
	CollapsingToolbarLayout collapsingToolbar;
	Toolbar toolbar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_all_stories);
		toolbar = findViewById(R.id.toolbar);
		toolbar.getContext().setTheme(R.style.ToolbarColoredBackArrow);
		setSupportActionBar(toolbar);
		final Drawable backArrow = getResources().getDrawable(R.drawable.ic_back_arrow);
		backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(backArrow);
		Display display = getWindowManager().getDefaultDisplay();
		size = new Point();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		density = dm.density;
		display.getSize(size);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		collapsingToolbar = findViewById(
				R.id.collapsing_toolbar);
		appBarLayout = findViewById(R.id.appbar);
		progressBarLoad = findViewById(R.id.progressBarLoad);
		categoryImage = findViewById(R.id.categoryImage);
		progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		pg = new ProgressDialog(this);
		pg.setMessage("Loading..");
		pg.setCancelable(false);
		handler = new Handler();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		recyclerView = findViewById(R.id.recycler_view);
		myApplication = MyApplication.getInstance();
		// Recreates the application-wide API client and preferences if they are still null,
		// because the requests below read both statics.
		if (MyApplication.apiInterface == null) {
			MyApplication.apiInterface = ApiClient.getClient().create(
					ApiInterface.class);
		}
		if (MyApplication.preferencesConfig == null) {
			MyApplication.preferencesConfig = new PreferencesConfig(this);
		}
		Intent i = getIntent();
		// The launching intent must carry extras. categoryName filters the query and keys the
		// story cache, and categoryImage is a key into MyApplication.bitmapsList, whose cached
		// bitmap becomes the header.
		catgorNameText = i.getExtras().getString("categoryName");
		categoryImageLink = i.getExtras().getString("categoryImage");
		categoryImage.setImageBitmap(MyApplication.bitmapsList.get(categoryImageLink));
		initCollapsingToolbar();
		collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color
				.transparent));
		collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color
				.white));
		getPostsData();
	}

	private void initCollapsingToolbar() {
		collapsingToolbar.setTitle("");
		appBarLayout.setExpanded(true);
		// hiding & showing the title when toolbar expanded & collapsed
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			boolean isShow = false;
			int scrollRange = -1;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				if (scrollRange == -1) {
					scrollRange = appBarLayout.getTotalScrollRange();
				}
				// verticalOffset runs from 0 down to minus the scroll range, so the sum is 0 only
				// when fully collapsed (range 300, offset -300); isShow makes the title clear only
				// once on the way back.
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
		if (id == android.R.id.home) {
			// Finishes the screen and still passes the item to super.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void getPostsData() {
		if (count == 0) {
			// First page: ten stories of this category, newest story_id first, with the stored
			// email sent along.
			Call<List<UserBreakUpStories>> userBreakUpStoriesListCall =
					MyApplication.apiInterface.getStories("get_stories", "user_breakup_stories",
							"10", "story_id desc", "story_category",
							catgorNameText, MyApplication.preferencesConfig.readEmail());
			userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
				@Override
				public void onResponse(Call<List<UserBreakUpStories>> call, Response<List<UserBreakUpStories>> response) {
					if (pg != null) {
						pg.dismiss();
					}
					if (response.body() != null) {
						if (!response.body().isEmpty()) {
							// A list whose first element reports "No Data Found" means the
							// category is empty, so only the progress bar is collapsed.
							if (!"No Data Found".equals(response.body().get(0).getResponse())) {
								// Collapses the full-screen progress bar by zeroing its height
								// rather than changing its visibility.
								progressBar.getLayoutParams().height = 0;
								// The cast expects the converter to return an ArrayList; any other
								// List type would throw ClassCastException here.
								categoryBreakUpStoriesTemp = (ArrayList<UserBreakUpStories>)
										response.body();
								// From here on getPostsData takes the paging branch.
								count = count + 1;
								recyclerView.setHasFixedSize(true);
								GridLayoutManager mLayoutManager = new GridLayoutManager(
										CategoryBasedStories.this, 2);
								recyclerView.setLayoutManager(mLayoutManager);
								adapter = new AuthorAllStoriesAdapter
										(CategoryBasedStories.this,
												categoryBreakUpStoriesTemp, catgorNameText, recyclerView);
								recyclerView.setAdapter(adapter);
								recyclerView.setItemAnimator(new DefaultItemAnimator());
								recyclerView.setAdapter(adapter);
								if (MyApplication.categoryBreakupStringArrayListHashMap.containsKey
										(catgorNameText))
									MyApplication.categoryBreakupStringArrayListHashMap.remove
											(catgorNameText);
								// The live list object is stored, so later appends show through
								// the map without another put.
								MyApplication.categoryBreakupStringArrayListHashMap.put
										(catgorNameText, categoryBreakUpStoriesTemp);
								adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
									@Override
									public void onLoadMore() {
										// Appends a null progress entry, then after 2000 ms
										// removes it and calls getPostsData again, which now
										// fetches the next page.
										categoryBreakUpStoriesTemp.add(null);
										adapter.notifyItemInserted(categoryBreakUpStoriesTemp
												.size() - 1);
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												//remove progress item
												categoryBreakUpStoriesTemp
														.remove
																(categoryBreakUpStoriesTemp
																		.size() - 1);
												// After the removal the size equals the old last
												// index: 11 entries with the null at 10 leave size
												// 10, so position 10 is reported removed.
												adapter.notifyItemRemoved
														(categoryBreakUpStoriesTemp.size());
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
							Toast.makeText(CategoryBasedStories.this, "Sorry No Data " +
									"Found! Please Try Again", Toast.LENGTH_SHORT).show();
						}
					} else {
						progressBar.getLayoutParams().height = 0;
						Toast.makeText(CategoryBasedStories.this, "Sorry No Data Found!" +
								" Please Try Again", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
					if (pg != null) {
						pg.dismiss();
					}
					progressBar.getLayoutParams().height = 0;
				}
			});
		} else {
			// Paging runs only when at least ten stories are held. The limit "size,10" asks for
			// ten rows after those already loaded, so 20 loaded gives "20,10".
			if (categoryBreakUpStoriesTemp.size() >= 10) {
				Call<List<UserBreakUpStories>> categoryStoriesCall = MyApplication.apiInterface.getStories("get_stories",
						"user_breakup_stories", categoryBreakUpStoriesTemp.size() + "," + "10",
						"story_id desc", "story_category", catgorNameText,
						MyApplication.preferencesConfig.readEmail());
				categoryStoriesCall.enqueue(new Callback<List<UserBreakUpStories>>() {
					@Override
					public void onResponse(Call<List<UserBreakUpStories>> call, final Response<List<UserBreakUpStories>> response) {
						if (response.body() != null) {
							if (!response.body().isEmpty()) {
								if (!"No Data Found".equals(response.body().get(0).getResponse())) {
									// A progress entry and the bottom progress bar stay for
									// another 2000 ms before the page is appended.
									categoryBreakUpStoriesTemp.add(null);
									adapter.notifyItemInserted(categoryBreakUpStoriesTemp.size() - 1);
									progressBarLoad.setVisibility(View.VISIBLE);
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											//remove progress item
											categoryBreakUpStoriesTemp.remove(categoryBreakUpStoriesTemp.size() - 1);
											adapter.notifyItemRemoved(categoryBreakUpStoriesTemp.size());
											// Each new story is appended and announced one at a
											// time; then the map entry is refreshed and setLoaded
											// lets the adapter ask for more.
											for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {
												categoryBreakUpStoriesTemp.add(userBreakUpStoriesTemp);
												adapter.notifyItemInserted(categoryBreakUpStoriesTemp.size() - 1);
											}
											if (MyApplication.categoryBreakupStringArrayListHashMap.containsKey(catgorNameText))
												MyApplication.categoryBreakupStringArrayListHashMap.remove(catgorNameText);
											MyApplication.categoryBreakupStringArrayListHashMap.put(catgorNameText,
													categoryBreakUpStoriesTemp);
											progressBarLoad.setVisibility(View.INVISIBLE);
											adapter.setLoaded();
										}
									}, 2000);
									// count rises at once, before the delayed append runs.
									count = count + 1;
								} else {
									// An end-of-data reply shows the progress row for 2000 ms,
									// only the first time, then calls setLoaded without adding
									// stories.
									if (final_loads < 1) {
										categoryBreakUpStoriesTemp.add(null);
										progressBarLoad.setVisibility(View.VISIBLE);
										adapter.notifyItemInserted(categoryBreakUpStoriesTemp.size() - 1);
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												//remove progress item
												categoryBreakUpStoriesTemp.remove(categoryBreakUpStoriesTemp.size() - 1);
												adapter.notifyItemRemoved(categoryBreakUpStoriesTemp.size());
												progressBarLoad.setVisibility(View.INVISIBLE);
												adapter.setLoaded();
											}
										}, 2000);
										final_loads = final_loads + 1;
									}
								}
							} else {
								// An empty list, a null body or a failure only calls setLoaded, so
								// scrolling can trigger another attempt.
								adapter.setLoaded();
							}
						} else {
							adapter.setLoaded();
						}
					}

					@Override
					public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
						adapter.setLoaded();
					}
				});
			}
		}
	}
}
