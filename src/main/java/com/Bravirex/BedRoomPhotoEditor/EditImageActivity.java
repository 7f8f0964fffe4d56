/*
 * Places the erased picture from ImageData over the bedroom layout, lets the user drag it, and
 * saves the whole edit area as a PNG. Dragging clears ImageData.savedFlag and a successful save
 * sets it, so pressing save twice without a move between writes only one file.
 */
package com.Bravirex.BedRoomPhotoEditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ImageData;

/** The bedroom editor: the cut-out, dragged into place over the bedroom, and saved as one picture. */
public class EditImageActivity extends Activity {
    FrameLayout editArea;
    ImageView cutout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_image);
        editArea = (FrameLayout) findViewById(R.id.editArea);
        cutout = (ImageView) findViewById(R.id.cutout);
        // editedFlag is shared static state: only the first creation after it is cleared shows
        // editedBitmap, and setting it makes later creations leave the cut-out view as the layout
        // gives it.
        if (!ImageData.editedFlag) {
            cutout.setImageBitmap(ImageData.editedBitmap);
            ImageData.editedFlag = true;
        }
        cutout.setOnTouchListener(new View.OnTouchListener() {
            // The last raw position in screen pixels; it is also set on down, so each move adds
            // only the distance since the previous event.
            private float lastX, lastY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw coordinates, since the view moves under the finger.
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Translation changes only where the view is drawn, and editArea.draw uses
                    // that drawn position when saving.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    // Any move marks the picture as unsaved, which lets save write it again.
                    ImageData.savedFlag = false;
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Writes the bedroom with the cut-out where it stands as a PNG in the app's photo folder. */
    private void save() {
        if (ImageData.savedFlag) {
            Toast.makeText(this, "This picture is already saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bitmap is as large as editArea and receives everything the area draws, including the
        // cut-out at its current translation.
        Bitmap picture = Bitmap.createBitmap(editArea.getWidth(), editArea.getHeight(), Bitmap.Config.ARGB_8888);
        editArea.draw(new Canvas(picture));
        // The time in milliseconds in the name makes each save a new file in the app's external
        // pictures directory, the one MyPhotoActivity lists.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Bedroom_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "The picture can't be saved", Toast.LENGTH_LONG).show();
            return;
        }
        // Set only after the write succeeds, so a failed save can be tried again.
        ImageData.savedFlag = true;
        Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
    }
}
