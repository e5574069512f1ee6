package com.fenvevio.my.breakup.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvevio.my.breakup.stories.Api.ApiInterface;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import q.rorbin.badgeview.QBadgeView;

/**
 * Runs a job against a fresh backend stand-in: seeds it through the app's own ApiInterface, then
 * drives the real screens and waits for their replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected BackendStandIn backend;
    protected ApiInterface api;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        // MyApplication keeps its caches in static fields, which outlive a test in the sandbox.
        for (Field field : MyApplication.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                }
            }
        }
        MyApplication.userModel = null;
        MyApplication.notification_icon_status = true;
        api = MyApplication.apiInterface;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets the main looper run until the condition holds, as replies arrive from the stand-in. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Builds the activity that the app started last, checking it is of the given class. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of every shown TextView under the view, one per line. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collectTexts(view, builder);
        return builder.toString();
    }

    private static void collectTexts(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Registers an account and verifies it with the OTP from the stand-in's outbox. */
    protected UserModel registerUser(String name, String email, String phone, String password) throws Exception {
        assertEquals("Inserted Successfully", api.userRegistration("register", name, email, phone, password).execute().body().getResponse());
        assertEquals("Updated Successfully", api.userVerification(backend.lastOtp(email), email, "DeActive").execute().body().getResponse());
        return api.getUserData("single_row", "user_registration", "", "", "user_email", email).execute().body();
    }

    /** Signs the account in as a successful login leaves it. */
    protected void signIn(String email) throws Exception {
        MyApplication.preferencesConfig.writeOptionChoosePageStatus(true);
        MyApplication.preferencesConfig.writeOtpStatus(true);
        MyApplication.preferencesConfig.writeLoginStatus(true);
        MyApplication.preferencesConfig.writeUserEmail(email);
        MyApplication.userModel = api.getUserData("user_login_data", "user_registration", "", "", "user_email", email).execute().body();
    }

    /** Posts a story with a small image, as StoryPost sends it. */
    protected void postStory(String email, String title, String category, String status) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("action", "upload_story_with_image")
                .addFormDataPart("story_user_email", email)
                .addFormDataPart("story_title", title)
                .addFormDataPart("story_caption", "Caption of " + title)
                .addFormDataPart("story_desc", "The whole story of " + title)
                .addFormDataPart("story_category", category)
                .addFormDataPart("story_status", status)
                .addFormDataPart("story_keywords", "Love")
                .addFormDataPart("file", "story.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()))
                .build();
        assertNotNull(api.uploadStoryWithImage(body).execute().body());
    }

    /** The first shown TextView under root whose text is exactly text, or null. */
    protected static View shown(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls to the end of the scroll view, as a reader does to load the next page. */
    protected static void scrollToEnd(ScrollView scrollView) {
        scrollView.scrollTo(0, scrollView.getChildAt(0).getBottom() - scrollView.getHeight());
        // Robolectric draws no frames, which is where Android tells scroll listeners
        ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** The badge shown under the view, or null. */
    protected static QBadgeView findBadge(View view) {
        if (view instanceof QBadgeView && view.getVisibility() == View.VISIBLE) {
            return (QBadgeView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QBadgeView found = findBadge(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
