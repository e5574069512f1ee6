package com.fenvevio.my.breakup.stories;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.fxn.pix.Pix;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the story, post and settings jobs share: finding a shown text, tapping a story card, and
 * picking an image through Pix from the device's Pictures folder.
 */
public abstract class StoryJobsTestBase extends JobTestBase {

    /** Taps the card (the view with id cardId) that shows the given title. */
    protected static void tapCard(View root, String title, int cardId) {
        View view = shown(root, title);
        assertNotNull("no card shows " + title, view);
        while (view.getId() != cardId) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    protected static void tapStory(Activity activity, String title) {
        tapCard(activity.getWindow().getDecorView(), title, R.id.storyCard);
    }

    /** Lets replies that change nothing to wait for arrive. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Puts a picture in the Pictures folder, where the Pix picker looks. */
    protected static void pictureInGallery(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Runs the Pix picker the activity started and hands its result back. */
    protected static void pickImage(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Pix pix = Robolectric.buildActivity(Pix.class, started).setup().get();
        shadowOf(activity).receiveResult(started, shadowOf(pix).getResultCode(), shadowOf(pix).getResultIntent());
    }
}
