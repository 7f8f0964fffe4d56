/*
 * Hosts a photo-erasing screen: it loads a bitmap from a profile.png file, fits it to the measured
 * main layout, and places an EraserView over it for magic, brush-erase, repair and zoom work.
 * Control runs from onCreate to initViews, then to a one-shot global layout listener that reads
 * the layout height and decodes the file, then to loadBitmapAndSetup, which posts the scaling and
 * view creation, and finally to setupTabs, which binds tabs and seek bars to the editor. Because
 * imageEditor is created only in that posted step, every listener that calls into it depends on
 * that step having run first. Done hands the result back through the static ImageData fields and
 * opens EditImageActivity; Back finishes with RESULT_CANCELED; both may first show a loaded
 * interstitial and navigate only once it closes.
 */
package com.Bravirex.BedRoomPhotoEditor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.AdEventListener;
import unnamed.AdLoadRequest;
import unnamed.FullScreenAd;
import unnamed.AdsSdk;
import unnamed.ImageData;
import unnamed.ScreenUtils;
import unnamed.EraserView;

public class ImageEffectActivity extends AppCompatActivity {

    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView resetButton;
    private SeekBar offsetSeekBar;
    private SeekBar eraseSizeSeekBar;
    private LinearLayout backLayout,doneLayout;
    private TabLayout tabLayout;
    private SeekBar smoothSeekBar;
    private RelativeLayout mainLayout;
    private TextView eraseSizeText;
    private TextView smoothText,titleText;
    private SeekBar autoErasePortionSeekBar;
    private LinearLayout bottomLayout, autoEraseLayout,eraseLayout,eraseHeaderLayout;
    private TextView autoEraseCountText,offsetText,eraseSizeMsgText;
    /**
     * Starts as ImageData.editedBitmap, is replaced by the decoded profile.png when decoding
     * succeeds, and is then replaced again by its scaled copy before it goes to the editor.
     */
    Bitmap bitmap;
    int screenWidth;
    /**
     * Copied from layoutHeight in the posted setup step and passed to EraserView and its layout
     * params as the full view height.
     */
    int viewHeight;
    int scaledWidth=0;
    /**
     * Measured height of mainLayout, filled in by the global layout listener; it caps the
     * displayed image height, so it must be set before loadBitmapAndSetup runs its posted block.
     */
    int layoutHeight = 0;
    double density;
    /**
     * Brush size and offset in pixels, scaled from fixed dp-like values by the display density in
     * loadBitmapAndSetup.
     */
    int eraseSizePx;
    int offsetPx;
    /**
     * Stays null until the Runnable posted in loadBitmapAndSetup creates it; the tab, seek bar,
     * undo, redo, reset and Done handlers all call into it.
     */
    EraserView imageEditor;
    private RelativeLayout headerLayout;
    //Ads......................
    private FullScreenAd interstitialAd;
    /**
     * A fresh request is built for every load through loadAdRequest and showInterstitialAd,
     * replacing this field each time.
     */
    private AdLoadRequest adRequest;
    private String adUnitId;
    //Ads......................

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there looks up ids
        // in R.layout.image_first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_first);
        adRequest = new AdLoadRequest.Builder().build();

        AdsSdk.initialize(this, "");
        // Initial image; the layout listener overwrites it with the decoded file, so this value
        // survives only if the file read throws an IOException.
        bitmap = ImageData.editedBitmap;
        adUnitId = getString(R.string.interstial);
        // Loading starts here, so an ad may already be loaded by the time the user taps Done or
        // Back.
        interstitialAd = new FullScreenAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(adRequest);
        loadAdRequest();

