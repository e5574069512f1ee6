/*
 * Keeps process-wide state for the app in a custom Application: onCreate stores the instance and
 * application context, builds the shared ApiInterface and PreferencesConfig, and sorts the device
 * by its per-app heap limit into low, middle or large memory flags. Many public static lists and
 * maps hold story, category, follow, rating, comment, view and like data, which other code reads
 * and replaces through static or instance accessors, so that data lives as long as the process.
 * Helper methods wipe the app's data directory, escape quotes, reformat timestamps and decode
 * bitmaps downsampled to a requested size. Any static value that onCreate sets is null until the
 * framework has run it.
 */
package com.fenvevio.my.breakup.stories.InternetCheckActivities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.widget.Toast;

import com.fenvevio.my.breakup.stories.Api.ApiClient;
import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.Model.StoriesCategories;
import com.fenvevio.my.breakup.stories.Model.StoryComments;
import com.fenvevio.my.breakup.stories.Model.StoryLikesaAndDislikes;
import com.fenvevio.my.breakup.stories.Model.StoryRatings;
import com.fenvevio.my.breakup.stories.Model.StoryViews;
import com.fenvevio.my.breakup.stories.Model.UserBreakUpStories;
import com.fenvevio.my.breakup.stories.Model.UserFollowsData;
import com.fenvevio.my.breakup.stories.Model.UserModel;
import com.fenvevio.my.breakup.stories.PreferncesActivities.PreferencesConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application
{

    /**
     * Runs once when the class loads, before onCreate, so vector drawables from resources are
     * allowed in compat views from the start.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set in onCreate from the memory class: true at 32 MB or less.
     */
    static boolean isLowMemoryDevice = false;

    /**
     * onCreate only ever sets this to true (for 33 to 63 MB); only the setter can set it back to
     * false.
     */
    static boolean isMiddleMemoryDevice = false;

    /**
     * Set in onCreate: true at 64 MB or more.
     */
    static boolean islargeMemoryDevice = false;
    /**
     * Application context stored in onCreate; null before that.
     */
    static Context context;
    /**
     * Per-app heap limit in megabytes as reported by ActivityManager.getMemoryClass, recorded in
     * onCreate.
     */
    int memoryVolume;
    private static MyApplication mInstance;
    private static Bitmap swapBitmap;
    private static String plugin;
    public static final String TAG = MyApplication.class.getSimpleName();


    /**
     * Built in onCreate with this application; null until then.
     */
    @SuppressLint("StaticFieldLeak")
    public static PreferencesConfig preferencesConfig;

    public static boolean notification_icon_status = true;

    /**
     * These static collections are shared across the whole process; each setter swaps the
     * reference, so code that kept the old list or map keeps seeing the old contents.
     */
    public static ArrayList<UserBreakUpStories> favouriteUserBreakUpStories = new ArrayList<>();
    public static HashMap<String, ArrayList<UserBreakUpStories>> favouriteUsStringArrayListHashMap = new HashMap<>();


    public static UserModel userModel = null;

    /**
     * User Break Up Stories Details
     */
    public static ArrayList<UserBreakUpStories> userBreakUpStoriesArrayList = new ArrayList<>();
    public static ArrayList<String> searchStrings = new ArrayList<>();

    public static HashMap<String, ArrayList<UserBreakUpStories>> userBreakUpStringArrayListHashMap = new HashMap<>();
    public static HashMap<String, ArrayList<UserBreakUpStories>> topViewedUserBreakUpStringArrayListHashMap = new HashMap<>();
    public static HashMap<String, ArrayList<UserBreakUpStories>> mostLikedUserBreakUpStringArrayListHashMap = new HashMap<>();
    public static HashMap<String, ArrayList<UserBreakUpStories>> savedUserBreakUpStoriesArrayListHashMap = new HashMap<>();
    public static HashMap<String, ArrayList<UserBreakUpStories>> postedUserBreakUpStoriesArrayListHashMap = new HashMap<>();

    public static ArrayList<UserBreakUpStories> savedBreakUpStoriesArrayList = new ArrayList<>();

    public static ArrayList<UserBreakUpStories> postedUserBreakUpStoriesArrayList = new ArrayList<>();

    public static ArrayList<UserBreakUpStories> topViewdBreakUpStoriesList = new ArrayList<>();
    public static ArrayList<UserBreakUpStories> mostLikedBreakupStoriesList = new ArrayList<>();
    public static HashMap<String, ArrayList<UserBreakUpStories>> authorBreakupStringArrayListHashMap = new HashMap<>();
    public static HashMap<String, ArrayList<UserBreakUpStories>> categoryBreakupStringArrayListHashMap = new HashMap<>();
    public static HashMap<String, UserModel> authorProfilesList = new HashMap<>();

    /**
     * User Story Categories data
     */
    public static ArrayList<StoriesCategories> userStoriesCategoriesArrayList = new ArrayList<>();
    public static ArrayList<String> userStoriesCategoriesNamesArrayList = new ArrayList<>();

    public static HashMap<String, String> userFollowsData = new HashMap<>();

    public static HashMap<String, Bitmap> bitmapsList = new HashMap<>();

    public static String follow_data_status = "Nothing";

    public static HashMap<String, UserFollowsData> userFollowersData = new HashMap<>();
    public static HashMap<String, UserFollowsData> userFollowingData = new HashMap<>();

    public static HashMap<String, ArrayList<StoryRatings>> storyRatingsArrayListHashMap = new HashMap<>();
    public static HashMap<String, ArrayList<StoryComments>> storyCommentsArrayListHashMap = new HashMap<>();
    public static HashMap<String, ArrayList<StoryViews>> storyViewsArrayListHashMap = new HashMap<>();
    public static HashMap<String, ArrayList<StoryLikesaAndDislikes>> storyLikesAndDislikesArrayListHashMap = new HashMap<>();


    /**
     * Returns the application context
     *
     * @return application context
     */

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        MyApplication.context = context;
    }

    public static boolean isLowMemoryDevice() {
        return isLowMemoryDevice;
    }

    public static void setIsLowMemoryDevice(boolean isLowMemoryDevice) {
        MyApplication.isLowMemoryDevice = isLowMemoryDevice;
    }

    public static boolean isMiddleMemoryDevice() {
        return isMiddleMemoryDevice;
    }

    public static void setIsMiddleMemoryDevice(boolean isMiddleMemoryDevice) {
        MyApplication.isMiddleMemoryDevice = isMiddleMemoryDevice;
    }

    public static boolean islargeMemoryDevice() {
        return islargeMemoryDevice;
    }

    public static void setIslargeMemoryDevice(boolean islargeMemoryDevice) {
        MyApplication.islargeMemoryDevice = islargeMemoryDevice;
    }

    public int getMemoryVolume() {
        return memoryVolume;
    }

    public void setMemoryVolume(int memoryVolume) {
        this.memoryVolume = memoryVolume;
    }

    public static Bitmap getSwapBitmap() {
        return swapBitmap;
    }

    public static void setSwapBitmap(Bitmap swapBitmap) {
        MyApplication.swapBitmap = swapBitmap;
    }

    private int color = Color.RED;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public static String getPlugin() {
        return plugin;
    }

    public static void setPlugin(String plugin) {
        MyApplication.plugin = plugin;
    }

    /**
     * Instance accessor over the static userModel, so every instance and every static reader see
     * the same value.
     */
    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        MyApplication.userModel = userModel;
    }

    public ArrayList<UserBreakUpStories> getUserBreakUpStoriesArrayList() {
        return userBreakUpStoriesArrayList;
    }

    public void setUserBreakUpStoriesArrayList(ArrayList<UserBreakUpStories> userBreakUpStoriesArrayList) {
        MyApplication.userBreakUpStoriesArrayList = userBreakUpStoriesArrayList;
    }

    public ArrayList<StoriesCategories> getUserStoriesCategoriesArrayList() {
        return userStoriesCategoriesArrayList;
    }

    public void setUserStoriesCategoriesArrayList(ArrayList<StoriesCategories> userStoriesCategoriesArrayList) {
        MyApplication.userStoriesCategoriesArrayList = userStoriesCategoriesArrayList;
    }

    public static ArrayList<UserBreakUpStories> getTopViewdBreakUpStoriesList() {
        return topViewdBreakUpStoriesList;
    }

    public static void setTopViewdBreakUpStoriesList(ArrayList<UserBreakUpStories> topViewdBreakUpStoriesList) {
        MyApplication.topViewdBreakUpStoriesList = topViewdBreakUpStoriesList;
    }

    public static ArrayList<UserBreakUpStories> getMostLikedBreakupStoriesList() {
        return mostLikedBreakupStoriesList;
    }

    public static void setMostLikedBreakupStoriesList(ArrayList<UserBreakUpStories> mostLikedBreakupStoriesList) {
        MyApplication.mostLikedBreakupStoriesList = mostLikedBreakupStoriesList;
    }

    public static HashMap<String, Bitmap> getBitmapsList() {
        return bitmapsList;
    }

    public static void setBitmapsList(HashMap<String, Bitmap> bitmapsList) {
        MyApplication.bitmapsList = bitmapsList;
    }

    public static HashMap<String, ArrayList<UserBreakUpStories>> getAuthorBreakupStringArrayListHashMap() {
        return authorBreakupStringArrayListHashMap;
    }

    public static void setAuthorBreakupStringArrayListHashMap(HashMap<String, ArrayList<UserBreakUpStories>> authorBreakupStringArrayListHashMap) {
        MyApplication.authorBreakupStringArrayListHashMap = authorBreakupStringArrayListHashMap;
    }

    public static HashMap<String, ArrayList<StoryRatings>> getStoryRatingsArrayListHashMap() {
        return storyRatingsArrayListHashMap;
    }

    public static void setStoryRatingsArrayListHashMap(HashMap<String, ArrayList<StoryRatings>> storyRatingsArrayListHashMap) {
        MyApplication.storyRatingsArrayListHashMap = storyRatingsArrayListHashMap;
    }

    public static HashMap<String, ArrayList<StoryComments>> getStoryCommentsArrayListHashMap() {
        return storyCommentsArrayListHashMap;
    }

    public static void setStoryCommentsArrayListHashMap(HashMap<String, ArrayList<StoryComments>> storyCommentsArrayListHashMap) {
        MyApplication.storyCommentsArrayListHashMap = storyCommentsArrayListHashMap;
    }

    public static HashMap<String, ArrayList<StoryViews>> getStoryViewsArrayListHashMap() {
        return storyViewsArrayListHashMap;
    }

    public static void setStoryViewsArrayListHashMap(HashMap<String, ArrayList<StoryViews>> storyViewsArrayListHashMap) {
        MyApplication.storyViewsArrayListHashMap = storyViewsArrayListHashMap;
    }

    public static HashMap<String, ArrayList<StoryLikesaAndDislikes>> getStoryLikesAndDislikesArrayListHashMap() {
        return storyLikesAndDislikesArrayListHashMap;
    }

    public static void setStoryLikesAndDislikesArrayListHashMap(HashMap<String, ArrayList<StoryLikesaAndDislikes>> storyLikesAndDislikesArrayListHashMap) {
        MyApplication.storyLikesAndDislikesArrayListHashMap = storyLikesAndDislikesArrayListHashMap;
    }

    public static ApiInterface apiInterface;

    Bitmap tmp_bitmap;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // any class outside the main dex is needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Instance of the MyApplication: to have a static reference
        mInstance=this;
        context=getApplicationContext();

        // One ApiInterface implementation built from ApiClient.getClient() is kept in a static
        // field and shared by every caller.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        preferencesConfig= new PreferencesConfig(this);

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);

        // Checking the memory of the device:
        memoryVolume = activityManager.getMemoryClass();
        // The three ranges (at most 32, 33 to 63, at least 64) don't overlap, so when all flags
        // start false exactly one ends up true; for example, a memory class of 48 gives low false,
        // middle true and large false.
        isLowMemoryDevice = activityManager.getMemoryClass() <= 32;
        if (activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64) {
            isMiddleMemoryDevice = true;
        }
        islargeMemoryDevice = activityManager.getMemoryClass() >= 64;
    }



    /**
     * Specific part for getting a static reference
     *
     * @return the application instance
     */
    public static synchronized MyApplication getInstance() {
        // Returns null if called before onCreate has run.
        return mInstance;
    }


    /**
     * Static call-back for Connectivity receiving
     *
     * @param listener (MyApplication listener)
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // Writes a static field on ConnectivityReceiver, so only one listener is held at a time
        // and each call replaces the previous one.
        ConnectivityReceiver.connectivityReceiverListener=listener;
    }

    /**
     * To show a toast
     *
     * @param message text to show
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears all data and temporary files of the app
     */
    public void clearApplicationData() {

        // The cache directory's parent is the app's private data directory, whose top-level
        // entries are walked next.
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                // Every top-level entry except the one named lib is removed recursively.
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + s +" DELETED");
                }
            }
        }
    }

    /**
     * Delete a directory
     *
     * @param dir directory or file to delete
     * @return boolean
     */
    public static boolean deleteDir(File dir)
    {
        // Depth-first: children are deleted before their parent because File.delete fails on a
        // non-empty directory; the first child that fails to delete stops the walk and returns
        // false, leaving the rest in place. For a plain file the loop is skipped and the file is
        // deleted directly.
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }


    /**
     * Escaping apostrophes and double quotes with a backslash
     *
     * @param oldString
     * @return newString
     */
    public String convertString(String oldString) {
        // replaceAll treats its second argument as a replacement pattern in which a backslash
        // escapes, so the four source backslashes yield one literal backslash: it's becomes it\'s.
        String newString = oldString.replaceAll("\'", "\\\\'");
        // Same for double quotes: "hi" becomes \"hi\". The order of the two passes doesn't matter,
        // since neither inserts the character the other looks for.
        newString = newString.replaceAll("\"", "\\\\\"");
        return newString;
    }

    /**
     * Converting the date to get the right shape
     *
     * @param date
     * @return date
     */
    public String convertDate(String date) {

        // Keeps the first 10 characters, expected to be year-month-day joined by dashes, and
        // reorders the parts, so a yyyy-MM-dd HH:mm:ss value becomes dd/MM/yyyy. Input shorter
        // than 10 characters throws StringIndexOutOfBoundsException, and fewer than three
        // dash-separated parts throws ArrayIndexOutOfBoundsException.
        String ds = date.substring(0, 10);
        String[] df = ds.split("-");
        return df[2] + "/" + df[1] + "/" + df[0];
    }

    /**
     * Converting the date in days (Today, Yesterday, Day Month Year) ...
     *
     * @param date
     * @return date
     */
    public String convertDateToDaysMode(String date) {

        // All three formatters use the default locale and time zone, so the input is read as
        // device-local time.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat DATE_MONTH_YEAR_FORMAT = new SimpleDateFormat("dd MMM yyyy");

        SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm aa");

        try {
            Date gdate = DATE_FORMAT.parse(date);
            // Formatting and then re-parsing the current time drops its milliseconds, so both
            // dates share the seconds-level precision of the input.
            Date ndate = DATE_FORMAT.parse(DATE_FORMAT.format(new Date()));
            // Elapsed milliseconds from the given time to now; negative for a time in the future.
            long def = ndate.getTime() - gdate.getTime();
            String time = TIME_FORMAT.format(gdate);
            String fullDate = DATE_MONTH_YEAR_FORMAT.format(gdate);
            // The TimeUnit conversion truncates toward zero, so the label counts elapsed 24-hour
            // periods, not calendar days. For example, 23 hours ago gives 0 (Today) even across
            // midnight, 30 hours ago gives 1 (Yesterday), and anything less than 24 hours in the
            // future also gives 0.
            if (TimeUnit.DAYS.convert(def, TimeUnit.MILLISECONDS) == 0) {
                date = " Today at " + time;
            } else if (TimeUnit.DAYS.convert(def, TimeUnit.MILLISECONDS) == 1) {
                date = "Yesterday at " + time;
            } else {
                date = fullDate + " at " + time;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        // On a parse failure or any other exception, date still holds the caller's original
        // string, which is returned unchanged.
        return date;
    }


    public static Bitmap decodeSampledBitmapFromStream(InputStream stream, int reqWidth, int reqHeight)
    {
        // The whole stream is buffered in memory because the decode makes two passes over the same
        // bytes. The input stream is not closed here, so the caller keeps ownership of it.
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int read = 0;
        try
        {
            // Reads 1024-byte chunks until read returns -1 at the end of the stream; a return of 0
            // also ends the loop.
            while ((read = stream.read(buffer)) > 0)
            {
                output.write(buffer, 0, read);
            }
            return decodeSampledBitmapFromByteArray(output.toByteArray(), reqWidth, reqHeight);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException, so callers get null instead of an exception.
        return null;
    }


    public static Bitmap decodeSampledBitmapFromByteArray(byte[] buffer, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds fills only outWidth and outHeight, without
        // allocating pixels, which gives calculateInSampleSize the real dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset before the second pass, or that pass would again return no bitmap. The
        // second decode returns null if the bytes aren't a decodable image.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

    }


    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1 (full size) when the image already fits within both requested dimensions.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles while halving the image once more would keep both sides at or above the
            // request, giving the largest power of two that doesn't shrink below it. For a
            // 4000x3000 image and a 1000x1000 request, the halves are 2000 and 1500. At 1 both
            // checks pass, so the value becomes 2. At 2 the height gives 750, below 1000, so 2 is
            // returned and the decoded bitmap is about 2000x1500.
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
