/*
 * Builds a photo-mosaic editing screen. The paths in Const.horizontalList become 200x200
 * thumbnails, which are tiled at random into a 1000x1000 bitmap set as the background of
 * imageContainerLayout, and the first path is shown as the semi-transparent mainImage.
 * loadThumbnails must fill thumbnails before buildMosaic reads it, and cropCenter sizes each tile
 * from sizeProgress. The size bar sets tilesPerSide and tilePitch and reruns both steps through
 * GeneratingMosaic. Asset stickers and text stickers are added as views; text arrives through the
 * "sendfont" broadcast via shared Const fields. Save writes imageLayout's drawing cache to a PNG
 * and registers it with MediaStore.
 */
package com.example.pc2.mosaiccollage.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.pc2.mosaiccollage.R;
import com.example.pc2.mosaiccollage.library.StickerView;
import com.example.pc2.mosaiccollage.newlib.com.xiaopo.flying.sticker.Sticker;
import com.example.pc2.mosaiccollage.utils.CDialog;
import com.example.pc2.mosaiccollage.utils.Const;
import com.example.pc2.mosaiccollage.utils.TextDraw;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the click listener for the nine views registered in findViews, so onClick switches on
 * the view id. The nested adapters and listeners reach the same fields through the enclosing
 * instance.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView img_opacity, img_pick, img_size, img_sticker, img_text, mainImage, save;
    RelativeLayout parent_rel,imageLayout;
    LinearLayout seekbarLayoutMain, seekbarLayoutSize;
    RelativeLayout seekbarlayoutStick;
    SeekBar seekbar, seekbarSize;
    RecyclerView stickerRecyclerview, categoryRecyclerView;
    RelativeLayout imageContainerLayout, seekbarLayout;
    /**
     * Unselected category icons. Position i here, in stick_selected and in stickercategory (the
     * asset folders under "symbol") all refer to the same category. StickerCategory.getItemCount
     * returns this array's length, 7.
     */
    private static int[] stick = {R.drawable.ic_sticker, R.drawable.ic_couple, R.drawable.ic_dot, R.drawable.ic_extra, R.drawable.ic_feathers, R.drawable.ic_heart, R.drawable.ic_stroke};
    /**
     * Highlighted variants, shown by StickerCategory at the position equal to select. They must
     * have the same length and order as stick, or a bind would index past the end.
     */
    private static int[] stick_selected = {R.drawable.ic_sticker_selected, R.drawable.ic_couple_selected, R.drawable.ic_dot_selected, R.drawable.ic_extra_selected, R.drawable.ic_feathers_selected, R.drawable.ic_heart_selected, R.drawable.ic_stroke_selected};
    Animation slide_down;
    Animation slide_up;
    DisplayMetrics displayMetrics;
    /**
     * Static and overwritten in each onCreate from the window's display metrics, so they hold what
     * the most recently created instance measured.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * The asset sticker that setCurrentEdit or onEdit last made current. It is static, so it stays
     * set across instances of this activity. The tap handlers in onClick and StickerCategory only
     * turn its edit mode off, and they check it for null first.
     */
    public static StickerView mCurrentView;
    StickerCategory categoryAdapter;
    RelativeLayout stickerAdapterLayout;
    InterstitialAd iad;
    /**
     * Snapshot of the picked paths taken in onCreate. loadThumbnails decodes exactly these paths,
     * and the array's length bounds the random tile index in buildMosaic.
     */
    String[] stringarray;
    /**
     * tilesPerSide is the number of tiles per mosaic side, and tilePitch is the pixel pitch of each
     * tile in the 1000px mosaic.
     */
    public int tilesPerSide;
    public int tilePitch;
    /**
     * Names of the subfolders of the "symbol" asset folder, listed again on each sticker-button
     * tap. Position i must line up with stick[i] and stick_selected[i].
     */
    String[] stickercategory;
    /**
     * Request code for the gallery pick; onActivityResult matches on it.
     */
    final int galarycode = 1;
    String picturePath;
    AdView adView;
    /**
     * Replaced in onCreate by Const.horizontalList itself, so this field and Const share one list
     * object.
     */
    ArrayList<String> pickedPaths = new ArrayList<>();
    /**
     * Opacity of mainImage from 0 to 1, set by the opacity bar as progress / 255. The size-panel
     * toggle applies it again.
     */
    float alpha = 0.5f;
    /**
     * Size bar position plus 5. cropCenter reads it to size each tile, and the size bar's stop
     * handler reads it to derive tilesPerSide.
     */
    int sizeProgress = 0;
    /**
     * Holds the thumbnails in stringarray order and grows by one batch on each loadThumbnails call.
     */
    ArrayList<Bitmap> thumbnails;
    /**
     * A single view that holds every text sticker. Each TextDraw added to it is given, as id, its
     * index in textDrawArrayList.
     */
    com.example.pc2.mosaiccollage.newlib.com.xiaopo.flying.sticker.StickerView textSticker;

    /**
     * Each asset sticker placed through StickerAdapter is appended here and to mViews, in the same
     * order.
     */
    ArrayList<StickerView> stickerarray = new ArrayList<StickerView>();
    ArrayList<View> mViews = new ArrayList<View>();
    /**
     * Position of the highlighted category in StickerCategory. It starts at 0, the first icon.
     */
    int select = 0;
    boolean saveImage = false;
    /**
     * Text drawings indexed by the id passed to setDrawable. The list is static, so it is shared
     * by every instance of this activity, and nothing in this class clears it.
     */
    static ArrayList<TextDraw> textDrawArrayList = new ArrayList<>();

    /**
     * Sets up the ads, views, screen size and both seek bars, shows the first picked image,
     * schedules the first mosaic build and registers the text receiver. Const.horizontalList must
     * hold at least one path, because get(0) is read without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_image_editing);
        // The interstitial is requested at creation, so it may already be loaded when save is
        // tapped; the save branch shows it only if isLoaded returns true.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_full));
        iad.loadAd(new AdRequest.Builder().build());

        adView = findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().build());

        // On load the banner is made visible and the sticker panel gets 50dp top and 100dp bottom
        // margins. On failure the banner is set to GONE, so it takes no space in the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                if (stickerAdapterLayout != null) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) stickerAdapterLayout.getLayoutParams();
                    param.setMargins(0, Const.dpToPx(50), 0, Const.dpToPx(100));
                    stickerAdapterLayout.setLayoutParams(param);
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });
        // findViews must run before anything below touches a view; mainImage and seekbarSize are
        // used right after it.
        findViews();

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        pickedPaths = Const.horizontalList;
        ImageSize targetSize = new ImageSize(500, 500);
        Bitmap bmp = ImageLoader.getInstance()
                .loadImageSync("file://" + pickedPaths.get(0), targetSize);
        mainImage.setImageBitmap(bmp);
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Starts at alpha 0.5, the field's initial value, because the opacity bar's listener has
        // not fired yet.
        mainImage.setAlpha(alpha);
        // The size bar runs 0..50; see its listener for how this maps to sizeProgress and the tile
        // count.
        seekbarSize.setMax(50);
        seekbarSize.setProgress(25);

        // toArray copies the paths into a new array, so later changes to the shared list do not
        // change stringarray.
        stringarray = pickedPaths.toArray(new String[pickedPaths.size()]);
        // Starts empty; the delayed Handler below fills it before the first mosaic is drawn.
        thumbnails = new ArrayList<>();

        tilesPerSide = 10;
        tilePitch = 100;


        // Shown here and hidden by the delayed task below once both build steps return.
        CDialog.showLoading(this);
        // The thumbnails and the first mosaic are built 2.5 s after onCreate, on the main thread,
        // while the loading dialog is up. This uses the initial tilesPerSide 10 and tilePitch 100.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadThumbnails();
                    buildMosaic();
                    CDialog.hideLoading();
                } catch (Exception e) {
                }
            }
        }, 2500);

        // Opacity bar 0..255. setProgress(125) runs before the listener is attached, so alpha
        // stays 0.5 until the bar is moved; a progress of 125 would give 0.49.
        seekbar.setMax(255);
        seekbar.setProgress(125);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Logs the value from before the update on the next line.
                Log.d("imageAlpha", "..." + alpha);
                alpha = progress / 255f;

                mainImage.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The size bar runs 0..50, so sizeProgress runs 5..55. The setProgress(25) in
                // onCreate happens before this listener is attached, so sizeProgress stays 0 until
                // the user first moves the bar.
                sizeProgress = progress + 5;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sets the tiles per side from sizeProgress, then the pitch so that tilesPerSide
                // tiles span the 1000px mosaic. sizeProgress 5 gives tilesPerSide 5 and tilePitch
                // 200. sizeProgress 30 gives 11 and 90, using 990px. sizeProgress 55 gives 17 and
                // 58.
                tilesPerSide = (sizeProgress / 4) + 4;
                tilePitch = (1000 / tilesPerSide);
                // Starts a new task on each release of the bar. Each run decodes every path again
                // before drawing (see loadThumbnails).
                new GeneratingMosaic().execute();

                Log.d("Progress...", "cval: " + tilesPerSide + "dval: " + tilePitch + "Progress: " + sizeProgress);
            }
        });

        // Registered once, so that the text editor's broadcast, sent while this activity is in
        // the background, is taken in once; unregistered in onDestroy.
        IntentFilter fontfilter = new IntentFilter();
        fontfilter.addAction("sendfont");
        registerReceiver(fontReceiver, fontfilter);
    }

    /**
     * Binds every view field, makes this activity the click listener for the toolbar buttons and
     * the three background views, and loads the two slide animations. onCreate calls it before any
     * view is used.
     */
    private void findViews() {
        img_opacity = findViewById(R.id.img_opacity);
        img_pick = findViewById(R.id.img_pick);
        img_size = findViewById(R.id.img_size);
        img_sticker = findViewById(R.id.img_sticker);
        img_text = findViewById(R.id.img_text);
        mainImage = findViewById(R.id.mainImage);
        imageLayout = findViewById(R.id.imageLayout);
        seekbarLayoutMain = findViewById(R.id.seekbarLay);
        seekbarLayoutSize = findViewById(R.id.seekbarLaySize);
        seekbarlayoutStick = findViewById(R.id.seekbarlayout);
        stickerAdapterLayout = findViewById(R.id.stickerAdapterLayout);
        seekbar = findViewById(R.id.seekbar);
        seekbarSize = findViewById(R.id.seekbarSize);
        stickerRecyclerview = findViewById(R.id.stickerRecyclerview);
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        imageContainerLayout = findViewById(R.id.imageFitlayout);
        seekbarLayout = findViewById(R.id.seekbarlayoutforText);
        save = findViewById(R.id.save);
        parent_rel = findViewById(R.id.parent_rel);
        textSticker = findViewById(R.id.str);

        img_opacity.setOnClickListener(this);
        img_pick.setOnClickListener(this);
        img_size.setOnClickListener(this);
        img_sticker.setOnClickListener(this);
        img_text.setOnClickListener(this);
        imageContainerLayout.setOnClickListener(this);
        mainImage.setOnClickListener(this);
        save.setOnClickListener(this);
        parent_rel.setOnClickListener(this);


        // Loaded once and shared by all panels: slide_up plays when a panel opens and slide_down
        // when it closes.
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);


    }

    /**
     * Every branch first calls removeAllline on textSticker and redraws it. It then hides the text
     * opacity panel and, where one is set, turns off edit mode on mCurrentView. Opening any tool
     * therefore clears the editing state left by the others.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Taps on the background, the image container and mainImage all do the same thing:
            // each visible panel closes with slide_down and sticker edit mode ends.
            case R.id.parent_rel:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                    seekbarLayout.startAnimation(slide_down);
                }
                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                    seekbarlayoutStick.startAnimation(slide_down);
                }
                if (seekbarLayoutMain.getVisibility() == View.VISIBLE) {
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);
                    seekbarLayoutMain.startAnimation(slide_down);
                }
                if (seekbarLayoutSize.getVisibility() == View.VISIBLE) {
                    seekbarLayoutSize.setVisibility(View.INVISIBLE);
                    seekbarLayoutSize.startAnimation(slide_down);
                }

                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }

                break;
            case R.id.imageFitlayout:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);

                    seekbarLayout.startAnimation(slide_down);

                }
                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                    seekbarlayoutStick.startAnimation(slide_down);
                }
                if (seekbarLayoutMain.getVisibility() == View.VISIBLE) {
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);
                    seekbarLayoutMain.startAnimation(slide_down);
                }
                if (seekbarLayoutSize.getVisibility() == View.VISIBLE) {
                    seekbarLayoutSize.setVisibility(View.INVISIBLE);
                    seekbarLayoutSize.startAnimation(slide_down);
                }

                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }

                break;
            case R.id.mainImage:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);

                    seekbarLayout.startAnimation(slide_down);

                }
                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                    seekbarlayoutStick.startAnimation(slide_down);
                }
                if (seekbarLayoutMain.getVisibility() == View.VISIBLE) {
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);
                    seekbarLayoutMain.startAnimation(slide_down);
                }
                if (seekbarLayoutSize.getVisibility() == View.VISIBLE) {
                    seekbarLayoutSize.setVisibility(View.INVISIBLE);
                    seekbarLayoutSize.startAnimation(slide_down);
                }

                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                break;
            // Hides every panel without animation, then opens the system image picker. The chosen
            // image arrives in onActivityResult under galarycode.
            case R.id.img_pick:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);

                }
                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                seekbarLayoutMain.setVisibility(View.INVISIBLE);
                seekbarLayoutSize.setVisibility(View.INVISIBLE);
                categoryRecyclerView.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, galarycode);
                break;
            // Hides the other panels, then toggles the opacity panel: if it is INVISIBLE it opens
            // with slide_up, and any other state closes it with slide_down.
            case R.id.img_opacity:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);

                }
                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }

                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                seekbarLayoutSize.setVisibility(View.INVISIBLE);
                categoryRecyclerView.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);
                if (seekbarLayoutMain.getVisibility() == View.INVISIBLE) {
                    seekbarLayoutMain.startAnimation(slide_up);
                    seekbarLayoutMain.setVisibility(View.VISIBLE);
                } else {
                    seekbarLayoutMain.startAnimation(slide_down);
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);
                }

                break;
            // Same toggle for the size panel. mainImage's alpha is applied again from the stored
            // field, and the remaining panels are hidden.
            case R.id.img_size:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);

                }
                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }

                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                if (seekbarLayoutSize.getVisibility() == View.INVISIBLE) {
                    seekbarLayoutSize.setVisibility(View.VISIBLE);
                    seekbarLayoutSize.startAnimation(slide_up);
                } else {
                    seekbarLayoutSize.setVisibility(View.INVISIBLE);
                    seekbarLayoutSize.startAnimation(slide_down);
                }

                mainImage.setAlpha(alpha);
                seekbarLayoutMain.setVisibility(View.INVISIBLE);
                categoryRecyclerView.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);
                break;
            // Toggles the category strip and the sticker grid together. Both adapters are then
            // rebuilt on every tap, including the tap that closes them.
            case R.id.img_sticker:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);

                }
                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                seekbarLayoutMain.setVisibility(View.INVISIBLE);
                seekbarLayoutSize.setVisibility(View.INVISIBLE);
                if (categoryRecyclerView.getVisibility() == View.INVISIBLE) {
                    categoryRecyclerView.startAnimation(slide_up);
                    stickerAdapterLayout.startAnimation(slide_up);

                    categoryRecyclerView.setVisibility(View.VISIBLE);
                    stickerAdapterLayout.setVisibility(View.VISIBLE);
                } else {
                    categoryRecyclerView.startAnimation(slide_down);
                    stickerAdapterLayout.startAnimation(slide_down);

                    categoryRecyclerView.setVisibility(View.INVISIBLE);
                    stickerAdapterLayout.setVisibility(View.INVISIBLE);
                }
                try {
                    // Each entry under the "symbol" asset folder is treated as one category
                    // folder. Its position must match the icon arrays stick and stick_selected.
                    stickercategory = getAssets().list("symbol");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                categoryRecyclerView.setHasFixedSize(true);
                LinearLayoutManager ll = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                categoryRecyclerView.setLayoutManager(ll);
                categoryAdapter = new StickerCategory();
                categoryRecyclerView.setAdapter(categoryAdapter);
                String[] st = null;
                try {
                    // The grid opens on the first folder. If the listing throws, the empty catch
                    // leaves st null.
                    st = getAssets().list("symbol/" + stickercategory[0]);

                } catch (Exception e) {
                }

                // Four columns, matching cellWidth = screenWidth / 4 in StickerAdapter.
                GridLayoutManager glm = new GridLayoutManager(getApplicationContext(), 4);
                glm.setOrientation(GridLayoutManager.VERTICAL);

                stickerRecyclerview.setLayoutManager(glm);
                stickerRecyclerview.setAdapter(new StickerAdapter(stickercategory[0], st));

                break;
            case R.id.img_text:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);

                }
                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }
                seekbarLayoutSize.setVisibility(View.INVISIBLE);
                seekbarLayoutMain.setVisibility(View.INVISIBLE);
                categoryRecyclerView.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);
                // Started with startActivity, not for a result, so the edited text reaches this
                // activity only through the "sendfont" broadcast that fontReceiver handles.
                Intent intent = new Intent(getApplicationContext(), TextEditActivityNew.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.save:
                saveImage = true;
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);

                }
                if(mCurrentView!=null){
                    mCurrentView.setInEdit(false);
                }

                // With a loaded interstitial, the save waits until the ad is closed; otherwise
                // saveOperation starts at once.
                if (iad.isLoaded()) {
                    iad.show();
                } else {
                    saveOperation();
                }

                // Set on each save tap, right after show. onAdClosed calls saveOperation, so
                // closing the ad starts the save that was deferred above.
                iad.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();


                    }

                    @Override
                    public void onAdClosed() {
                        saveOperation();
                    }
                });


        }
    }

    /**
     * Shows the loading dialog. After 2500 ms on the main thread it captures imageLayout,
     * including the sticker views added to it, into a PNG in an app-named folder on external
     * storage. It then registers the file with MediaStore and opens the saved-image viewer with
     * its path.
     */
    private void saveOperation() {
        CDialog.showLoading(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name));
                    if (!file.exists()) {
                        // mkdirs also creates any missing parent folders; an existing folder is
                        // left as it is.
                        file.mkdirs();
                    }
                    // Turning the cache off drops any bitmap cached earlier, so the capture below
                    // reflects the layout as it is now, after onClick has turned edit mode off.
                    imageLayout.setDrawingCacheEnabled(false);
                    imageLayout.setDrawingCacheEnabled(true);

                    imageLayout.buildDrawingCache();
                    Bitmap bmap = imageLayout.getDrawingCache();
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
                    // The millisecond timestamp gives each save a new name of the form Img<current
                    // time in ms>.png, so earlier saves are never overwritten.
                    File f = new File(root + "/", "Img" + System.currentTimeMillis() + ".png");
                    try (FileOutputStream fos = new FileOutputStream(f)) {
                        // PNG is lossless, so the quality argument 100 does not change the output.
                        bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        // Runs only after compress returns without throwing. If an exception is
                        // thrown it is logged under SAVE_IMAGE, and the toast and viewer are
                        // skipped.
                        ImageEditingActivity.addImageToGallery(f.getAbsolutePath(), getApplicationContext());
                        Log.d("Image", "Saved....");
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();

                        // The viewer opens only on a saved file.
                        Intent intent = new Intent(getApplicationContext(), Saveimageview.class);
                        intent.putExtra("path", f.getAbsolutePath());
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("SAVE_IMAGE", e.getMessage(), e);
                    }

                    // Outside the inner try, so the dialog is hidden whether or not the write
                    // succeeded.
                    CDialog.hideLoading();
                } catch (Exception e) {
                }
            }

        }, 2500);


    }

    /**
     * Inserts a row into the external images table. Its DATA column points at the file, DATE_TAKEN
     * is the current time and the MIME type is PNG; this code never reads the file itself. It is
     * static and needs only a Context.
     */
    public static void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back first closes the sticker panel if it is open. Other panels are not checked, so in any
     * other state back finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (categoryRecyclerView.getVisibility() == View.VISIBLE) {
            categoryRecyclerView.startAnimation(slide_down);
            stickerAdapterLayout.startAnimation(slide_down);

            categoryRecyclerView.setVisibility(View.INVISIBLE);
            stickerAdapterLayout.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Runs on each "sendfont" broadcast but acts only when Const.fromtext is true. It calls
     * removeCurrentSticker, adds a new TextDraw built from Const.textstring and installs a fresh
     * listener on textSticker.
     */
    BroadcastReceiver fontReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Const.fromtext) {
                textSticker.removeCurrentSticker();
                TextDraw textDraw = new TextDraw();

                textDraw.setText(Const.textstring);
                // The id is the list size before the add, so it equals the new drawing's index.
                // For example, with two drawings stored, the new one gets id 2 and lands at index
                // 2. Ontap relies on this to find the drawing from view.getid().
                textSticker.setDrawable(textDraw, Const.textstring, textDrawArrayList.size());
                textDrawArrayList.add(textDraw);

                // Replaces the previous listener on each broadcast. Every callback reads shared
                // fields rather than values captured here, so each replacement behaves the same.
                textSticker.setOnStickerOperationListener(new com.example.pc2.mosaiccollage.newlib.com.xiaopo.flying.sticker.StickerView.OnStickerOperationListener() {
                    @Override
                    public void onStickerClicked(Sticker view) {
                    }

                    @Override
                    public void onStickerDeleted(Sticker view) {
                        // Deleting a text sticker closes its opacity panel.
                        if (seekbarLayout.getVisibility() == View.VISIBLE) {
                            seekbarLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onStickerDragFinished(Sticker view) {
                    }

                    @Override
                    public void onStickerZoomFinished(Sticker view) {
                    }

                    @Override
                    public void onStickerFlipped(Sticker view) {

                    }

                    @Override
                    public void onStickerDoubleTapped(Sticker view) {

                    }

                    @Override
                    public void removeline() {
                    }

                    // Rebuilds the text opacity panel from scratch on each tap. It clears
                    // seekbarLayout, then adds a row with an opacity label and a 0..255 bar tied
                    // to the tapped sticker's drawing.
                    @Override
                    public void Ontap(final Sticker view) {

                        seekbarLayout.removeAllViews();
                        seekbarLayout.invalidate();
                        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        linearLayout.setLayoutParams(params);
                        linearLayout.setGravity(Gravity.CENTER);
                        TextView opacitytext = new TextView(getApplicationContext());
                        LinearLayout.LayoutParams textparm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        opacitytext.setGravity(Gravity.CENTER);
                        opacitytext.setText(R.string.opacity);
                        opacitytext.setTextColor(Color.WHITE);
                        textparm.leftMargin = Const.dpToPx(10);
                        opacitytext.setLayoutParams(textparm);
                        linearLayout.addView(opacitytext);
                        SeekBar allopacityseekbar = new SeekBar(getApplicationContext());
                        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        // The custom progress drawable is applied only on API 23 (M) and above;
                        // older versions keep the default bar.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            allopacityseekbar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                        }
                        allopacityseekbar.setLayoutParams(parm);
                        allopacityseekbar.setMax(255);
                        // Finds the drawing whose index equals the sticker's id and starts the bar
                        // at its alpha. If the id matches no index, the bar stays at 0.
                        for (int i = 0; i < textDrawArrayList.size(); i++) {
                            if (i == view.getid()) {
                                allopacityseekbar.setProgress(textDrawArrayList.get(i).getAlpha());
                            }
                        }

                        allopacityseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Only the drawing at the sticker's id changes. textSticker is
                                // then invalidated, so the new alpha is drawn at once.
                                for (int i = 0; i < textDrawArrayList.size(); i++) {
                                    if (i == view.getid()) {
                                        textDrawArrayList.get(i).setAlpha(progress);
                                    }
                                }
                                textSticker.invalidate();
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        linearLayout.addView(allopacityseekbar);
                        seekbarLayout.addView(linearLayout);
                        seekbarLayout.setVisibility(View.VISIBLE);
                        seekbarLayout.invalidate();
                    }

                    @Override
                    public void onDoubletap(Sticker view) {
                        // Only stickers that return text reopen the editor. Const.booleantext and
                        // Const.textstring carry that text to it, and the result comes back
                        // through this receiver again.
                        if (view.gettext() != null) {
                            Const.booleantext = true;
                            Const.textstring = view.gettext();
                            Intent intent = new Intent(getApplicationContext(), TextEditActivityNew.class);
                            startActivity(intent);
                        }
                    }
                });
                // Clears the four shared style flags after each text is placed.
                Const.bold = false;
                Const.italic = false;
                Const.underline = false;
                Const.shadow = false;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is registered in onCreate. Nulling it here keeps a second onDestroy from
        // unregistering it again.
        if (fontReceiver != null) {
            unregisterReceiver(fontReceiver);
            fontReceiver = null;
        }
    }

    /**
     * Resolves the picked content URI to a file path through the DATA column, then shows that file
     * in mainImage at about 500x500. Only mainImage changes: the mosaic and stringarray still come
     * from the original picked set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case galarycode:
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    assert cursor != null;
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);

                    ImageSize targetSize = new ImageSize(500, 500);
                    Bitmap bmp = ImageLoader.getInstance()
                            .loadImageSync("file://" + picturePath, targetSize);
                    mainImage.setImageBitmap(bmp);

                    cursor.close();
                }
        }

    }

    /**
     * Horizontal strip of category icons. Position i shows stick_selected[i] when it equals select
     * and stick[i] otherwise. Tapping it loads folder stickercategory[i] into the grid.
     */
    class StickerCategory extends RecyclerView.Adapter<StickerCategory.ItemRowHolder> {

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_icon_layout, null);
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRowHolder itemRowHolder, final int i) {

            if (select == i) {
                itemRowHolder.img.setImageResource(stick_selected[i]);
            } else {
                itemRowHolder.img.setImageResource(stick[i]);
            }
            itemRowHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the tapped position and rebinding every item moves the highlight, so
                    // exactly one icon shows its selected variant.
                    select = i;
                    notifyDataSetChanged();
                    stickerAdapterLayout.setVisibility(View.VISIBLE);
                    if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                        seekbarlayoutStick.setVisibility(View.INVISIBLE);
                    }
                    if(mCurrentView!=null){
                        mCurrentView.setInEdit(false);
                    }
                    // If there are fewer asset folders than icons, stickercategory[i] throws. The
                    // empty catch takes the exception and the grid keeps its previous adapter.
                    try {
                        if (stickerRecyclerview.getVisibility() == View.INVISIBLE) {
                            stickerRecyclerview.setVisibility(View.VISIBLE);
                        }
                        String[] st = getAssets().list("symbol/" + stickercategory[i]);
                        stickerRecyclerview.setAdapter(new StickerAdapter(stickercategory[i], st));
                    } catch (Exception e) {
                    }

                }
            });
        }

        @Override
        public int getItemCount() {

            // The count comes from the icon array, not from the number of asset folders.
            return stick.length;
        }

        class ItemRowHolder extends RecyclerView.ViewHolder {
            ImageView img;

            ItemRowHolder(View view) {
                super(view);

                img = view.findViewById(R.id.recycleImage);
            }
        }
    }

    /**
     * Grid of the files in one asset folder. Each cell shows the decoded image. A tap places a new
     * StickerView with that image over imageLayout and makes it the current sticker.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
        String[] path;
        String foldername;

        StickerAdapter(String foldername, String[] path) {
            this.path = path;
            this.foldername = foldername;
        }

        @Override
        public StickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stickeradapter, parent, false);

            return new StickerAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final StickerAdapter.MyViewHolder holder, final int position) {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int screenWidth = displaymetrics.widthPixels;
            int screenheight = displaymetrics.heightPixels;

            int cellWidth = screenWidth / 4;
            // Integer division: on a 1080x1920 screen, 1920 / 1080 is 1, so each cell is 270x270.
            // A height-to-width ratio of 2 or more doubles the cell height.
            int cellheight = (screenheight / screenWidth) * cellWidth;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellheight);
            holder.relativeLayout.setLayoutParams(params);

            // Decodes the asset synchronously on every bind, so a scrolled-back cell decodes its
            // image again.
            holder.imageView.setImageBitmap(getbitmapfromsticker(getApplicationContext(), "symbol/" + foldername + "/" + path[position]));
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Closes the panels before the sticker is placed.
                    stickerAdapterLayout.setVisibility(View.INVISIBLE);
                    stickerAdapterLayout.startAnimation(slide_down);
                    categoryRecyclerView.setVisibility(View.INVISIBLE);
                    categoryRecyclerView.startAnimation(slide_down);
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);


                    // A new view for each tap, with its own decode of the same asset, so stickers
                    // never share a bitmap.
                    final StickerView stickerView = new StickerView(getApplicationContext());

                    stickerView.setContainer(imageLayout);
                    stickerView.setBitmap(getbitmapfromsticker(getApplicationContext(), "symbol/" + foldername + "/" + path[position]));

                    stickerView.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            mViews.remove(mCurrentView);
                            // Takes this sticker out of the container and redraws it; the sticker
                            // opacity panel closes if it is open.
                            imageLayout.removeView(stickerView);
                            imageLayout.invalidate();
                            imageLayout.requestLayout();
                            imageLayout.postInvalidate();
                            if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                                seekbarlayoutStick.setVisibility(View.INVISIBLE);
                            }

                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            // mCurrentView is set by setCurrentEdit when a sticker is added, so it
                            // is non-null here. The tapped sticker comes to the front, the
                            // previous one leaves edit mode and the tapped one takes it.
                            stickerView.bringToFront();
                            mCurrentView.setInEdit(false);
                            mCurrentView = stickerView;
                            mCurrentView.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {

                            if (seekbarlayoutStick.getVisibility() == View.INVISIBLE) {
                                seekbarlayoutStick.setVisibility(View.VISIBLE);
                            }
                            seekbarlayoutStick.removeAllViews();
                            seekbarlayoutStick.invalidate();
                            Button button = new Button(getApplicationContext());
                            button.setBackgroundColor(Color.TRANSPARENT);

                            RelativeLayout rel = new RelativeLayout(getApplicationContext());
                            RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                            button.setLayoutParams(fillParams);
                            rel.setBackgroundColor(Color.TRANSPARENT);
                            rel.addView(button);

                            seekbarlayoutStick.addView(rel);
                            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            linearLayout.setLayoutParams(params);
                            linearLayout.setGravity(Gravity.CENTER);
                            TextView opacitytext = new TextView(getApplicationContext());
                            opacitytext.setTextColor(Color.WHITE);
                            LinearLayout.LayoutParams opacityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                            opacityparams.leftMargin = (int) Const.convertDpToPixel(10, getApplicationContext());
                            opacitytext.setLayoutParams(opacityparams);
                            opacitytext.setGravity(Gravity.CENTER);
                            opacitytext.setText(R.string.opacity);
                            linearLayout.addView(opacitytext);


                            SeekBar allopacityseekbar = new SeekBar(getApplicationContext());
                            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            allopacityseekbar.setLayoutParams(parm);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                allopacityseekbar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                            }
                            allopacityseekbar.setMax(255);
                            // Starts at the sticker's stored alpha, so reopening the panel shows
                            // the last value set.
                            allopacityseekbar.setProgress(stickerView.getBitmapAlpha());
                            allopacityseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // Changes only this sticker: stickerView is the view captured
                                    // when this sticker was created.
                                    stickerView.setBitmapAlpha(progress);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            linearLayout.addView(allopacityseekbar);
                            seekbarlayoutStick.addView(linearLayout);
                        }

                        @Override
                        public void onDoubletap(StickerView view) {

                        }

                        @Override
                        public void onmove(StickerView stickerView) {

                        }
                    });
                    // Every sticker view fills imageLayout and is centred in it.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    stickerView.setLayoutParams(lp);
                    imageLayout.addView(stickerView);


                    mViews.add(stickerView);
                    stickerarray.add(stickerView);
                    imageLayout.invalidate();

                    imageLayout.requestLayout();
                    imageLayout.postInvalidate();

                    // Makes this sticker mCurrentView and ends edit mode on the previous one.
                    setCurrentEdit(stickerView);
                    stickerRecyclerview.setVisibility(View.VISIBLE);
                }
            });
        }


        @Override
        public int getItemCount() {
            return path.length;
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            RelativeLayout relativeLayout;

            MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.categoryimg22);
                relativeLayout = view.findViewById(R.id.rel);

            }
        }
    }

    public static Bitmap getbitmapfromsticker(Context context, String path) {
        InputStream inStream = null;
        Bitmap bitmap = null;
        try {
            inStream = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(inStream);
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The previous current sticker leaves edit mode and the given one becomes current. The new
     * sticker's edit mode is also set off, so it starts unselected until onEdit turns it on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(false);
    }

    /**
     * Builds the 1000x1000 mosaic from randomly chosen thumbnails and sets it as the background of
     * imageContainerLayout. loadThumbnails must have filled thumbnails first.
     */
    private void buildMosaic() {
        try {
            // 1000 x 1000 pixels at 4 bytes each is 4,000,000 bytes, allocated anew on every
            // build.
            final Bitmap mosaic = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
            // A new Random on each build, so every rebuild places thumbnails in a new order; the
            // same thumbnail can fill several tiles.
            Random random = new Random();

            Canvas canvas = new Canvas(mosaic);

            // Draws tilesPerSide rows by tilesPerSide columns, placing each tile at tilePitch
            // steps. With the defaults tilesPerSide 10 and tilePitch 100 the tiles exactly cover
            // the 1000x1000 bitmap. A tile from cropCenter can be wider than tilePitch, and then
            // each tile is drawn over the edge of the one before it. For example, sizeProgress 30
            // gives 100px tiles at a 90px pitch.
            for (int i = 0; i < tilesPerSide; i++) {
                for (int j = 0; j < tilesPerSide; j++) {
                    // The random index is bounded by stringarray.length, so only the first
                    // stringarray.length entries of thumbnails are ever drawn, however many
                    // loadThumbnails appended afterwards.
                    canvas.drawBitmap(cropCenter(thumbnails.get(random.nextInt(stringarray.length))), tilePitch * j, tilePitch * i, null);
                }
            }
            // GeneratingMosaic builds the mosaic off the main thread; the view is set on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When buildMosaic runs from onCreate's Handler, this is already the UI
                    // thread, and runOnUiThread runs the block at once.
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), mosaic));
                }
            });
        } catch (Exception e) {
            // Any failure is printed and leaves the previous background in place.
            e.printStackTrace();
        }

    }

    /**
     * Decodes every path in stringarray into a 200x200 center-cropped thumbnail and appends it to
     * thumbnails in the same order.
     */
    private void loadThumbnails() {


        // Iterates the stringarray snapshot, not the live shared list.
        for (String path : stringarray) {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds the decode returns no bitmap and only fills outWidth and
            // outHeight, so the size is known without loading any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int inSampleSize = 1;

            // Halve the size until both sides fit into 200px to pick the sample size
            while (outWidth > 200 || outHeight > 200) {

                double thumbnailRatio = 0.5;
                outWidth *= thumbnailRatio;
                outHeight *= thumbnailRatio;

                // For example, 4000x3000 halves to 2000x1500, 1000x750, 500x375, 250x187 and
                // 125x93, so inSampleSize ends at 32. An image already within 200px keeps 1. If
                // the bounds decode fails, the sizes are -1 and the loop is skipped.
                inSampleSize *= (1 / thumbnailRatio);
            }
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            // The decoder returns about 1/inSampleSize of each side, so the full-size image is
            // never held in memory.
            options1.inSampleSize = inSampleSize;

            Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, options1), 200, 200);
            // thumbnails is only ever appended to, so each GeneratingMosaic run adds another
            // stringarray.length thumbnails after the ones built in onCreate.
            thumbnails.add(bitmap);
        }

    }

    /**
     * Center-crops a thumbnail to a square whose side depends on the sizeProgress band. For the
     * 200x200 thumbnails from loadThumbnails, 5..15 keeps 200, 16..25 gives 133 and 45 and above
     * gives 66. Anything else gives 100, including the initial 0 and 26..44.
     */
    public Bitmap cropCenter(Bitmap bmp) {
        // The default side is half the shorter edge: 100 for a 200x200 thumbnail. It is used
        // whenever no band below matches.
        int dimension = Math.min(bmp.getWidth() / 2, bmp.getHeight() / 2);
        Log.d("dimen", "dimen : " + dimension + " Progress: " + sizeProgress);
        if (sizeProgress >= 5 && sizeProgress <= 15) {
            dimension = Math.min(bmp.getWidth(), bmp.getHeight());
            Log.d("dimen", "under if.. : " + dimension + " Progress: " + sizeProgress);
        } else if (sizeProgress >= 16 && sizeProgress <= 25) {
            dimension = Math.min((bmp.getWidth() * 2) / 3, (bmp.getHeight() * 2) / 3);
            Log.d("dimen", "under if.. : " + dimension + " Progress: " + sizeProgress);
        } else if (sizeProgress >= 45) {
            dimension = Math.min((bmp.getWidth()) / 3, (bmp.getHeight()) / 3);
            Log.d("dimen", "under if.. : " + dimension + " Progress: " + sizeProgress);
        }
        // For a square thumbnail, extractThumbnail scales the whole image to dimension x
        // dimension. Only non-square input loses part of its longer side.
        return ThumbnailUtils.extractThumbnail(bmp, dimension, dimension);
    }

    /**
     * Rebuilds the thumbnails and the mosaic off the main thread, using the tilesPerSide and
     * tilePitch set by the size bar. The dialog shown in onPreExecute is hidden in onPostExecute
     * even if building failed.
     */
    @SuppressLint("StaticFieldLeak")
    private class GeneratingMosaic extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is tied to this activity instance and is shown on the UI thread before
            // the background work starts.
            CDialog.showLoading(ImageEditingActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both steps run on the worker thread. buildMosaic hands the finished bitmap to the UI
            // thread itself.
            try {
                loadThumbnails();
                buildMosaic();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns, so the dialog closes even when a
            // step threw.
            CDialog.hideLoading();
        }
    }
}