        // Views must be bound before the layout listener and the click listeners use the fields.
        initViews();
        setupLayoutListener();
        setupClickListeners();
    }

    /**
     * Binds every view field from the layout; undo and redo start disabled because the editor has
     * no history yet.
     */
    public void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        titleText = (TextView) findViewById(R.id.TitleText);
        eraseHeaderLayout = (LinearLayout) findViewById(R.id.lnvEraseHeader);
        offsetText = (TextView) findViewById(R.id.OffsetNo);
        smoothText = (TextView) findViewById(R.id.txtSmoothNO);
        offsetSeekBar = (SeekBar) findViewById(R.id.seek_Offset);
        backLayout = (LinearLayout) findViewById(R.id.imgBack);
        doneLayout = (LinearLayout) findViewById(R.id.Done);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.lnvBottomLayout);
        autoEraseLayout = (LinearLayout) findViewById(R.id.lnvAutoErase);
        autoEraseCountText = (TextView) findViewById(R.id.txtAutoEraseCount);
        autoErasePortionSeekBar = (SeekBar) findViewById(R.id.sb_AutoErasePortion);
        eraseLayout = (LinearLayout) findViewById(R.id.lnvErase);
        eraseSizeText = (TextView) findViewById(R.id.EraseSizeNo);
        eraseSizeSeekBar = (SeekBar) findViewById(R.id.EraseSize);
        smoothSeekBar = (SeekBar) findViewById(R.id.seek_Smooth);
        undoButton = (ImageView) findViewById(R.id.undo);
        redoButton =(ImageView)findViewById(R.id.redo);
        resetButton =(ImageView)findViewById(R.id.reset);
        tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        eraseSizeMsgText=(TextView)findViewById(R.id.EraseSizeMsg);
        undoButton.setEnabled(false);
        // An alpha of 0.3 marks a disabled button, and 1 marks an enabled one; the update methods
        // below follow the same pair.
        undoButton.setAlpha(0.3f);
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);
    }

    /**
     * Waits for the first layout pass so mainLayout has a real measured height before the image is
     * sized against it.
     */
    private void setupLayoutListener() {
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16, so on older devices
                    // this block does nothing and the editor is never built.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removing the listener first makes the load run once, even though global
                        // layout events fire again after the editor view is added.
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        layoutHeight = mainLayout.getMeasuredHeight();
                        Log.e("TAG", "relative height view tree:==>" + layoutHeight);
                        Log.e("TAG", "isAlive baaar");

                        // With a "cropfile" extra, the extra is a directory path that holds
                        // profile.png; without it, the image comes from the app-private "imageDir"
                        // directory.
                        if (getIntent().hasExtra("cropfile")) {
                            try {
                                File f = new File(getIntent().getStringExtra("cropfile"), "profile.png");
                                // try-with-resources closes the stream even if decoding throws; an
                                // IOException is only printed, and bitmap keeps its earlier value.
                                try (FileInputStream in = new FileInputStream(f)) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.e("TAG", "bitmap height:===>" + bitmap.getHeight());
                            Log.e("TAG", "bitmap width:===>" + bitmap.getWidth());
                            loadBitmapAndSetup();

                        } else {
                            try {
                                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                // getDir returns the private directory for this name and creates
                                // it when it is missing.
                                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                                File mypath = new File(directory, "profile.png");
                                try (FileInputStream in = new FileInputStream(mypath)) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            loadBitmapAndSetup();
                        }
                    }
                }
            });
        }
    }

    /**
     * Wires Done, Back, undo, redo and reset; these handlers read imageEditor and assume the
     * posted setup has already created it.
     */
    public void setupClickListeners() {
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited image leaves through the static ImageData field rather than the
                // Intent, and both flags are cleared before the next screen opens.
                ImageData.editedBitmap = imageEditor.getResultBitmap();
                ImageData.editedFlag = false;
                ImageData.savedFlag = false;
                // Starts another load on every tap, before the isLoaded check decides whether an
                // ad can be shown now.
                loadAdRequest();
                if (interstitialAd.isLoaded()) {
                    showInterstitialAd();
                    // When an ad is shown, navigation waits for onAdClosed, so the next screen
                    // opens only after the user dismisses the ad.
                    interstitialAd.setAdListener(new AdEventListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i("Ads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i("Ads", "onAdFailedToLoad");
                        }

                        @Override
                        public void onAdOpened() {
                            Log.i("Ads", "onAdOpened");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("Ads", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i("Ads", "onAdClosed");
                            Intent intent = new Intent(ImageEffectActivity.this, EditImageActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so Back on the
                            // next screen does not return here.
                            finish();
                          loadAdRequest();
                        }
                    });
                } else {
                    // With no ad loaded, the same navigation happens at once.
                    Intent intent = new Intent(ImageEffectActivity.this, EditImageActivity.class);
                    startActivity(intent);
                    finish();
                }


            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAdRequest();
                if (interstitialAd.isLoaded()) {
                    showInterstitialAd();
                    interstitialAd.setAdListener(new AdEventListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.i("Ads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.i("Ads", "onAdFailedToLoad");
                        }

                        @Override
                        public void onAdOpened() {
                            Log.i("Ads", "onAdOpened");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("Ads", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i("Ads", "onAdClosed");
                            // Back reports RESULT_CANCELED to the caller, with or without an ad in
                            // between.
                            setResult(RESULT_CANCELED);
                            finish();
                            loadAdRequest();
                        }
                    });
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClickUndo");
                // After undo, the undo button stays enabled only while the editor reports more
                // history; redo may become available.
                imageEditor.undo();
                if (imageEditor.canUndo()) {
                    Log.e("TAG", "if");
                    undoButton.setEnabled(true);
                    undoButton.setAlpha(1f);
                } else {
                    Log.e("TAG", "else");
                    undoButton.setEnabled(false);
                    undoButton.setAlpha(0.3f);
                }
                // Both buttons are re-read from the editor, so the redo state reflects the step
                // just undone.
                updateUndoButton();
                updateRedoButton();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClickRedo");
                // Redo can make undo available again, so both buttons are refreshed.
                imageEditor.redo();
                updateUndoButton();
                updateRedoButton();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClickRedo");
                // After a reset, the buttons again follow whatever history the editor reports.
                imageEditor.reset();
                updateUndoButton();
                updateRedoButton();
            }
        });
    }

    /**
     * Builds the four tabs and binds every seek bar to the editor, then pushes initial brush
     * values; it runs only from the posted setup step, after imageEditor exists.
     */
    private void setupTabs() {
        // Any exception here, including a failed cast in tintSeekBar, is printed and skipped, and
        // resetMagicThreshold still runs afterwards.
        try{

        // Create Tab1
        TabLayout.Tab firstItem = tabLayout.newTab();
        firstItem.setText(getResources().getString(R.string.Magic));
        firstItem.setIcon(R.drawable.magic_effect);
        tabLayout.addTab(firstItem);

        // Create Tab2
        TabLayout.Tab secondItem = tabLayout.newTab();
        secondItem.setText(getString(R.string.Erase));
        secondItem.setIcon(R.drawable.erase);
        tabLayout.addTab(secondItem);
        // The Erase tab is selected before the listener is attached, so the switch below does not
        // run for it; the explicit setMode(0) call sets the matching mode instead.
        secondItem.select();

        //create tab3
        TabLayout.Tab thirdItem = tabLayout.newTab();
        thirdItem.setText(getString(R.string.Repair));
        thirdItem.setIcon(R.drawable.rapair);
        tabLayout.addTab(thirdItem);


        //create tab4
        TabLayout.Tab forthItem = tabLayout.newTab();
        forthItem.setText(getString(R.string.Zoom));
        forthItem.setIcon(R.drawable.zoom);
        tabLayout.addTab(forthItem);
        // mode 0 is the plain erase brush
        imageEditor.setMode(0);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions follow the order in which tabs were added: 0 Magic, 1 Erase, 2
                // Repair, 3 Zoom. Each case sets the editor mode and shows the panel for that
                // mode.
                switch (tab.getPosition()) {
                    case 0:
                        imageEditor.setMode(EraserView.MODE_MAGIC);
                        // Entering Magic always starts with a zero threshold and the portion bar
                        // back at 0.
                        resetMagicThreshold();
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText("Select Color You Want Erase");
                        eraseHeaderLayout.setVisibility(View.GONE);
                        autoEraseLayout.setVisibility(View.VISIBLE);
                        eraseLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        imageEditor.setMode(0);
                        titleText.setVisibility(View.GONE);
                        eraseHeaderLayout.setVisibility(View.VISIBLE);
                        autoEraseLayout.setVisibility(View.GONE);
                        eraseLayout.setVisibility(View.VISIBLE);
                        // Erase and Repair share the brush panel; only the label text differs.
                        eraseSizeMsgText.setText("Eraser Brush Size :");
                        break;
                    case 2:
                        imageEditor.setMode(EraserView.MODE_REPAIR);
                        titleText.setVisibility(View.GONE);
                        eraseHeaderLayout.setVisibility(View.VISIBLE);
                        autoEraseLayout.setVisibility(View.GONE);
                        eraseLayout.setVisibility(View.VISIBLE);
                        eraseSizeMsgText.setText("Repair Brush Size :");
                        break;
                    case 3:
                        imageEditor.setMode(EraserView.MODE_ZOOM);
                        titleText.setVisibility(View.VISIBLE);
                        eraseHeaderLayout.setVisibility(View.GONE);
                        autoEraseLayout.setVisibility(View.GONE);
                        eraseLayout.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText("Zoom & Move");

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows a quarter of the progress, zero-padded to two digits; for
                // example, progress 20 shows "05".
                offsetText.setText(String.format("%02d", progress/4));

                // The offset changes the editor only in brush-erase mode (0) and Repair; in other
                // modes only the label moves.
                if (imageEditor.getMode() == 0 || EraserView.MODE_REPAIR == imageEditor.getMode()) {
                    imageEditor.setCircleSpace(progress);
                    Log.e("OFFSET",""+progress);
                }

            }
        });

        eraseSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows half of the progress; for example, progress 50 shows "25", while
                // the editor receives the full 50.
                eraseSizeText.setText(String.format("%02d", progress/2));
                imageEditor.setEraseOffset(progress);
            }
        });

        smoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows half of the progress (5 shows "02"), while the editor gets the
                // full value.
                smoothText.setText(String.format("%02d", progress/2));
                imageEditor.setEraseSmooth(progress);
            }
        });

        autoErasePortionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is both the label and the threshold, so 7 shows "07" and sets
                // the threshold to 7.
                autoEraseCountText.setText(String.format("%02d", seekBar.getProgress()));
                imageEditor.setMagicThreshold(seekBar.getProgress());

                // A threshold change is applied at once: magic erase in MODE_MAGIC, auto erase in
                // MODE_AUTO, and neither in other modes; refresh runs in every case.
                if (imageEditor.getMode() == EraserView.MODE_MAGIC) {
                    imageEditor.applyMagicErase();
                }
                else if (imageEditor.getMode() == EraserView.MODE_AUTO) {
                    imageEditor.applyAutoErase();
                }
                imageEditor.refresh();
            }
        });

        notifySetupDone();

        // Initial brush values are pushed to the editor and the labels directly as well as through
        // the listeners, so the editor holds them even if a listener did not fire.
        eraseSizeSeekBar.setProgress(50);
        smoothSeekBar.setProgress(5);
        imageEditor.setEraseOffset(eraseSizeSeekBar.getProgress());
        imageEditor.setEraseSmooth(smoothSeekBar.getProgress());
        eraseSizeText.setText(eraseSizeSeekBar.getProgress()/2+"");
        Log.e("TAG","sb_offset:==>"+offsetSeekBar.getProgress()/2);
        // Replaces the circle space of 20 set during the posted setup with the offset bar's
        // current progress.
        imageEditor.setCircleSpace(offsetSeekBar.getProgress());
        // These labels drop the zero padding the listeners use; for example, an offset progress of
        // 20 shows "5" here, not "05".
        offsetText.setText(offsetSeekBar.getProgress()/4+"");
        smoothText.setText(smoothSeekBar.getProgress()/2+"");
        // White is used for the thumb, secondary track and background.
        tintSeekBar(smoothSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
        tintSeekBar(offsetSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
        tintSeekBar(eraseSizeSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
        tintSeekBar(autoErasePortionSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        resetMagicThreshold();
    }

    /**
     * Recolours a seek bar's progress, secondary progress, background and thumb with SRC_ATOP,
     * which keeps each drawable's shape and alpha and replaces its colour.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void tintSeekBar(SeekBar seekBar, int progressTintColor, int thumbTintColor, int backgroundTintColor) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        // The cast requires the progress drawable to be a LayerDrawable holding progress,
        // secondaryProgress and background layers; otherwise this throws.
        LayerDrawable ld = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progress = ld.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryProgress = ld.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = ld.findDrawableByLayerId(android.R.id.background);
        Drawable thumb = seekBar.getThumb();
        progress.setColorFilter(progressTintColor, mode);
        // The secondary progress layer takes the thumb colour, not a colour of its own.
        secondaryProgress.setColorFilter(thumbTintColor, mode);
        background.setColorFilter(backgroundTintColor, mode);
        thumb.setColorFilter(thumbTintColor, mode);
        ld.setDrawableByLayerId(android.R.id.progress, progress);
        ld.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgress);
        ld.setDrawableByLayerId(android.R.id.background, background);
    }

    public void notifySetupDone() {
    }

    /**
     * Computes density-based sizes, then defers image scaling and editor creation to a Runnable on
     * mainLayout, so the work runs on the UI thread after the current layout pass.
     */
    private void loadBitmapAndSetup() {
        density = getResources().getDisplayMetrics().density;
        // At density 2.0 this gives eraseSizePx 220 and offsetPx 120; the int cast truncates any
        // fraction.
        eraseSizePx = (int) (110 * density);
        offsetPx = (int) (60 * density);
        Log.e("TAG", "bottom bar height:==>" + bottomLayout.getLayoutParams().height);
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                screenWidth = getResources().getDisplayMetrics().widthPixels;
                viewHeight = layoutHeight;

                // The image height at the width reported by ScreenUtils, capped by layoutHeight.
                // Example: width 1080, bitmap 2000x1500 gives 1080*1500/2000 = 810, which fits
                // under a layout height of 1200.
                int newHeight = ((ScreenUtils.getScreenWidth() * bitmap.getHeight()) / bitmap.getWidth());
                // A tall image is limited instead: for a 1000x2000 bitmap the height would be
                // 2160, so displayHeight becomes the layout height of 1200.
                if (newHeight <= layoutHeight) {
                    ImageData.displayHeight = newHeight;
                } else {
                    ImageData.displayHeight = layoutHeight;
                }
                // The width is derived back from the chosen height to keep the aspect ratio,
                // rounded up: 1200*1000/2000 = 600, and 810*2000/1500 = 1080.
                scaledWidth = (int) Math.ceil((float) ImageData.displayHeight * (float) bitmap.getWidth() / (float) bitmap.getHeight());
                // The final false argument turns off filtering during scaling; the scaled copy
                // replaces the field and is what the editor edits.
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, ImageData.displayHeight, false);
                // The editor gets the scaled image and its size along with the full view area,
                // sized screenWidth by viewHeight and centred in mainLayout.
                imageEditor = new EraserView(ImageEffectActivity.this, bitmap, scaledWidth, ImageData.displayHeight, screenWidth, viewHeight);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, viewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageEditor.setLayoutParams(params);
                mainLayout.addView(imageEditor);
                // These starting values are overwritten by setupTabs, which sets mode 0 and the
                // offset bar's circle space.
                imageEditor.setMode(EraserView.MODE_MAGIC);
                imageEditor.setCircleSpace(20);
                setupTabs();

            }
        });
    }

    /**
     * Enables and fully shows undo only while the editor reports undo history; otherwise it
     * disables the button and dims it to 0.3.
     */
    public void updateUndoButton() {
        if (imageEditor.canUndo()) {
            Log.e("TAG", "updateUndoButton if");
            undoButton.setEnabled(true);
            undoButton.setAlpha(1f);
        } else {
            Log.e("TAG", "updateUndoButton else");
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.3f);
        }
    }

    /**
     * Same rule as updateUndoButton, for redo history.
     */
    public void updateRedoButton() {
        if (imageEditor.canRedo()) {
            Log.e("TAG", "updateRedoButton if");
            redoButton.setEnabled(true);
            redoButton.setAlpha(1f);
        } else {
            Log.e("TAG", "updateRedoButton else");
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.3f);
        }
    }
    
    /**
     * Moves the portion bar to 0 and also sets the editor threshold to 0 directly, so the editor
     * ends at zero whether or not the bar reports a change.
     */
    public void resetMagicThreshold() {
        autoErasePortionSeekBar.setProgress(0);
        imageEditor.setMagicThreshold(0);
    }
    /**
     * Shows the ad when it is loaded; otherwise starts a new load only when none is already in
     * progress.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            adRequest = new AdLoadRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Replaces adRequest with a new request and starts loading, whatever the ad's current state.
     */
    private void loadAdRequest() {
        adRequest = new AdLoadRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Log.d("appp load", "loading 1");
    }

}
