/*
 * Robolectric tests of the start screen. They cover the permission requests made before the
 * gallery and the camera, the chooser each button opens, and how a gallery or camera result opens
 * the crop screen. They also cover the links, the handling of permission results, the back dialog
 * and the network check. install registers a fake app for an intent, and startWithApps installs a
 * gallery and a camera, grants both permissions and registers the media scanner provider. pick
 * clicks a button and feeds a result back to the chooser that it started; CropActivityTest reuses
 * startWithApps and pick.
 */
package com.Bravirex.BedRoomPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    /**
     * Granted by startWithApps and used as the permission names in the permission result test.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * The system's media scanner: for an app that targets SDK 29 or lower, Android hands the
     * camera a content Uri of the scanned file in place of its file:// output.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every call with a content Uri under the media authority whose path is the call's
         * argument.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(arg).build());
            return out;
        }
        /**
         * The remaining operations return null or 0.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Installs an app that answers the intent, as a gallery or camera app would. */
    static void install(Intent intent, String packageName) {
        // The ResolveInfo is given a package and an activity name so the intent resolves to that
        // app.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // Robolectric's package manager then answers queries for an equal intent with this app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Starts the app with both permissions granted and a gallery and a camera app installed. */
    static FirstActivity startWithApps() {
        install(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "gallery.app");
        install(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera.app");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Registers MediaScanner under the media store authority, so calls to that authority reach
        // it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivityForResult(); // the start's own permission request
        return activity;
    }

    /** Clicks the button, and answers the chooser that it opened with the result; returns what opened next. */
    static Intent pick(FirstActivity activity, int button, Intent result) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(button).performClick();
        // receiveResult is given the exact intent that was started, from which it recovers the
        // matching request.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // Whatever the activity starts after the result; for a gallery or a camera this is the
        // crop screen.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void galleryAndCameraAskForThePermissionTheyLackThenOpenAChooser() {
        // Only a gallery app is installed and no permission has been granted.
        install(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "gallery.app");
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.getNextStartedActivityForResult(); // the start's own permission request
        ShadowActivity.PermissionsRequest atStart = shadow.getLastRequestedPermission();
        // Without READ_EXTERNAL_STORAGE the gallery button only requests permissions, with request
        // code 112, and starts nothing.
        activity.findViewById(R.id.glrylayer).performClick();
        assertNull(shadow.getNextStartedActivityForResult());
        assertNotSame(atStart, shadow.getLastRequestedPermission());
        assertEquals(112, shadow.getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Having only CAMERA granted is still not enough for the gallery.
        activity.findViewById(R.id.glrylayer).performClick();
        assertNull(shadow.getNextStartedActivityForResult());
        activity.findViewById(R.id.cameralayer).performClick(); // no camera app is installed
        // The camera still opens a chooser even though no camera app is installed.
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivityForResult().intent.getAction());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
        // With CAMERA denied, the camera button requests the permission again and starts nothing.
        activity.findViewById(R.id.cameralayer).performClick();
        assertNull(shadow.getNextStartedActivityForResult());
        assertNotSame(before, shadow.getLastRequestedPermission());
        // With READ_EXTERNAL_STORAGE granted, the gallery opens a chooser that wraps a GET_CONTENT
        // intent for any image type.
        activity.findViewById(R.id.glrylayer).performClick();
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
    }

    @Test
    public void aGalleryPickOpensCropWithThePickedUri() {
        // The picked data Uri reaches the crop screen unchanged, as a string in the "crop" extra.
        Intent crop = pick(startWithApps(), R.id.glrylayer, new Intent().setData(Uri.parse("content://media/images/7")));
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("content://media/images/7", crop.getStringExtra("crop"));
    }

    @Test
    public void cameraWritesToTheOutputUriThatCropThenOpens() {
        FirstActivity activity = startWithApps();
        activity.findViewById(R.id.cameralayer).performClick();
        // The camera intent inside the chooser targets the installed camera app and carries the
        // output Uri that the capture is written to.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("camera.app", camera.getPackage());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // Even with no result data, the crop screen opens.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        Uri captured = Uri.parse(crop.getStringExtra("crop"));
        // The "crop" extra is a file Uri with the same path as the camera's output.
        assertEquals("file", captured.getScheme());
        assertEquals(output.getPath(), captured.getPath());
    }

    @Test
    public void albumAndFolderOpenMyPhotos() {
        FirstActivity activity = startWithApps();
        // Both the album button and the folder button start MyPhotoActivity.
        for (int button : new int[]{R.id.albmLayer, R.id.viewfolder}) {
            activity.findViewById(button).performClick();
            assertEquals(MyPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void linksOpenTheirPages() {
        // The links need no permissions and no installed apps.
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        int[] buttons = {R.id.morelayer, R.id.rate, R.id.PrivacyPolicyview};
        // Each button's VIEW intent must carry exactly the URL in the matching field.
        String[] urls = {FirstActivity.developerUrl, FirstActivity.playStoreUrl, activity.privacyPolicyUrl};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }

    @Test
    public void permissionResultToastsAndAsksAgainAfterADenial() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Two granted results give the granted toast.
        activity.onRequestPermissionsResult(200, PERMISSIONS, new int[]{0, 0});
        assertEquals("Permission Granted, Now you can access camera and gallery ", ShadowToast.getTextOfLatestToast());

        // With a rationale to show, a denial makes the activity offer, in a dialog, to ask again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(200, PERMISSIONS, new int[]{0, -1});
        assertEquals("Permission Denied, You cannot access camera and gallery", ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the new request with code 200 appears once the looper has run
        // the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backAsksBeforeClosing() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Back opens a dialog; button1 dismisses it and leaves the activity running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The dialog's other button, R.id.button, finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkIsAvailableOnlyWhileOneIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are set to disconnected, so no network is available.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(FirstActivity.isNetworkAvailable(context));
        // Connecting Wi-Fi alone is enough for isNetworkAvailable to return true.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(FirstActivity.isNetworkAvailable(context));
    }
}
