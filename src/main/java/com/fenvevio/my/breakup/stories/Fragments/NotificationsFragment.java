/*
 * Shows the user's story-upload notifications as rows built by hand inside a scroll view. The rows
 * are fetched 50 at a time through the shared Retrofit API on MyApplication, for the email held in
 * preferences. onCreateView binds the views and calls checkConnectionns, which shows either a
 * no-internet panel, a notifications-off panel, or the result of getNotificationsData. The first
 * request fills the list and sets count. After that, scrolling to the bottom appends a spinner row
 * and asks for 50 more rows from an offset equal to the rows already held. setNotificationsData or
 * removeProgress later takes that spinner off again as the last child.
 */
package com.fenvevio.my.breakup.stories.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Activities.StoryActivity;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.ConnectivityReceiver;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserNotificationsModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ProgressDialog pg;
    FrameLayout dataLayout;
    FrameLayout noDataLayout;
    ImageView noDataImage;
    TextView noDataText;
    Button retryBtn;
    /**
     * data is true once a page has been shown, and false after an empty result or a failed
     * request; checkConnectionns fetches only while it is false.
     */
    boolean internet = true, data = false;
    ProgressBar loadingProgress, progressBarLoad;
    /**
     * Every row received so far: the first page, then each later page appended. Its size is the
     * offset sent for the next page and decides whether another page is asked for.
     */
    ArrayList<UserNotificationsModel> userNotificationsArrayListTemp = new ArrayList<UserNotificationsModel>();
    LinearLayout newNotificationsList, earlierNotificationsList;
    TextView earlierTextView, newTextView;
    LinearLayout mainLinearLayout;
    /**
     * Becomes 1 after the first page is shown and is not changed again, so it only separates the
     * first-page request from later pages.
     */
    int count = 0;
    MyApplication myApplication = null;
    ArrayList<Integer> storyIdList = new ArrayList<>();
    ScrollView scrollView;
    /**
     * True while a spinner row sits at the end of newNotificationsList; the scroll listener starts
     * no page request while it is set.
     */
    boolean loadBool = false;

    /**
     * Stores the two strings in the arguments bundle under ARG_PARAM1 and ARG_PARAM2 before
     * returning the new fragment.
     */
    public static NotificationsFragment newInstance(String param1, String param2) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);

        // Kept for convertDateToDaysMode, which formats each row's date in setNotificationsData.
        myApplication = MyApplication.getInstance();

        // The API and preferences objects on MyApplication are created here if absent, because
        // checkConnectionns and every request below use them without a null check.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }

        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());
        }

        loadingProgress = v.findViewById(R.id.loadingProgress);
        dataLayout = v.findViewById(R.id.dataLayout);
        noDataLayout = v.findViewById(R.id.noDataLayout);
        noDataImage = v.findViewById(R.id.noDataImage);
        noDataText = v.findViewById(R.id.noDataText);
        retryBtn = v.findViewById(R.id.retryBtn);

        newNotificationsList = v.findViewById(R.id.newNotificationsList);

        earlierNotificationsList = v.findViewById(R.id.earlierNotificationsList);
        earlierTextView = v.findViewById(R.id.earlierTextView);
        newTextView = v.findViewById(R.id.newTextView);
        scrollView = v.findViewById(R.id.scrollView);
        mainLinearLayout = v.findViewById(R.id.mainLinearLayout);

        // Starts on the data panel with the loading spinner showing, until checkConnectionns or a
        // response switches panels.
        noDataLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnectionns();
            }
        });

        // Load the next page once the list is scrolled to the bottom
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // The last child of the scroll view is the content; diff is how far its bottom
                    // lies below the visible area. Example: bottom 2000, padding 0, height 800,
                    // scrollY 1200 gives 0, so the list is at its end.
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    int diff = (view.getBottom() + scrollView.getPaddingBottom()) - (scrollView.getHeight() + scrollView.getScrollY());
                    if (diff == 0) {
                        // Paging only starts once rows exist, which means the first page has
                        // already set count to 1. The spinner is added before the request so that
                        // either outcome can remove it as the last child.
                        if ((newNotificationsList.getChildCount() > 0) && (!loadBool)) {
                            View tempView = LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, null);
                            newNotificationsList.addView(tempView);
                            getNotificationsData();
                            loadBool = true;
                        }
                    }
                }
            }
        });

        checkConnectionns();

        return v;
    }

    /**
     * Called on creation and by the retry button. Either it fetches, or it shows the panel for no
     * internet or for notifications being switched off.
     */
    public void checkConnectionns() {
        if (ConnectivityReceiver.isConnected()) {

            internet = true;

            noDataLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);

            loadingProgress.setVisibility(View.VISIBLE);

            // A load runs only while nothing has been shown yet or a later page failed, so a retry
            // after a successful load changes only the visibility.
            if (!data) {
                // A false notifications setting in preferences skips the request and shows the
                // notifications-off panel.
                if (MyApplication.preferencesConfig.readNotificationsSetting()) {
                    // After a later page failed, the retry asks for that page again below the rows
                    // already shown, with the spinner row that the paging branch removes.
                    if (count > 0) {
                        loadingProgress.setVisibility(View.INVISIBLE);
                        newNotificationsList.addView(LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, null));
                        loadBool = true;
                    }
                    getNotificationsData();
                } else {
                    data = false;
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.INVISIBLE);
                    noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off));
                    noDataText.setText("Please turn on the notifications setting");
                    noDataText.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        } else {
            // Offline nothing is fetched and data is left unchanged; tapping retry runs this
            // method again.
            internet = false;
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.INVISIBLE);
            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
            noDataText.setText("No Internet Connection");
            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the first page when count is 0, otherwise the next page after the rows already held.
     * Responses land on the Retrofit callback, and every outcome changes the panels, data or the
     * spinner row.
     */
    private void getNotificationsData() {
        if (count == 0) {
            // The first request asks for 50 rows, newest notification_id first, limited to the
            // story_upload type for the stored email.
            Call<List<UserNotificationsModel>> notificationsDataCall = MyApplication.apiInterface.getNotifications("get_notifications", "user_notifications", "50", "notification_id desc", "notification_type", "story_upload", MyApplication.preferencesConfig.readEmail());
            notificationsDataCall.enqueue(new Callback<List<UserNotificationsModel>>() {
                @Override
                public void onResponse(Call<List<UserNotificationsModel>> call, Response<List<UserNotificationsModel>> response) {
                    // The response can arrive after the fragment has left its activity, when
                    // getResources would throw, so it returns early.
                    if (!isAdded()) return;
                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            // An empty result can come as a first row whose response field reads
                            // No Data Found. That case, an empty list and a missing body all show
                            // the not-available panel.
                            if (!("No Data Found").equals(response.body().get(0).getResponse())) {
                                loadingProgress.setVisibility(View.INVISIBLE);

                                data = true;

                                // The body becomes the running list, so its size is the offset for
                                // the next page; the cast needs the converter to have returned an
                                // ArrayList.
                                userNotificationsArrayListTemp = (ArrayList<UserNotificationsModel>) response.body();

                                setNotificationsData((ArrayList<UserNotificationsModel>) response.body());

                                // count moves to 1 only after the rows are on screen, so later
                                // calls take the paging branch.
                                count = count + 1;

                            } else {
                                data = false;
                                noDataLayout.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.INVISIBLE);
                                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_red));
                                noDataText.setText("Notifications Are Not Available");
                                noDataText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        } else {
                            data = false;
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.INVISIBLE);
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_red));
                            noDataText.setText("Notifications Are Not Available");
                        }
                    } else {
                        data = false;
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.INVISIBLE);
                        noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_red));
                        noDataText.setText("Notifications Are Not Available");
                    }
                }

                @Override
                public void onFailure(Call<List<UserNotificationsModel>> call, Throwable t) {
                    if (!isAdded()) return;
                    // On failure the panel tells no connection apart from other errors by checking
                    // connectivity again at that moment.
                    data = false;
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.INVISIBLE);
                    if (ConnectivityReceiver.isConnected()) {
                        noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_red));
                        noDataText.setText("Notifications Are Not Available");
                    } else {
                        noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
                        noDataText.setText("No Internet Connection");
                    }
                }
            });
        } else {
            // Fewer than 50 rows held means the first page was short, so no further page is
            // requested. Example: 30 rows held goes to removeProgress, while 50 or more sends a
            // request.
            if (userNotificationsArrayListTemp.size() >= 50) {
                // The limit argument is the held count followed by 50. Example: 50 rows held sends
                // "50,50", and after a full second page 100 sends "100,50".
                Call<List<UserNotificationsModel>> notificationsDataCall = MyApplication.apiInterface.getNotifications("get_notifications", "user_notifications", userNotificationsArrayListTemp.size() + ",50", "notification_id desc", "notification_type", "story_upload", MyApplication.preferencesConfig.readEmail());
                notificationsDataCall.enqueue(new Callback<List<UserNotificationsModel>>() {
                    @Override
                    public void onResponse(Call<List<UserNotificationsModel>> call, Response<List<UserNotificationsModel>> response) {
                        if (response.body() != null) {
                            if (!response.body().isEmpty()) {
                                if (!("No Data Found").equals(response.body().get(0).getResponse())) {
                                    loadingProgress.setVisibility(View.INVISIBLE);

                                    data = true;

                                    // New rows are appended to the running list; count stays at 1.
                                    userNotificationsArrayListTemp.addAll(response.body());

                                    setNotificationsData((ArrayList<UserNotificationsModel>) response.body());

                                } else {
                                    // An empty page only removes the spinner and leaves the
                                    // running list unchanged, so the next scroll to the bottom
                                    // asks for the same offset again.
                                    removeProgress();
                                }
                            } else {
                                removeProgress();
                            }
                        } else {
                            removeProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserNotificationsModel>> call, Throwable t) {
                        if (!isAdded()) return;
                        // Setting data to false here lets the retry button call this method again
                        // through checkConnectionns. That path adds a fresh spinner because count
                        // is above 0.
                        data = false;
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.INVISIBLE);
                        if (ConnectivityReceiver.isConnected()) {
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_red));
                            noDataText.setText("Notifications Are Not Available");
                        } else {
                            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.wifi));
                            noDataText.setText("No Internet Connection");
                        }
                        removeProgress();
                    }
                });
            } else {
                // The spinner the scroll listener just added is still taken off, one second later.
                removeProgress();
            }
        }
    }

    /**
     * Removes the last row of newNotificationsList after one second and clears loadBool. Until
     * then loadBool stays true, so reaching the bottom again during that second starts no request.
     */
    private void removeProgress() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Assumes the last child is the spinner added in onScrollChanged or by a retry.
                newNotificationsList.removeViewAt(newNotificationsList.getChildCount() - 1);
                loadBool = false;
            }
        }, 1000);
    }

    /**
     * Turns one page of rows into inflated views appended to newNotificationsList. If the list
     * already has children, the last one is taken as the pending spinner and removed first. On the
     * first page the list is empty, so nothing is removed.
     */
    private void setNotificationsData(ArrayList<UserNotificationsModel> userNotificationsModelArrayList) {
        if (newNotificationsList.getChildCount() > 0) {
            newNotificationsList.removeViewAt(newNotificationsList.getChildCount() - 1);
            loadBool = false;
        }
        for (int i = 0; i < userNotificationsModelArrayList.size(); i++) {
            UserNotificationsModel userNotificationsModel = userNotificationsModelArrayList.get(i);
            // A NullPointerException while building one row drops that row, and the loop continues
            // with the next.
            try {
                if (getContext() != null) {
                    // The shared notification_icon_status flag is cleared as soon as any row is
                    // built.
                    MyApplication.notification_icon_status = false;

                    LinearLayout notificationItem;
                    CircleImageView notification_profile_image;
                    TextView notification_message, notification_posted_date;
                    ImageView notifications_new;

                    View view = LayoutInflater.from(getContext()).inflate(R.layout.notification_layout_item, null, false);

                    notificationItem = view.findViewById(R.id.notificationItem);
                    notification_profile_image = view.findViewById(R.id.notification_profile_image);
                    notification_message = view.findViewById(R.id.notification_message);
                    notification_posted_date = view.findViewById(R.id.notification_posted_date);
                    notifications_new = view.findViewById(R.id.notifications_new);

                    // Rows whose status is Active, in any letter case, get the shaded background
                    // and the new marker.
                    if ("Active".equalsIgnoreCase(userNotificationsModel.getNotification_status())) {
                        notificationItem.setBackgroundColor(getResources().getColor(R.color.color_material_shadow));
                        notifications_new.setVisibility(View.VISIBLE);
                    }

                    // For these rows the response field holds the profile image path. Empty, "N"
                    // or null leaves the layout's default image.
                    if (!("").equals(userNotificationsModel.getResponse()) && !("N").equals(userNotificationsModel.getResponse()) && userNotificationsModel.getResponse() != null) {
                        // Images already fetched come from the shared bitmapsList keyed by path;
                        // others are downloaded and added to it by downloadImage.
                        if (MyApplication.bitmapsList.containsKey(userNotificationsModel.getResponse())) {
                            notification_profile_image.setImageBitmap(MyApplication.bitmapsList.get(userNotificationsModel.getResponse()));
                        } else {
                            downloadImage(userNotificationsModel.getResponse(), notification_profile_image);
                        }
                    }
                    notification_message.setText(userNotificationsModel.getNotification_message());
                    notification_posted_date.setText(myApplication.convertDateToDaysMode(userNotificationsModel.getNotification_cdate()));

                    // finalI is the index within this page's list, and the list handed to
                    // StoryActivity is this page only, not the running list.
                    int finalI = i;
                    notificationItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only story_upload rows open StoryActivity; taps on other types do
                            // nothing.
                            if ("story_upload".equalsIgnoreCase(userNotificationsModel.getNotification_type())) {
                                getContext().startActivity(new Intent(getContext(), StoryActivity.class).putExtra("pos", finalI).putExtra("fragName", "notifications").putParcelableArrayListExtra("list", userNotificationsModelArrayList));
                            }
                        }
                    });

                    newNotificationsList.addView(view);
                }
            } catch (NullPointerException e) {

            }
        }
    }

    Bitmap tmp_bitmap;

    /**
     * Fetches an image by appending the stored path to a fixed base URL. On success it decodes the
     * body into a bitmap, caches it under the path in MyApplication.bitmapsList, and sets it on
     * the given row's view.
     */
    public void downloadImage(String imageUrl, CircleImageView notification_profile_image) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-backend.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // cached and set on the view.
                    tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    MyApplication.bitmapsList.put(imageUrl, tmp_bitmap);
                    notification_profile_image.setImageBitmap(tmp_bitmap);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
            }
        });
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
