/*
 * Lets the user choose a rectangle of a photo and passes that part on to the eraser screen.
 * onCreate decodes the photo named by the "crop" extra through loadPhoto. loadPhoto calls decode
 * twice: once for the bounds only, then for the pixels at a power-of-two sample size. CropView
 * draws the photo fitted to itself and keeps a frame rectangle in photo pixels, which touches move
 * or resize; onCreate first sets that frame to the whole photo. saveCrop rounds the frame, cuts it
 * out and writes it as profile.png in the private imageDir directory. It then starts
 * ImageEffectActivity with that directory's path in "cropfile" and closes this screen.
 */
package com.Bravirex.BedRoomPhotoEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends Activity {
    /** The longest side, in pixels, that a photo is decoded to. */
    static final int MAX_SIDE = 1024;
    /**
     * Set in onCreate; saveCrop later reads its photo and frame.
     */
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop);
        cropView = (CropView) findViewById(R.id.cropView);
        // The "crop" extra is the picked photo's Uri as a string: content:// from the gallery,
        // file:// from the camera.
        Bitmap photo = loadPhoto(getIntent().getStringExtra("crop"));
        // Every decoding failure comes back as null, so the screen closes with a toast instead of
        // showing an empty view.
        if (photo == null) {
            Toast.makeText(this, "This photo can't be read", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cropView.photo = photo;
        // The frame starts as the whole photo, so pressing Done at once saves it uncropped;
        // saveCrop relies on the frame lying inside the photo.
        cropView.frame.set(0, 0, photo.getWidth(), photo.getHeight());
        findViewById(R.id.cropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    /** Decodes the photo, halving it until its longer side is at most MAX_SIDE; null if unreadable. */
    private Bitmap loadPhoto(String uri) {
        try {
            Uri photo = Uri.parse(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
            // returns no bitmap.
            options.inJustDecodeBounds = true;
            decode(photo, options);
            options.inSampleSize = 1;
            // Example: a 3000x2000 photo gives 3000/1=3000, then 3000/2=1500, then 3000/4=750,
            // which is at most 1024, so inSampleSize ends at 4 and the decoder yields about
            // 750x500.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // decode opens a new stream here, because the stream used for the bounds has already
            // been read and closed.
            return decode(photo, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Saves the framed part as profile.png in imageDir and opens the eraser screen on it. */
    private void saveCrop() {
        Rect r = new Rect();
        // round turns the float frame into whole pixels; the touch code keeps the frame within
        // 0..width and 0..height and at least MIN_SIDE on each side, so the cut stays inside the
        // bitmap.
        cropView.frame.round(r);
        Bitmap cropped = Bitmap.createBitmap(cropView.photo, r.left, r.top, r.width(), r.height());
        File directory = getDir("imageDir", Context.MODE_PRIVATE);
        // Each save overwrites the same profile.png; the eraser screen is given only the directory
        // and finds the file by this name.
        try (FileOutputStream out = new FileOutputStream(new File(directory, "profile.png"))) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "The cropped photo can't be saved", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, ImageEffectActivity.class);
        intent.putExtra("cropfile", directory.getPath());
        startActivity(intent);
        // finish removes the crop screen from the back stack, so going back from the eraser screen
        // does not return here.
        finish();
    }

    /**
     * Shows the photo fitted to the view with the crop frame over it. Dragging near a corner of
     * the frame resizes it; dragging inside it moves it. The frame is kept in the photo's pixels.
     */
    public static class CropView extends View {
        /** The smallest side, in photo pixels, that the frame keeps. */
        static final int MIN_SIDE = 16;
        /**
         * Set by CropActivity before the view is drawn; onDraw skips drawing while it is null.
         */
        Bitmap photo;
        /**
         * Kept in photo pixels, not view pixels, so it stays the same when the view's size, and
         * with it the fit, changes.
         */
        final RectF frame = new RectF();
        /**
         * Rebuilt by fit on every draw and touch from the current view size and photo size.
         */
        private final Matrix matrix = new Matrix();
        private final Paint framePaint = new Paint();
        /**
         * resizing and moving are chosen on the finger's down event and hold until the next down;
         * dragLeft and dragTop name the corner that a resize moves.
         */
        private boolean resizing, moving, dragLeft, dragTop;
        /**
         * The previous touch point in photo pixels, from which a move measures its offset.
         */
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4);
            framePaint.setColor(Color.YELLOW);
        }

        /**
         * Example: a 1000x500 view and a 320x160 photo give a scale of min(3.125, 3.125)=3.125 and
         * no offset; a 1000x1000 view gives the same scale with a top offset of (1000-500)/2=250,
         * which centres the photo.
         */
        private void fit() {
            float scale = Math.min(getWidth() / (float) photo.getWidth(), getHeight() / (float) photo.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - scale * photo.getWidth()) / 2, (getHeight() - scale * photo.getHeight()) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (photo == null) {
                return;
            }
            fit();
            canvas.drawBitmap(photo, matrix, null);
            RectF shown = new RectF();
            // The frame is mapped to view pixels only for drawing.
            matrix.mapRect(shown, frame);
            canvas.drawRect(shown, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            fit();
            Matrix inverse = new Matrix();
            // The inverse matrix turns the touch from view pixels into photo pixels, where the
            // frame is kept.
            matrix.invert(inverse);
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            // A 24dp grab radius in view pixels, converted to photo pixels so it covers the same
            // screen distance at any scale; for example, at density 2 and a scale of 4 it is
            // 48/4=12 photo pixels.
            float grab = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
            int w = photo.getWidth(), h = photo.getHeight();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The nearer vertical edge and the nearer horizontal edge pick one of the four
                // corners; a tie picks the right or bottom edge.
                dragLeft = Math.abs(p[0] - frame.left) < Math.abs(p[0] - frame.right);
                dragTop = Math.abs(p[1] - frame.top) < Math.abs(p[1] - frame.bottom);
                // A resize starts only if the touch is within grab of that corner on both axes;
                // otherwise a touch inside the frame moves it and a touch outside does nothing.
                resizing = Math.abs(p[0] - (dragLeft ? frame.left : frame.right)) < grab
                        && Math.abs(p[1] - (dragTop ? frame.top : frame.bottom)) < grab;
                moving = !resizing && frame.contains(p[0], p[1]);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && resizing) {
                if (dragLeft) {
                    // Each clamp keeps the edge inside the photo and at least MIN_SIDE from the
                    // opposite edge; for example, with right at 160, left can go from 0 up to 144.
                    frame.left = clamp(p[0], 0, frame.right - MIN_SIDE);
                } else {
                    frame.right = clamp(p[0], frame.left + MIN_SIDE, w);
                }
                if (dragTop) {
                    frame.top = clamp(p[1], 0, frame.bottom - MIN_SIDE);
                } else {
                    frame.bottom = clamp(p[1], frame.top + MIN_SIDE, h);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && moving) {
                // The offset is limited so the frame stops at the photo's edges without changing
                // size; for example, with left at 10, a drag of -30 moves the frame only -10.
                frame.offset(clamp(p[0] - lastX, -frame.left, w - frame.right), clamp(p[1] - lastY, -frame.top, h - frame.bottom));
            }
            // Recorded on every event, down included, so the first move measures from the down
            // point.
            lastX = p[0];
            lastY = p[1];
            invalidate();
            return true;
        }

        private static float clamp(float value, float low, float high) {
            return Math.max(low, Math.min(high, value));
        }
    }
}
