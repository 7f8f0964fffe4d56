/*
 * Static fields shared by every screen in the process, carrying the erased picture and the
 * editor's state between activities.
 */
package unnamed;

import android.graphics.Bitmap;

/** The picture handed from the eraser screen to the editor, with the editor's flags. */
public class ImageData {
    public static Bitmap editedBitmap;
    /** Set once the editor has taken editedBitmap. */
    public static boolean editedFlag;
    /** Set once the editor has saved the picture as it stands. */
    public static boolean savedFlag;
    /** The height, in pixels, that the eraser screen scales the picture to. */
    public static int displayHeight;
}
