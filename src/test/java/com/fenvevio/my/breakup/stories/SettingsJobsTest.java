package com.fenvevio.my.breakup.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvevio.my.breakup.stories.Activities.AppInfoActivity;
import com.fenvevio.my.breakup.stories.Activities.BreakUpStoryCreateProfile;
import com.fenvevio.my.breakup.stories.Activities.ContactusActivity;
import com.fenvevio.my.breakup.stories.Activities.HelpSettingsActivity;
import com.fenvevio.my.breakup.stories.Activities.SettingScreenActivity;
import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;
import com.fenvevio.my.breakup.stories.Model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;

/** Editing the profile (BreakUpStoryCreateProfile), and the settings and help screens. */
public class SettingsJobsTest extends StoryJobsTestBase {

    /**
     * Email of the signed-in account, reused to read back the stored user and to check the enquiry
     * row.
     */
    static final String ASHA = "asha@mail.example";

    /**
     * Every test calls this first; it leaves a second account in the backend besides Asha's and
     * signs in as Asha.
     */
    private void signedIn() throws Exception {
        registerUser("Asha", ASHA, "9876543210", "password1");
        registerUser("Ben", "ben@mail.example", "9876543211", "password2");
        signIn(ASHA);
    }

    /**
     * Starts MainActivity with fragPosition 4; the tests rely on the screen it shows to hold the
     * update profile button and the profile image.
     */
    private static MainActivity profileTab() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragPosition", 4)).setup().get();
    }

    /** Saves the profile editor and returns the profile tab it opens. */
    private static MainActivity save(BreakUpStoryCreateProfile editor) {
        // The count is taken before the click so the wait ends only on a toast shown after it, not
        // on an older one.
        int toasts = ShadowToast.shownToastCount();
        editor.findViewById(R.id.save_profile_button).performClick();
        waitFor("the saved profile", () -> ShadowToast.shownToastCount() > toasts);
        // A failed save shows a different toast, so this fails instead of continuing to the next
        // screen.
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        return next(MainActivity.class);
    }

    @Test
    public void aUserEditsTheProfileThenChangesThePhoto() throws Exception {
        signedIn();
        pictureInGallery("me.jpg");
        MainActivity profile = profileTab();
        profile.findViewById(R.id.upadate_profile_button).performClick();
        BreakUpStoryCreateProfile editor = next(BreakUpStoryCreateProfile.class);
        ((EditText) editor.findViewById(R.id.user_city)).setText("Pune");
        ((EditText) editor.findViewById(R.id.user_state)).setText("Maharashtra");
        ((EditText) editor.findViewById(R.id.user_country)).setText("India");
        ((EditText) editor.findViewById(R.id.about_user)).setText("I write at night");
        ((EditText) editor.findViewById(R.id.user_date_of_birth)).setText("02/03/1995");
        // Filled fields are city Pune, state Maharashtra, country India, about and birth date
        // 02/03/1995.
        MainActivity saved = save(editor);
        String shown = texts(saved);
        // The profile joins city, state and country with commas on the line after the birth date,
        // giving "02/03/1995\nPune, Maharashtra, India\n"; the message shows the whole text on
        // failure.
        assertTrue(shown, shown.contains("I write at night\n") && shown.contains("02/03/1995\nPune, Maharashtra, India\n"));

        saved.findViewById(R.id.upadate_profile_button).performClick();
        BreakUpStoryCreateProfile again = next(BreakUpStoryCreateProfile.class);
        // The reopened editor must be prefilled from the saved profile.
        assertEquals("Pune", ((EditText) again.findViewById(R.id.user_city)).getText().toString());
        again.findViewById(R.id.change_photo_button).performClick();
        // Picks the me.jpg picture placed in the gallery at the start of the test.
        pickImage(again);
        MainActivity withPhoto = save(again);
        // Reads the stored user straight from the backend; a user_photo other than "N" means the
        // upload was recorded.
        UserModel stored = api.getUserData("user_login_data", "user_registration", "", "", "user_email", ASHA).execute().body();
        assertNotEquals("N", stored.getUser_photo());
        assertEquals("Pune", stored.getUser_city());
        ImageView photo = withPhoto.findViewById(R.id.profile_image);
        // The bitmap is cached in bitmapsList under the photo key after the screen opens, so it is
        // awaited; assertSame then requires the image view to show that very Bitmap object.
        waitFor("the new photo", () -> MyApplication.bitmapsList.get(stored.getUser_photo()) != null);
        assertSame(MyApplication.bitmapsList.get(stored.getUser_photo()), ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aUserInvitesAFriendSendsAnEnquiryAndReadsTheAppInfo() throws Exception {
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.settings);
        SettingScreenActivity settings = next(SettingScreenActivity.class);
        ViewGroup rows = settings.findViewById(R.id.settingListLayout);
        // Child 2 of the settings list is the invite row and child 3 the help row.
        rows.getChildAt(2).performClick();
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, so the
        // inner intent is unwrapped before checking.
        Intent invite = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("My Breakup Stories\nhttp://play.google.com/store/apps/details?id=com.fenvevio.my.breakup.stories"));
        // A content scheme shows the app icon was shared through a stored file.
        assertEquals("content", ((android.net.Uri) invite.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        rows.getChildAt(3).performClick();
        HelpSettingsActivity help = next(HelpSettingsActivity.class);
        ViewGroup helpRows = help.findViewById(R.id.settingListLayout);
        helpRows.getChildAt(1).performClick();
        ContactusActivity contact = next(ContactusActivity.class);
        contact.findViewById(R.id.send_enquiry_button).performClick();
        // With an empty description no enquiry is sent; only this toast appears.
        assertEquals("Please Enter the Description", ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.enquiry_desc)).setText("The app logs me out");
        contact.findViewById(R.id.send_enquiry_button).performClick();
        waitFor("the enquiry", () -> texts(contact).contains("Your Enquiry Was Sent On "));
        // The enquiries list is private in BackendStandIn, so it is read through reflection,
        // taking its first row.
        Field table = BackendStandIn.class.getDeclaredField("enquiries");
        table.setAccessible(true);
        Map<String, String> enquiry = ((List<Map<String, String>>) table.get(backend)).get(0);
        assertEquals(ASHA + " The app logs me out", enquiry.get("enquired_email") + " " + enquiry.get("enquiry_desc"));
        // The confirmation text must carry the date the backend stored for the enquiry.
        assertTrue(texts(contact).contains("Your Enquiry Was Sent On " + enquiry.get("enquiry_cdate")));

        // Child 3 of the help list opens the app info screen.
        helpRows.getChildAt(3).performClick();
        AppInfoActivity info = next(AppInfoActivity.class);
        assertTrue(texts(info).contains("My Breakup Stories\nVersion 1.0\n"));
    }

    /** Stands for a device where the icon can't be stored: MediaStore's insert gives no row. */
    public static class NoStorage extends ContentProvider {
        /**
         * Returning true lets the provider register; every other method returns null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * A null insert is the case where MediaStore gives no row for the icon.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void inviteWithoutStorageSharesTheTextAndBackOrUpClosesSettings() throws Exception {
        signedIn();
        // Registers NoStorage under MediaStore's authority so the app's icon insert gets null.
        Robolectric.setupContentProvider(NoStorage.class, MediaStore.AUTHORITY);
        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class).setup().get();
        ((ViewGroup) settings.findViewById(R.id.settingListLayout)).getChildAt(2).performClick();
        Intent invite = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Without a stored icon the share still carries the app text.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("My Breakup Stories"));

        // Back and then the home button each start MainActivity, so two started intents are read
        // in that order.
        settings.onBackPressed();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        for (int i = 0; i < 2; i++) {
            Intent back = shadowOf(settings).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            // Masking with the flag checks CLEAR_TOP is set whatever other flags the intent holds.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    @Test
    public void settingsWaitForTheUserDataThatAnOfflineStartMissed() throws Exception {
        signedIn();
        // Stopping the backend and clearing userModel makes the start below unable to load the
        // user.
        backend.stop();
        MyApplication.userModel = null; // a new process, started offline
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets the failed load finish before the menu click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.settings);
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoTheServerDidNotSaveIsNotShownAsSaved() throws Exception {
        signedIn();
        pictureInGallery("me.jpg");
        profileTab().findViewById(R.id.upadate_profile_button).performClick();
        BreakUpStoryCreateProfile editor = next(BreakUpStoryCreateProfile.class);
        editor.findViewById(R.id.change_photo_button).performClick();
        pickImage(editor);
        // An account the server no longer has, so it answers that the update failed
        MyApplication.userModel.setUser_email("gone@mail.example");
        editor.findViewById(R.id.save_profile_button).performClick();
        waitFor("the reply", () -> "Failed To Update Profile! Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
