/*
 * Reads the display width from the system resources, without needing a Context.
 */
package unnamed;

import android.content.res.Resources;

public class ScreenUtils {
    /** The display's width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
