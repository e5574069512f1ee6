package com.fenvevio.my.breakup.stories.Api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Callbacks are posted to the main looper, as Retrofit does by itself
 * on a device, so that they may touch the views.
 */
public class ApiClient {

    public static final String BASE_URL = "http://stories.example/services/";

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
        }
        return retrofit;
    }
}
