/*
 * Checks two entry paths. The manifest's launch intent run through SplashActivity must start
 * BreakUpStoryOptionChoose. A guest entering from that choice must see the backend's active
 * stories on MainActivity.
 */
package com.fenvevio.my.breakup.stories;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fenvevio.my.breakup.stories.Activities.BreakUpStoryOptionChoose;
import com.fenvevio.my.breakup.stories.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends JobTestBase {

    @Test
    public void aFreshInstallOpensTheEntryChoice() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the splash through create, start and resume, which is where it starts its
        // next screen.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // next() fails unless the last started activity is BreakUpStoryOptionChoose.
        next(BreakUpStoryOptionChoose.class);
    }

    @Test
    public void aGuestSeesTheLatestStoriesOfTheBackend() throws Exception {
        registerUser("Asha", "asha@mail.example", "9876543210", "password1");
        registerUser("Ben", "ben@mail.example", "9876543211", "password2");
        // Two stories are Active and one is Saved. Only the Active ones are expected on the
        // guest's home list.
        postStory("asha@mail.example", "Rain in June", "Betrayal", "Active");
        postStory("ben@mail.example", "Last Train Home", "Long Distance", "Active");
        postStory("ben@mail.example", "Unsent Letter", "Moving On", "Saved");

        BreakUpStoryOptionChoose choose = Robolectric.buildActivity(BreakUpStoryOptionChoose.class).setup().get();
        choose.findViewById(R.id.sign_guest_mode).performClick();
        MainActivity main = next(MainActivity.class);

        // Last Train Home was posted after Rain in June, so its arrival shows the newest-first
        // list has loaded. The draft can then be checked as absent.
        waitFor("the latest stories", () -> texts(main).contains("Last Train Home"));
        assertTrue(texts(main).contains("Rain in June"));
        assertFalse(texts(main).contains("Unsent Letter"));
    }
}
