/*
 * Robolectric tests that drive the crop screen from a chosen photo to the eraser screen. done
 * presses Done and reads back profile.png from the directory named in the started intent. drag
 * turns photo coordinates of a 320x160 test picture into view coordinates with the same fit that
 * CropView uses, then sends down, move and up. The tests cover a gallery pick and a camera
 * capture, a resize followed by a move, and a Uri that can't be read.
 */
package com.Bravirex.BedRoomPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /** Presses Done on the crop screen and returns the profile.png that the eraser screen is sent. */
    static Bitmap done(CropActivity crop) {
        crop.findViewById(R.id.cropDone).performClick();
        Intent eraser = shadowOf(crop).getNextStartedActivity();
        assertEquals(ImageEffectActivity.class.getName(), eraser.getComponent().getClassName());
        return BitmapFactory.decodeFile(new File(eraser.getStringExtra("cropfile"), "profile.png").getPath());
    }

    /** Drags on the crop view between two points of the 320x160 test picture. */
    static void drag(CropActivity.CropView view, float fromX, float fromY, float toX, float toY) {
        // Works out the fit the same way CropView does: the scale is the smaller of the two ratios
        // and the photo is centred, so (fromX, fromY) lands on those photo pixels.
        float scale = Math.min(view.getWidth() / 320f, view.getHeight() / 160f);
        float left = (view.getWidth() - 320 * scale) / 2, top = (view.getHeight() - 160 * scale) / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + fromX * scale, top + fromY * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + toX * scale, top + toY * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + toX * scale, top + toY * scale, 0));
    }

    @Test
    public void aGalleryPickAndACameraCaptureReachTheEraserScreen() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageEffectActivityTest.picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        FirstActivity first = FirstActivityTest.startWithApps();
        Uri picked = Uri.parse("content://gallery.app/photos/1");
        // The content resolver serves the encoded PNG's bytes whenever the picked Uri is opened.
        shadowOf(first.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        Intent crop = FirstActivityTest.pick(first, R.id.glrylayer, new Intent().setData(picked));
        Bitmap saved = done(Robolectric.buildActivity(CropActivity.class, crop).setup().get());
        // The frame starts as the whole photo, so pressing Done straight away keeps the full
        // 320-pixel width.
        assertEquals(320, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(50, 50));

        // Written before the camera result is delivered, so the crop screen has a file to decode
        // once it opens.
        try (FileOutputStream out = new FileOutputStream(new File(first.getExternalCacheDir(), " img.jpg"))) {
            ImageEffectActivityTest.picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        crop = FirstActivityTest.pick(first, R.id.cameralayer, null);
        saved = done(Robolectric.buildActivity(CropActivity.class, crop).setup().get());
        assertEquals(160, saved.getHeight());
        assertEquals(ImageEffectActivityTest.NEAR_RED, saved.getPixel(50, 120));
    }

    @Test
    public void aResizedAndMovedFrameChangesWhatIsSaved() throws Exception {
        File photo = new File(ImageEffectActivityTest.writeProfile(new File(System.getProperty("java.io.tmpdir")), ImageEffectActivityTest.picture()), "profile.png");
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("crop", Uri.fromFile(photo).toString())).setup().get();
        // Grabbing the bottom right corner at (320, 160) and dragging it to (160, 80) shrinks the
        // frame to 0,0 to 160,80.
        drag(crop.cropView, 320, 160, 160, 80);
        // Dragging from inside the frame 80 pixels down moves it to 0,80 to 160,160, within the
        // bottom limit of 160 - 80 = 80.
        drag(crop.cropView, 80, 40, 80, 120);
        Bitmap saved = done(crop);
        assertEquals(160, saved.getWidth());
        assertEquals(80, saved.getHeight());
        // Saved pixel (50, 40) is photo pixel (50, 120), and saved pixel (50, 0) is photo pixel
        // (50, 80).
        assertEquals(ImageEffectActivityTest.NEAR_RED, saved.getPixel(50, 40));
        assertEquals(Color.WHITE, saved.getPixel(50, 0));
    }

    @Test
    public void anUnreadableUriClosesTheScreenWithAToast() {
        // openInputStream fails for a missing file, so loadPhoto returns null and onCreate closes
        // the screen.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("crop", "file:///no/such/photo.jpg")).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals("This photo can't be read", ShadowToast.getTextOfLatestToast());
    }
}
