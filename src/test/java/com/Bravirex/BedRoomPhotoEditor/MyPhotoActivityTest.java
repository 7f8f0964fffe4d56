/*
 * Opens the photo list the way the app does, by clicking the album button on the first screen and
 * reusing the intent it starts. Checks the empty-list notice, then writes two files with set
 * modification times and opens the list again to check the count and that the newest comes first.
 */
package com.Bravirex.BedRoomPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {
    @Test
    public void myPhotosListsTheSavedPicturesNewestFirstOrSaysThereAreNone() throws Exception {
        FirstActivity first = FirstActivityTest.startWithApps();
        first.findViewById(R.id.albmLayer).performClick();
        Intent album = shadowOf(first).getNextStartedActivity();
        MyPhotoActivity photos = Robolectric.buildActivity(MyPhotoActivity.class, album).setup().get();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.noPhotos).getVisibility());

        // The app's own external Pictures folder, where the list looks for saved pictures.
        File folder = first.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File older = new File(folder, "older.png"), newer = new File(folder, "newer.png");
        older.createNewFile();
        newer.createNewFile();
        // Explicit times, 1000 and 2000 ms, make the order independent of how fast the files were
        // made.
        older.setLastModified(1000);
        newer.setLastModified(2000);
        // A fresh activity is built so the folder is listed again now that the files exist; the
        // empty files still count, so listing reads names and dates and needs no image data.
        photos = Robolectric.buildActivity(MyPhotoActivity.class, album).setup().get();
        assertEquals(View.GONE, photos.findViewById(R.id.noPhotos).getVisibility());
        assertEquals(2, photos.photoGrid.getCount());
        assertEquals(newer, photos.photoGrid.getItemAtPosition(0));
    }
}
