/*
 * Shows the signed-in user's profile screen and lets the user log out or open profile editing. The
 * user record lives in the shared static MyApplication.userModel: onCreateView reuses it when
 * present, otherwise getUserData fetches it over Retrofit and its callback calls setProfile.
 * setProfile copies fields into the views and, for the photo and background, either reuses a
 * bitmap cached in MyApplication.bitmapsList under its relative path or downloads it and caches
 * it. Logout clears preferences, local SQLite tables and in-memory user state before restarting at
 * the login screen.
 */
package com.fenvevio.my.breakup.stories.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Activities.BreakUpStoryCreateProfile;
import com.fenvevio.my.breakup.stories.Activities.BreakUpStoryLoginActivity;
import com.fenvevio.my.breakup.stories.Activities.SplashActivity;
import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;
import com.fenvevio.my.breakup.stories.R;
import com.fenvevio.my.breakup.stories.SqliteTable.StoriesSQLiteHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no user data of its own; every field shown comes from MyApplication.userModel, and the
 * views must be bound in onCreateView before setProfile or any download callback touches them.
 */
public class ProfileFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Button logout_button, upadate_profile_button;
    CircleImageView profile_image;
    ImageView backgroundImage;
    TextView userName, followersText, followingText, followersValue, followingValue, about_meTextHeading,
            about_me, account_info_text, phoneNumberText, emailText, dobText, addressText,fromText;
    ProgressDialog pg;


    public ProfileFragment() {
    }

    /**
     * Factory that places both strings in the arguments bundle so they survive the fragment being
     * recreated by the system.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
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
    /**
     * Spinner over the profile photo, made visible only while downloadImage runs and hidden again
     * on every outcome of that request.
     */
    ProgressBar progressBarLoad;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        // Lazily creates the shared Retrofit service if no other screen has built it yet;
        // getUserData and both download methods depend on it.
        if (MyApplication.apiInterface == null) {
            MyApplication.apiInterface = ApiClient.getClient().create(ApiInterface.class);
        }
        if (MyApplication.preferencesConfig == null) {
            MyApplication.preferencesConfig = new PreferencesConfig(getContext());
        }
        // The progress dialog is built before getUserData can run, because getUserData calls
        // pg.show() unconditionally; being non-cancelable keeps it up until a callback dismisses
        // it.
        storiesSQLiteHelper = new StoriesSQLiteHelper(getContext());
        pg = new ProgressDialog(getContext());
        pg.setMessage("Loading..");
        pg.setCancelable(false);
        myApplication = MyApplication.getInstance();
        // getUserData returns immediately with the current static value, so on a cold start this
        // assignment still leaves userModel null and the real data arrives later through the
        // callback.
        if (MyApplication.userModel == null) {
            MyApplication.userModel = getUserData();
        }
        backgroundImage = v.findViewById(R.id.backgroundImage);
        profile_image = v.findViewById(R.id.profile_image);
        userName = v.findViewById(R.id.userName);
        followersText = v.findViewById(R.id.followersText);
        followingText = v.findViewById(R.id.followingText);
        followersValue = v.findViewById(R.id.followersValue);
        followingValue = v.findViewById(R.id.followingValue);
        about_meTextHeading = v.findViewById(R.id.about_meTextHeading);
        about_me = v.findViewById(R.id.about_me);
        account_info_text = v.findViewById(R.id.account_info_text);
        phoneNumberText = v.findViewById(R.id.phoneNumberText);
        emailText = v.findViewById(R.id.emailText);
        dobText = v.findViewById(R.id.dobText);
        addressText = v.findViewById(R.id.addressText);
        fromText = v.findViewById(R.id.fromText);
        progressBarLoad = v.findViewById(R.id.progressBarLoad);
        upadate_profile_button = v.findViewById(R.id.upadate_profile_button);
        logout_button = v.findViewById(R.id.logout_button);
        // Logout resets the stored email and temporary register email to the placeholder "User",
        // marks the user logged out, empties three local tables and drops the in-memory user and
        // follow data, so the next screen starts with no cached identity.
        logout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.preferencesConfig.writeUserEmail("User");
                MyApplication.preferencesConfig.writeLoginStatus(false);
                MyApplication.preferencesConfig.writeRegisterTempUserEmail("User");
                storiesSQLiteHelper.deleteAllRecords("STORY_LIKES_DISLIKES");
                storiesSQLiteHelper.deleteAllRecords("LOGIN");
                storiesSQLiteHelper.deleteAllRecords("STORY_RATINGS");
                MyApplication.userModel = null;
                MyApplication.userFollowsData.clear();
                // Start login in a fresh task so the back stack is cleared
                startActivity(new Intent(getContext(), BreakUpStoryLoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        upadate_profile_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens profile editing; this fragment does not refresh itself afterwards, so
                // changed data shows only when setProfile runs again.
                getContext().startActivity(new Intent(getContext(), BreakUpStoryCreateProfile.class));
            }
        });
        if (MyApplication.userModel != null) {
            // Any exception while filling the views from the cached model sends the user to
            // SplashActivity instead of showing a partly filled profile.
            try {
                setProfile();
            } catch (Exception e) {
                startActivity(new Intent(getContext(), SplashActivity.class));
            }

        } else {
            // No cached user is available, so the profile is filled later by getUserData's success
            // callback rather than here.
            getUserData();
        }


        return v;
    }

    /**
     * Copies MyApplication.userModel into the views; it assumes the model is non-null, and getters
     * that are null or empty fall back to defaults where checked.
     */
    private void setProfile() {
        //Profile Image
        if (!"".equals(MyApplication.userModel.getUser_photo()) && MyApplication.userModel.getUser_photo() != null) {
            if (MyApplication.bitmapsList.containsKey(MyApplication.userModel.getUser_photo())) {
                profile_image.setImageBitmap(MyApplication.bitmapsList.get(MyApplication.userModel.getUser_photo()));
            } else {
                downloadImage(MyApplication.userModel.getUser_photo());
            }
        }
        if (!"".equals(MyApplication.userModel.getUser_profile_background()) && MyApplication.userModel.getUser_profile_background() != null) {
            if (MyApplication.bitmapsList.containsKey(MyApplication.userModel.getUser_profile_background())) {
                backgroundImage.setBackground(new BitmapDrawable(MyApplication.bitmapsList.get(MyApplication.userModel.getUser_profile_background())));
            } else {
                downloadBackgroundImage(MyApplication.userModel.getUser_profile_background());
            }
        }
        userName.setText(MyApplication.userModel.getUser_name());
        // Follower and following counts are set as strings straight from the model, so the
        // server's format is shown as is.
        followersValue.setText(MyApplication.userModel.getUser_followers());
        followingValue.setText(MyApplication.userModel.getUser_following());

        if (!"".equals(MyApplication.userModel.getAbout_user()) && MyApplication.userModel.getAbout_user() != null) {
            about_me.setText(MyApplication.userModel.getAbout_user());
        } else {
            about_me.setText("Not Mentioned");
        }
        phoneNumberText.setText(MyApplication.userModel.getUser_phone_number());
        emailText.setText(MyApplication.userModel.getUser_email());
        // "N" marks an unset location; only when both city and state are "N" is the from-line
        // hidden, so city "N" with state "X" still shows "N, X".
        if ("N".equals(MyApplication.userModel.getUser_city()) && "N".equals(MyApplication.userModel.getUser_state())) {
            fromText.setVisibility(View.INVISIBLE);
            addressText.setText("Not Mentioned");
        } else {
            fromText.setText(MyApplication.userModel.getUser_city() + ", " + MyApplication.userModel.getUser_state());
            addressText.setText(MyApplication.userModel.getUser_city() + ", " + MyApplication.userModel.getUser_state() + ", " + MyApplication.userModel.getUser_country());
        }
        // Date of birth uses the same "N" marker for unset; any other value, including empty, is
        // shown as received.
        if (!"N".equals(MyApplication.userModel.getUser_date_of_birth())) {
            dobText.setText(MyApplication.userModel.getUser_date_of_birth());
        } else {
            dobText.setText("Not Mentioned");
        }
    }

    /**
     * Shows the blocking dialog and asynchronously requests the user record keyed by the stored
     * email. A non-null body becomes the shared userModel and is rendered by setProfile; a null
     * body or a network failure only shows a message. The return value is whatever userModel held
     * before the response, not the fetched result.
     */
    public UserModel getUserData() {
        pg.show();
        Call<UserModel> call = MyApplication.apiInterface.getUserData("user_login_data", "user_registration", "", "", "user_email", MyApplication.preferencesConfig.readEmail());
        call.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.body() != null) {
                    MyApplication.userModel = response.body();
                    setProfile();
                } else {
                    myApplication.showMessage("Response is Null");
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
                myApplication.showMessage("Something Went Wrong! Please Try Again ");
            }
        });
        return MyApplication.userModel;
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
     * Application singleton used only to show messages from the network callbacks.
     */
    MyApplication myApplication = null;
    StoriesSQLiteHelper storiesSQLiteHelper;
    /**
     * Fetches the profile photo by prefixing the relative path with the fixed service base URL,
     * decodes it and stores it in the shared cache under the relative path, so later setProfile
     * calls skip the network.
     */
    public void downloadImage(final String imageUrl) {
        progressBarLoad.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-host.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismisses the dialog in case this download finishes while getUserData's dialog
                // is still open.
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        progressBarLoad.setVisibility(View.INVISIBLE);
                        // Decodes the whole response stream into one bitmap on the callback thread
                        // before it is shown and cached.
                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        profile_image.setImageBitmap(tmp_bitmap);
                        MyApplication.bitmapsList.put(imageUrl,tmp_bitmap);
                    } else {
                        progressBarLoad.setVisibility(View.INVISIBLE);
                    }
                } else {
                    progressBarLoad.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (pg != null) {
                    pg.dismiss();
                }
                progressBarLoad.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same flow as downloadImage for the background image but without the spinner; unsuccessful or
     * failed requests simply leave the existing background in place.
     */
    public void downloadBackgroundImage(final String imageUrl) {
        Call<ResponseBody> call = MyApplication.apiInterface.downloadImage("http://app-host.example/services/" + imageUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pg != null) {
                    pg.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        tmp_bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        // The bitmap is applied as the view's background drawable, not as its
                        // image, matching how setProfile applies a cached background.
                        backgroundImage.setBackground(new BitmapDrawable(tmp_bitmap));
                        MyApplication.bitmapsList.put(imageUrl,tmp_bitmap);
                    }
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

    /**
     * Scratch slot written by both download callbacks; it only holds the most recently decoded
     * bitmap, and the cache entry, not this field, is what later lookups use.
     */
    Bitmap tmp_bitmap;
}
