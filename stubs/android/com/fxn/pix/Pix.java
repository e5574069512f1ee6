package com.fxn.pix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Stand-in for the com.fxn:pix image picker (the old start(activity, requestCode, count) API),
 * which no registry serves. It shows no screen: it returns the newest image files found under the
 * device's Pictures folder, as absolute paths under IMAGE_RESULTS, or RESULT_CANCELED when there
 * are none.
 */
public class Pix extends AppCompatActivity {

    public static final String IMAGE_RESULTS = "image_results";
    private static final String COUNT = "count";

    public static void start(FragmentActivity context, int requestCode, int count) {
        context.startActivityForResult(new Intent(context, Pix.class).putExtra(COUNT, count), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int count = Math.max(1, getIntent().getIntExtra(COUNT, 1));
        ArrayList<File> images = new ArrayList<>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Newest first. Long.compare needs API 19, above the app's minSdk.
                long difference = b.lastModified() - a.lastModified();
                return difference > 0 ? 1 : difference < 0 ? -1 : 0;
            }
        });
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < images.size() && i < count; i++) {
            paths.add(images.get(i).getAbsolutePath());
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, paths));
        }
        finish();
    }

    /** Adds the jpg, jpeg, png and webp files in dir and its sub-folders. */
    private static void collectImages(File dir, ArrayList<File> images) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collectImages(file, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                images.add(file);
            }
        }
    }
}
