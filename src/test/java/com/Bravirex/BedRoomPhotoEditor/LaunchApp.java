/*
 * Resolves the app's MAIN/LAUNCHER activity through the package manager as a home screen would,
 * drives it through its whole start-up, then renders the window's decor view into a bitmap and
 * saves it.
 */
package com.Bravirex.BedRoomPhotoEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start: does the launcher's part with Robolectric as the Android host. It finds the
 * MAIN/LAUNCHER activity in the manifest, starts it and writes a PNG of its screen to
 * target/launch.png. Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Null when the manifest declares no launcher activity, and then the next line throws a
        // NullPointerException.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup; a width or height of 0 would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, resolved against the working directory, so the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.activityInfo.name + "; its screen: target/launch.png");
    }
}
