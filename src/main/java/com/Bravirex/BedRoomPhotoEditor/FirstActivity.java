/*
 * Serves as the home screen that routes the user to capture, pick or browse photos, and hands any
 * chosen image on to cropping. It asks for storage and camera access when created, and each photo
 * entry point checks again at tap time before opening a camera or image-picker chooser or the
 * saved-photo screen. A captured or picked image returns through onActivityResult, where
 * resolveResultUri chooses between the URI in the returned intent and the fixed cache file from
 * createImageUri. The chosen URI string is then passed to CropActivity under the "crop" extra. The
 * camera path and the result path agree on the file only because both call createImageUri.
 */
package com.Bravirex.BedRoomPhotoEditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirstActivity extends Activity {
    /**
     * Opened in a browser or store app by the rate button; static so other code can reach it
     * without an instance.
     */
    static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.roomapp";
    /**
     * Opened by the "more" layer through a generic VIEW intent.
     */
    static String developerUrl = "https://play.google.com/store/apps/developer?id=Sample Studio";
    /**
     * Its clicks are turned off when the album layer is tapped, and no code in this class turns
     * them back on.
     */
    ImageView    albumButton;
    LinearLayout albumLayer;
    ImageView cameraButton;
    ImageView folderButton;
    ImageView galleryButton;
    private Animation rotateAnimA;
    private Animation rotateAnimB;
    private Animation rotateReverseAnimA;
    private Animation rotateAnimC;
    private Animation rotateReverseAnimB;
    private Animation rotateAnimD;

    /**
     * Instance field, unlike the two store links, and read only by the privacy text's listener.
     */
    String privacyPolicyUrl="https://sample-studio.example/privacy-policy/";

    /**
     * Builds the screen and wires every listener. It asks for permissions once per creation,
     * including after a rotation, so the listeners must still check the grant themselves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mainhome);
        folderButton = (ImageView) findViewById(R.id.viewfolder);
        ImageView rateButton = (ImageView) findViewById(R.id.rate);
        LinearLayout camera = (LinearLayout) findViewById(R.id.cameralayer);
        LinearLayout gallery = (LinearLayout) findViewById(R.id.glrylayer);
        LinearLayout more = (LinearLayout) findViewById(R.id.morelayer);
        this.rotateAnimA = AnimationUtils.loadAnimation(this, R.anim.rotate);
        this.rotateAnimB = AnimationUtils.loadAnimation(this, R.anim.rotate);
        this.rotateReverseAnimA = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        this.rotateAnimC = AnimationUtils.loadAnimation(this, R.anim.rotate);
        this.rotateReverseAnimB = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        this.rotateAnimD = AnimationUtils.loadAnimation(this, R.anim.rotate);
        this.albumLayer = (LinearLayout) findViewById(R.id.albmLayer);
        this.cameraButton = (ImageView) findViewById(R.id.opn_camera);
        this.galleryButton = (ImageView) findViewById(R.id.opn_gallery);
        this.albumButton = (ImageView) findViewById(R.id.opn_album);
        TextView privacyPolicy=(TextView)findViewById(R.id.PrivacyPolicyview);


        // Uses request code 112. The system prompts only for permissions not yet granted.
        requestStoragePermissions();
        // The tap target is the gallery layout, while the ImageView inside it is the one made
        // unclickable.
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               galleryButton.setClickable(false);
                // Ask again while storage, which the picked image is read from, is missing
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(FirstActivity.this.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FirstActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);
                } else {
                    // Request code 1 is shared with the camera. onActivityResult never reads the
                    // code and tells the two cases apart by the returned intent.
                    FirstActivity.this.startActivityForResult(FirstActivity.this.createGalleryIntent(), 1);
                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               cameraButton.setClickable(false);
                // Only the camera grant is checked here, since the capture is written to the app's
                // own external cache directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(FirstActivity.this.getBaseContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FirstActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);
                } else {
                    cameraButton.setClickable(false);
                    FirstActivity.this.startActivityForResult(FirstActivity.this.createCameraIntent(), 1);
                }
            }
        });
        // Opens MyPhotoActivity directly, with no result expected back.
        albumLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                albumButton.setClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(FirstActivity.this.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FirstActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);
                } else {
                    albumButton.setClickable(false);
                    FirstActivity.this.startActivity(new Intent(FirstActivity.this, MyPhotoActivity.class));
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no installed app handles this VIEW intent, startActivity throws
                // ActivityNotFoundException, and nothing here catches it.
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(FirstActivity.developerUrl));
                FirstActivity.this.startActivity(browserIntent);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(FirstActivity.playStoreUrl));
                FirstActivity.this.startActivity(browserIntent);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(privacyPolicyUrl));
                FirstActivity.this.startActivity(browserIntent);
            }
        });

        this.folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the gallery: the permission prompt appears while storage is
                // ungranted. Once it is granted, the album opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(FirstActivity.this.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FirstActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);
                } else {
                    FirstActivity.this.startActivity(new Intent(FirstActivity.this, MyPhotoActivity.class));
                }
            }
        });




    }

    /**
     * Builds a chooser in which each camera app appears as its own explicit intent. When a cache
     * file is available, each intent is told through the "output" extra (MediaStore.EXTRA_OUTPUT)
     * to write the full image there.
     */
    public Intent createCameraIntent() {
        Uri takePictureOutputUri = createImageUri();
        List<Intent> allIntents = new ArrayList();
        PackageManager packageManager = getPackageManager();
        Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Flags of 0 return every activity that can handle IMAGE_CAPTURE, and each gets a copy of
        // the base intent.
        for (ResolveInfo res : packageManager.queryIntentActivities(takePhotoIntent, 0)) {
            Intent intent = new Intent(takePhotoIntent);
            // Setting the component here is what lets the loop below call getComponent() without a
            // null check.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            // With no cache dir, no output extra is set. The result then goes to resolveResultUri,
            // which also gets null from createImageUri, so the crop screen is not opened.
            if (takePictureOutputUri != null) {
                intent.putExtra("output", takePictureOutputUri);
            }
            allIntents.add(intent);
        }
        // Main target is the documents UI if present, otherwise the last resolved activity, or the
        // bare intent when none resolves
        Intent mainIntent = allIntents.isEmpty() ? takePhotoIntent : allIntents.get(allIntents.size() - 1);
        Iterator<Intent> it = allIntents.iterator();
        while (it.hasNext()) {
            Intent candidate = it.next();
            if (candidate.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = candidate;
                break;
            }
        }
        // Removes the main target so it does not appear twice. For example, if apps A, B and C
        // resolve and none is the documents UI, C is the main target and A and B become the
        // initial intents.
        allIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select Source");
        // INITIAL_INTENTS adds the other apps as extra rows above the chooser's own matches for
        // the main intent.
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * Each call returns the same path, so a new capture overwrites the previous one. The path
     * depends only on getExternalCacheDir, which returns null while shared storage is unavailable.
     */
    private Uri createImageUri() {
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            return Uri.fromFile(new File(cacheDir.getPath(), " img.jpg"));
        }
        return null;
    }

    /**
     * Lists each app that accepts GET_CONTENT for any image type. No output extra is set, because
     * the picker returns a content URI in the result data.
     */
    public Intent createGalleryIntent() {
        createImageUri();
        List<Intent> allIntents = new ArrayList();
        PackageManager packageManager = getPackageManager();
        Intent getContentIntent = new Intent("android.intent.action.GET_CONTENT");
        getContentIntent.setType("image/*");
        // An empty result leaves the bare implicit intent as the main target, which the chooser
        // then resolves on its own.
        for (ResolveInfo res : packageManager.queryIntentActivities(getContentIntent, 0)) {
            Intent intent = new Intent(getContentIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }
        // Main target is the documents UI if present, otherwise the last resolved activity, or the
        // bare intent when none resolves
        Intent mainIntent = allIntents.isEmpty() ? getContentIntent : allIntents.get(allIntents.size() - 1);
        Iterator<Intent> it = allIntents.iterator();
        while (it.hasNext()) {
            Intent candidate = it.next();
            if (candidate.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = candidate;
                break;
            }
        }
        // As in createCameraIntent, the main target is taken out of the list so it is shown only
        // once.
        allIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select Source");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * Shares request code 112 with the tap-time requests in onCreate.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty results array means the request was interrupted, so the method returns
                // without showing anything.
                if (grantResults.length > 0) {
                    // The index order matches the request array, with storage at 0 and camera at
                    // 1. Both must be granted to count as accepted.
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted && storageAccepted) {
                        Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access camera and gallery ", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access camera and gallery", Toast.LENGTH_LONG).show();
                    // The rationale dialog appears only while the system still allows asking again
                    // for storage. After a permanent denial, only the toast is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                        showPermissionDialog("You need to allow access the permissions", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Asks again with code 200, so the answer returns to this same
                                    // case, and the toast-and-dialog cycle can repeat as long as
                                    // the user denies.
                                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 200);
                                }
                            }
                        });
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * The dialog has a single OK button, and leaving it by Back skips the retry.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = resolveResultUri(data);
            if (imageUri == null) return;
            Intent intent = new Intent(this, CropActivity.class);
            // The URI travels as a String, so CropActivity must parse it back.
            intent.putExtra("crop", imageUri.toString());
            startActivity(intent);
        }
    }

    /**
     * A null intent, or one without data, is treated as a camera result and maps to the cache
     * file. An intent with data maps to that data unless its action is IMAGE_CAPTURE. For example,
     * a gallery pick returns a content URI with no capture action, so that URI is used.
     */
    public Uri resolveResultUri(Intent data) {
        boolean isCamera = true;
        if (!(data == null || data.getData() == null)) {
            String action = data.getAction();
            isCamera = action != null && action.equals("android.media.action.IMAGE_CAPTURE");
        }
        // For camera results this returns null when external storage is unavailable, which makes
        // onActivityResult return early.
        return isCamera ? createImageUri() : data.getData();
    }

    /**
     * Returns false for every key and never calls the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirmation dialog instead of leaving at once.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Builds a new dialog on each Back press, so repeated presses can stack several
            // dialogs.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.appclose);
            TextView message = (TextView) dialog.findViewById(R.id.textView);
            message.setText("Do you want to close this app ?");
            message.setGravity(Gravity.CENTER);
            // A transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Being cancelable lets Back dismiss the dialog, which keeps the activity open.
            dialog.setCancelable(true);
            Button cancelButton = (Button) dialog.findViewById(R.id.button1);
            Button closeButton = (Button) dialog.findViewById(R.id.button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes only this activity, and any activities it started stay in the
                    // task's back stack.
                    finish();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
        return false;
    }

    /**
     * Returns true at the first network whose state is CONNECTED. It returns false when the
     * service is missing, the array is null or empty, or no network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
