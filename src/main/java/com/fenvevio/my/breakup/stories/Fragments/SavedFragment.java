/*
 * Shows the signed-in user's saved stories in a paged, scrolling list loaded through the shared
 * Retrofit API interface. onCreateView binds the views and calls checkConnectionns, which, when
 * the device is online and nothing has loaded yet, calls getStoriesData for a first page of 10.
 * That first response builds the adapter and registers a load-more listener that calls
 * getStoriesData again, and because count is then non-zero, later calls ask for the next offset
 * and append only stories whose ids are not already in storyIdList. State is shared through static
 * fields on MyApplication: the API interface, the preferences, the saved list, a map of pages
 * keyed by count, and a bitmap cache.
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

public class SavedFragment extends Fragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    FrameLayout dataLayout;
    FrameLayout noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    ProgressBar loadingProgress;
    Bitmap tmp_bitmap;
    Button retryBtn;

    private RecyclerView recyclerView;
    /**
     * Rows the adapter shows. After the first page this is the same object as
     * MyApplication.savedBreakUpStoriesArrayList, so every append here also changes that static
     * list, and during load-more it briefly holds a trailing null that serves as a progress row.
     */
    ArrayList<UserBreakUpStories> userBreakUpStoriesArrayListTemp=new ArrayList<>();

    StoriesAdapter1 adapter;
    /**
     * Each network callback dismisses this dialog only after checking it is non-null.
     */
    ProgressDialog pg;
    int pos=0;
    String status="";
    int size=0;
    /**
     * count is 0 until the first page arrives. After that, getStoriesData asks for the next
     * offset instead of the first page.
     */
    int count=0;
    String msg="";
    MyApplication myApplication=null;
    /**
     * Set to 1 once the server answers with its "No Data Found" marker; in the paging branch it
     * lets the end-of-list placeholder run only for the first such answer.
     */
    int final_load=0;
    /**
     * Ids of every story added so far; page merges skip any id already listed, so pages that
     * overlap never produce duplicate rows.
     */
    ArrayList<Integer> storyIdList=new ArrayList<>();
    /**
     * Created in onCreateView on the main thread and used to post the 2000 ms delayed runnables
     * that remove placeholder rows, so their list and adapter changes run on that thread.
     */
    protected Handler handler;
    /**
     * internet records the result of the last connectivity check; data turns true only when a
     * first page with real stories arrives and false on any empty or failed first-page result.
     */
    boolean internet= true;
    boolean data = false;

    private String mParam1;
    private String mParam2;

    public static SavedFragment newInstance(String param1, String param2) {
        SavedFragment fragment = new SavedFragment();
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
        // Lazily creates the shared Retrofit interface when no other screen has; getStoriesData
        // and downloadImage call through it without their own null checks.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }

        if (MyApplication.preferencesConfig==null){
            MyApplication.preferencesConfig=new PreferencesConfig(getContext());
        }
        dataLayout = v.findViewById(R.id.dataLayout);
        noDataLayout = v.findViewById(R.id.noDataLayout);
        noDataImage = v.findViewById(R.id.noDataImage);
        noDataText = v.findViewById(R.id.noDataText);
        retryBtn = v.findViewById(R.id.retryBtn);
        loadingProgress = v.findViewById(R.id.loadingProgress);
        // Starts with the list area shown and the empty state hidden; checkConnectionns and the
        // first-page callbacks flip these two layouts as results arrive.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        // Retry repeats the whole connectivity check; once a first page has loaded, data is true
        // and the check only restores the layouts without fetching.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConnectionns();
            }
        });
        // The first load starts here, so every view field above must already be bound before this
        // call.
        checkConnectionns();


        return v;
    }

    /**
     * Chooses between two states using ConnectivityReceiver.isConnected(): online shows the list
     * area with its spinner and fetches the first page if none has loaded, offline shows the wifi
     * empty state and a toast without any request.
     */
    public void checkConnectionns(){
        if (ConnectivityReceiver.isConnected()) {

            internet=true;
            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            // Without this guard a retry after a successful load would request page one again and
            // replace the adapter and its rows.
            if (!data){
                getStoriesData();
            }

        }else{
            internet= false;

            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");

            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    private void reload() {
        /*initializing recycler view layout manager*/
        try{
            if (pg!=null){
                pg.dismiss();
            }


            userBreakUpStoriesArrayListTemp=MyApplication.savedBreakUpStoriesArrayList;
            count++;
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);

            adapter=new StoriesAdapter1(getContext(),userBreakUpStoriesArrayListTemp,"mostliked",recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    userBreakUpStoriesArrayListTemp.add(null);
                    adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //remove progress item
                            userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                            adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());


                            getStoriesData();

                        }
                    }, 2000);
                }
            });

        }catch (ArrayIndexOutOfBoundsException e){}
        catch (Exception e){}

    }

    /**
     * Branches on count: at 0 it requests the first page with limit "10", otherwise it requests
     * "offset,10" where the offset is the current row count. Responses arrive asynchronously, so
     * the UI changes happen in the callbacks, not when this method returns.
     */
    private void getStoriesData() {
        try{
            if (count==0){
                // The first-page request reads MyApplication.userModel twice; if it is null, the
                // NullPointerException is caught by the handlers at the end of this method and no
                // request is sent.
                Call<List<UserBreakUpStories>> userBreakUpStoriesListCall= MyApplication.apiInterface.getPostedStories("get_user_saved_or_posted_list","user_breakup_stories","10","story_id desc","story_user_email",MyApplication.userModel.getUser_email(),"Saved",MyApplication.userModel.getUser_email());
                userBreakUpStoriesListCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                    @Override
                    public void onResponse(Call<List<UserBreakUpStories>> call, final Response<List<UserBreakUpStories>> response) {
                        if (pg!=null){
                            pg.dismiss();
                        }
                        // The callback can arrive after the fragment is detached; returning here
                        // keeps later getResources and getContext calls from running without a
                        // host.
                        if (!isAdded()) return;

                        if (response.body()!=null){

                            if (!response.body().isEmpty()){
                                // The server reports an empty result as a row whose response field
                                // is "No Data Found" rather than as an empty list; calling equals
                                // on the literal keeps a null getResponse from throwing.
                                if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                    loadingProgress.setVisibility(View.INVISIBLE);
                                    data=true;

                                    // Publishes the first page globally and stores it in the page
                                    // map under key "0", since count is still 0 at this point.
                                    MyApplication.savedBreakUpStoriesArrayList = (ArrayList<UserBreakUpStories>) response.body();
                                    MyApplication.savedUserBreakUpStoriesArrayListHashMap.put(String.valueOf(count), MyApplication.savedBreakUpStoriesArrayList);

                                    userBreakUpStoriesArrayListTemp = MyApplication.savedBreakUpStoriesArrayList;
                                    for (UserBreakUpStories u : response.body()) {
                                        storyIdList.add(u.getStory_id());
                                    }
                                    // Moves count to 1, so the next getStoriesData call takes the
                                    // offset branch instead of reloading page one.
                                    count++;
                                    recyclerView.setHasFixedSize(true);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    // The adapter is created only on a successful first page;
                                    // later pages are appended to the same list through
                                    // notifyItemInserted.
                                    adapter=new StoriesAdapter1(getContext(),userBreakUpStoriesArrayListTemp,"saved", recyclerView);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);


                                    // Load-more appends a null progress row, then after 2000 ms
                                    // removes it and fetches the next page. Removal comes first so
                                    // the offset counts only real stories: 10 stories plus the
                                    // null make 11, removal leaves 10, and the request asks for
                                    // "10,10".
                                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            userBreakUpStoriesArrayListTemp.add(null);
                                            adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);

                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //remove progress item
                                                    userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                                    // After the removal the size equals the index the
                                                    // removed row had, which is why size is passed and
                                                    // not size - 1.
                                                    adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());


                                                    getStoriesData();

                                                }
                                            }, 2000);
                                        }
                                    });
                                } else {
                                    // The server's empty marker on the first page shows the
                                    // no-data state, hides retry, and sets final_load; count stays
                                    // 0, so any later call asks for page one again.
                                    data=false;
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.INVISIBLE);
                                    noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                                    noDataText.setText("No Drafts");
                                    retryBtn.setVisibility(View.INVISIBLE);
                                    final_load=1;
                                }

                            }
                            else {
                                // An empty list is shown the same way as the marker, except
                                // final_load is left unchanged.
                                data=false;
                                noDataLayout.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.INVISIBLE);
                                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                                noDataText.setText("No Drafts");
                                retryBtn.setVisibility(View.INVISIBLE);
                            }
                        }
                        else{
                            // Retrofit gives a null body for unsuccessful HTTP responses, so
                            // server errors also end in this empty state.
                            data=false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.INVISIBLE);
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Drafts");
                            retryBtn.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                        if (pg!=null){
                            pg.dismiss();
                        }
                        if (!isAdded()) return;
                        data=false;
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.INVISIBLE);
                        // The message depends on connectivity at the moment of failure: connected
                        // shows "No Data Found", otherwise the wifi image and offline text; the
                        // retry button keeps its current visibility.
                        if (ConnectivityReceiver.isConnected()){
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_icon));
                            noDataText.setText("No Data Found");
                        }else {
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
                            noDataText.setText("No Internet Connection");
                        }
                    }
                });

            }else {
                // Further pages are requested only when at least 10 rows are loaded; with fewer,
                // the first page held everything and this call sends nothing.
                if (userBreakUpStoriesArrayListTemp.size()>=10) {
                    // Builds the offset as the row count: with 20 stories loaded the limit string
                    // is "20,10", asking for the next 10 after the first 20.
                    Call<List<UserBreakUpStories>> nextPageCall=MyApplication.apiInterface.getPostedStories("get_user_saved_or_posted_list","user_breakup_stories",userBreakUpStoriesArrayListTemp.size()+","+10,"story_id desc","story_user_email",MyApplication.userModel.getUser_email(),"Saved",MyApplication.userModel.getUser_email());
                    nextPageCall.enqueue(new Callback<List<UserBreakUpStories>>() {
                        @Override
                        public void onResponse(Call<List<UserBreakUpStories>> call, final Response<List<UserBreakUpStories>> response) {
                            if (pg!=null){
                                pg.dismiss();
                            }

                            if (response.body()!=null){

                                if (!response.body().isEmpty()){

                                    if (!"No Data Found".equals(response.body().get(0).getResponse())) {
                                        // Stores the raw page under the current count before it is
                                        // incremented below, so the second page lands under key
                                        // "1" and the third under "2".
                                        MyApplication.savedUserBreakUpStoriesArrayListHashMap.put(String.valueOf(count), (ArrayList<UserBreakUpStories>) response.body());

                                        // A progress row is shown for 2000 ms before the merge;
                                        // count is incremented at once, but the new rows are added
                                        // only when the delayed runnable runs.
                                        userBreakUpStoriesArrayListTemp.add(null);
                                        adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size()-1);

                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                userBreakUpStoriesArrayListTemp.remove(userBreakUpStoriesArrayListTemp.size() - 1);
                                                adapter.notifyItemRemoved(userBreakUpStoriesArrayListTemp.size());
                                                // Each story not yet seen gets its id recorded and
                                                // is appended and announced one at a time, so
                                                // positions stay in step with the list; setLoaded
                                                // then follows the merge.
                                                for (UserBreakUpStories userBreakUpStoriesTemp : response.body()) {
                                                    if (!storyIdList.contains(userBreakUpStoriesTemp.getStory_id())) {
                                                        storyIdList.add(userBreakUpStoriesTemp.getStory_id());
                                                        userBreakUpStoriesArrayListTemp.add(userBreakUpStoriesTemp);
                                                        adapter.notifyItemInserted(userBreakUpStoriesArrayListTemp.size() - 1);
                                                    }
                                                }
                                                adapter.setLoaded();

                                            }
                                        }, 2000);
                                        count++;
                                    }else {
                                        // The end marker shows and removes one placeholder the
                                        // first time; with final_load then 1, later end markers
                                        // skip this block entirely.
                                        if (final_load==0) {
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
                                            final_load=1;
                                        }
                                    }

                                } else {
                                    // An empty page or a null body adds no rows and leaves count
                                    // unchanged, only clearing the adapter's loading state.
                                    adapter.setLoaded();
                                }
                            } else {
                                adapter.setLoaded();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<UserBreakUpStories>> call, Throwable t) {
                            if (pg!=null){
                                pg.dismiss();
                            }
                            if (!isAdded()) return;

                            // A failed page request leaves the list as it is, shows a toast and
                            // lets scrolling ask again.
                            adapter.setLoaded();
                            Toast.makeText(getContext(), "Something Went Wrong! Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        }catch (ArrayIndexOutOfBoundsException e){}
        catch (Exception e){}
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
     * Downloads an image by a path appended to the service's base address, decodes the response
     * stream into a bitmap, and caches it in MyApplication.bitmapsList under the same imageUrl key
     * given by the caller.
     */
    public void downloadImage(final String imageUrl)
    {
        pg.show();
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-service.example/services/"+imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                {
                    if (pg!=null){
                        pg.dismiss();
                    }
                    if (response.isSuccessful() && response.body()!=null)
                    {
                        // BitmapFactory.decodeStream returns null for bytes it cannot decode, in
                        // which case null is what gets cached under imageUrl.
                        tmp_bitmap= BitmapFactory.decodeStream(response.body().byteStream());
                        MyApplication.bitmapsList.put(imageUrl,tmp_bitmap);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // A failed download only closes the dialog; no cache entry is written, so a later
                // call for the same path downloads it again.
                if (pg!=null){
                    pg.dismiss();
                }
            }
        });
    }

}
