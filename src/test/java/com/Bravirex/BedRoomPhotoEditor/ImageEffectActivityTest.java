/*
 * Drives the eraser screen under Robolectric: each test writes a known picture where the activity
 * reads it, starts the activity, feeds it synthetic touches or clicks, and checks alpha or colour
 * in the editor's result bitmap. Touches go through touchPicture, which maps picture points to
 * view points by centring, so it holds only while the picture is neither moved nor scaled. Tabs
 * picked with select switch the editor's mode: as the tests use them, 0 erases a tapped colour, 1
 * and the starting mode erase with the brush, 2 repairs, and 3 moves and zooms.
 */
package com.Bravirex.BedRoomPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.EraserView;
import unnamed.ImageData;

@RunWith(RobolectricTestRunner.class)
public class ImageEffectActivityTest {
    /**
     * Off pure red by 10 in each channel (245 against 255 red, 10 against 0 green and blue), so a
     * colour erase of red spares it at the starting threshold but takes it at progress 20.
     */
    static final int NEAR_RED = Color.rgb(245, 10, 10);

    /**
     * A 320x160 picture, the screen's width, so that it is shown unscaled: white, with two red
     * squares that don't touch (20..80 and 240..300 across, 20..80 down) and a near-red one
     * below the first (20..80 across, 100..150 down).
     */
    static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        // Every pixel starts opaque, so an untouched pixel reads alpha 255 and an erased one 0.
        picture.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(20, 20, 80, 80, paint);
        canvas.drawRect(240, 20, 300, 80, paint);
        paint.setColor(NEAR_RED);
        canvas.drawRect(20, 100, 80, 150, paint);
        return picture;
    }

    /**
     * Returns the folder, not the file, because the activity is handed a folder (imageDir, or the
     * cropfile extra) and finds profile.png in it; PNG is lossless, so the quality of 100 has no
     * effect and the colours come back exact.
     */
    static File writeProfile(File directory, Bitmap picture) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(directory, "profile.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return directory;
    }

    /** Opens the eraser screen on the test picture in imageDir and waits for it to lay out. */
    static ImageEffectActivity start() throws Exception {
        // With an empty intent the activity reads from imageDir.
        writeProfile(RuntimeEnvironment.getApplication().getDir("imageDir", Context.MODE_PRIVATE), picture());
        return start(new Intent());
    }

    static ImageEffectActivity start(Intent intent) {
        ImageEffectActivity activity = Robolectric.buildActivity(ImageEffectActivity.class, intent).setup().get();
        // Runs the main looper's posted work, such as layout, so view sizes are set before
        // touchPicture centres on them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A touch event with one pointer for each (x, y) pair. */
    static MotionEvent touch(int action, float... xy) {
        // One pointer per (x, y) pair; an odd trailing value is ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids match pointer indices, so the second finger is id 1 and index 1.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Touches the editor at the picture's point (x, y) while it is neither moved nor scaled. */
    static void touchPicture(EraserView view, int action, float x, float y) {
        Bitmap shown = view.getResultBitmap();
        // Adds half the spare width and height; in a view, say, 320 by 400, the picture point
        // (160, 80) is sent as (160, 200).
        view.dispatchTouchEvent(touch(action, x + (view.getWidth() - shown.getWidth()) / 2f, y + (view.getHeight() - shown.getHeight()) / 2f));
    }

    /** Drags a finger along the row y, from x 120 to 200, between the red squares. */
    static void stroke(EraserView view, float y) {
        touchPicture(view, MotionEvent.ACTION_DOWN, 120, y);
        touchPicture(view, MotionEvent.ACTION_MOVE, 160, y);
        touchPicture(view, MotionEvent.ACTION_MOVE, 200, y);
        // UP repeats the last point, so the stroke adds no length; the whole drag is one history
        // step, which the undo test relies on.
        touchPicture(view, MotionEvent.ACTION_UP, 200, y);
    }

    static int alpha(ImageEffectActivity activity, int x, int y) {
        // Reads the result bitmap, which is in picture coordinates whatever the view's zoom or
        // offset.
        return Color.alpha(activity.imageEditor.getResultBitmap().getPixel(x, y));
    }

    static void select(ImageEffectActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.simpleTabLayout)).getTabAt(tab).select();
    }

    @Test
    public void strokeErasesUnderTheOffsetBrushAndRepairBringsItBack() throws Exception {
        ImageEffectActivity activity = start();
        // The brush is 50 pixels across and sits 40 above the finger, which runs along row 100.
        stroke(activity.imageEditor, 100);
        // Finger on row 100 puts the brush centre on row 60, covering rows 35 to 85 and columns 95
        // to 225; (130, 75) is 15 below the centre and goes, while (160, 100) and (160, 20) are 40
        // off and (85, 60) is 35 left of x 120, so they stay.
        assertEquals(0, alpha(activity, 160, 60));
        assertEquals(0, alpha(activity, 130, 75));
        assertEquals(255, alpha(activity, 160, 100));
        assertEquals(255, alpha(activity, 160, 20));
        assertEquals(255, alpha(activity, 85, 60));

        // Repair puts back the original pixel, colour included, not just its alpha.
        select(activity, 2);
        stroke(activity.imageEditor, 100);
        assertEquals(Color.WHITE, activity.imageEditor.getResultBitmap().getPixel(160, 60));
    }

    @Test
    public void magicErasesTheTappedColourWithinTheThreshold() throws Exception {
        ImageEffectActivity activity = start();
        select(activity, 0);
        // A single DOWN is enough for the colour erase, with no MOVE or UP.
        touchPicture(activity.imageEditor, MotionEvent.ACTION_DOWN, 50, 50);
        assertEquals(0, alpha(activity, 50, 50));
        // The second red square goes too though it doesn't touch the tapped one: every pixel of
        // the tapped colour is erased.
        assertEquals(0, alpha(activity, 270, 50));
        assertEquals(255, alpha(activity, 50, 120));

        android.widget.SeekBar threshold = activity.findViewById(R.id.sb_AutoErasePortion);
        // Moving the threshold redoes the erase at once from the last tapped colour, with no new
        // tap.
        threshold.setProgress(20);
        assertEquals(0, alpha(activity, 50, 120));
        assertEquals(255, alpha(activity, 150, 120));
        threshold.setProgress(0);
        // Back at 0 the near-red pixel returns exact while red stays erased, so each threshold
        // change starts again from the original picture.
        assertEquals(NEAR_RED, activity.imageEditor.getResultBitmap().getPixel(50, 120));
        assertEquals(0, alpha(activity, 270, 50));
    }

    @Test
    public void autoErasesOnlyTheJoinedRegion() throws Exception {
        ImageEffectActivity activity = start();
        activity.imageEditor.setMode(EraserView.MODE_AUTO);
        touchPicture(activity.imageEditor, MotionEvent.ACTION_DOWN, 50, 50);
        // Only the square joined to the tap goes: its corner is erased, while the other red square
        // and the white between them stay.
        assertEquals(0, alpha(activity, 20, 20));
        assertEquals(255, alpha(activity, 270, 50));
        assertEquals(255, alpha(activity, 100, 50));
    }

    @Test
    public void afterZoomAndMoveAStrokeStillLandsUnderTheFinger() throws Exception {
        ImageEffectActivity activity = start();
        EraserView view = activity.imageEditor;
        select(activity, 3);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        // One finger drags the picture 30 right.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx + 30, cy));
        // Pointer index 1 goes into the action's index bits, marking the second finger as the one
        // going down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx + 30, cy, cx + 50, cy));
        // The fingers' gap grows from 20 to 40 around the midpoint cx + 40, doubling the scale:
        // the centre, shown at cx + 30, moves to cx + 40 + 2 × (30 − 40) = cx + 20.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx + 20, cy, cx + 60, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx + 20, cy, cx + 60, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 20, cy));

        // Moved 30 right, then doubled about (cx + 40, cy): the picture's centre (160, 80) is
        // now shown at (cx + 20, cy).
        select(activity, 1);
        // The finger is 40 below cy, so the brush, 40 above it, lands on the picture's centre.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx + 20, cy + 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx + 21, cy + 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 21, cy + 40));
        assertEquals(0, alpha(activity, 160, 80));
        // At double scale the brush's 25-pixel half-width covers about 12.5 picture pixels, so x
        // 140, 20 away, stays; it would go if the brush were sized in picture pixels.
        assertEquals(255, alpha(activity, 140, 80));
    }

    @Test
    public void undoRedoAndResetFollowTheHistory() throws Exception {
        ImageEffectActivity activity = start();
        android.view.View undo = activity.findViewById(R.id.undo), redo = activity.findViewById(R.id.redo);
        stroke(activity.imageEditor, 100);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // A single stroke makes one history step, so one undo empties the undo side.
        undo.performClick();
        assertEquals(255, alpha(activity, 160, 60));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        redo.performClick();
        assertEquals(0, alpha(activity, 160, 60));
        assertTrue(undo.isEnabled());

        // Reset brings back the original picture and clears both undo and redo.
        activity.findViewById(R.id.reset).performClick();
        assertEquals(255, alpha(activity, 160, 60));
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void doneHandsTheCropfilePictureToTheEditor() throws Exception {
        // The cache folder, not imageDir, is passed as the cropfile extra, so this picture is read
        // only through that extra.
        File directory = writeProfile(RuntimeEnvironment.getApplication().getCacheDir(), picture());
        ImageEffectActivity activity = start(new Intent().putExtra("cropfile", directory.getPath()));
        stroke(activity.imageEditor, 100);
        activity.findViewById(R.id.Done).performClick();
        // The very bitmap object is handed over through the static field, not a copy.
        assertSame(activity.imageEditor.getResultBitmap(), ImageData.editedBitmap);
        assertEquals(0, Color.alpha(ImageData.editedBitmap.getPixel(160, 60)));
        // Done opens the editor screen and then finishes.
        assertEquals(EditImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCancels() throws Exception {
        ImageEffectActivity activity = start();
        activity.findViewById(R.id.imgBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
