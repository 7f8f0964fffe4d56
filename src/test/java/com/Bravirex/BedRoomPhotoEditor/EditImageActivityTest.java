/*
 * Robolectric test of the editor screen. It erases a stroke on the eraser screen, presses Done and
 * opens the editor from the intent that was started. It then drags the cut-out 30 pixels right and
 * 20 down and presses save twice. Finally it checks that exactly one file was written and samples
 * pixels inside and beside the moved cut-out.
 */
package com.Bravirex.BedRoomPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.ImageData;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    static final int BEDROOM = 0xFF8D6E63;

    @Test
    public void theCutOutIsDraggedIntoPlaceAndSavedOnce() throws Exception {
        ImageEffectActivity eraser = ImageEffectActivityTest.start();
        ImageEffectActivityTest.stroke(eraser.imageEditor, 100);
        eraser.findViewById(R.id.Done).performClick();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, shadowOf(eraser).getNextStartedActivity()).setup().get();
        // Idling the main looper runs any posted work before the cut-out's drawable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ImageData.editedBitmap, ((BitmapDrawable) editor.cutout.getDrawable()).getBitmap());

        // The move from (10, 10) to (40, 30) translates the cut-out 30 pixels right and 20 down.
        editor.cutout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        editor.cutout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        editor.cutout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
        editor.findViewById(R.id.save).performClick();
        // The second press finds savedFlag already set and writes nothing, so only one file is
        // expected.
        editor.findViewById(R.id.save).performClick();

        File[] saved = editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The cut-out's top left corner, moved 30 right and 20 down.
        int x = editor.cutout.getLeft() + 30, y = editor.cutout.getTop() + 20;
        assertEquals(Color.RED, picture.getPixel(x + 50, y + 50));
        assertEquals(Color.WHITE, picture.getPixel(x + 160, y + 120));
        assertEquals(BEDROOM, picture.getPixel(x + 160, y + 60));
        assertEquals(BEDROOM, picture.getPixel(x - 10, y + 50));
    }
}
