package com.example.pc2.mosaiccollage.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.example.pc2.mosaiccollage.utils.Const;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the device's MediaStore, photo files, and the app started as a user
 * starts it.
 */
class TestSupport {

    /**
     * Clears the state the screens share and gives the device a MediaStore.
     */
    static void reset() {
        Const.horizontalList.clear();
        Const.count = 0;
        Const.booleantext = false;
        Const.fromtext = false;
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a real PNG photo of that size into the app's files.
     */
    static File photo(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Starts the launcher activity that the manifest names, as the home screen does.
     */
    static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Opens the editor with these photos picked and lets its 2.5 s mosaic build pass.
     */
    static ImageEditingActivity openEditor(File... photos) {
        for (File photo : photos) {
            Const.horizontalList.add(photo.getPath());
        }
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        idle(2600);
        return editor;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends a touch to the view at view point (x, y) and tells whether the view took it.
     */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        return view.dispatchTouchEvent(event);
    }

    /**
     * Presses at one point, moves to another and lets go.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Two quick taps at one point.
     */
    static void doubleTap(View view, float x, float y) {
        drag(view, x, y, x, y);
        SystemClock.sleep(100);
        drag(view, x, y, x, y);
    }

    /**
     * MediaStore's image table as Android serves it: rows with the DATA column, one row by id,
     * and inserts that add rows.
     */
    public static class MediaProvider extends ContentProvider {
        static List<String> rows = new ArrayList<>();

        static Uri add(File file) {
            rows.add(file.getPath());
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size() - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            String last = uri.getLastPathSegment();
            for (int i = 0; i < rows.size(); i++) {
                if (!last.matches("\\d+") || Integer.parseInt(last) == i) {
                    cursor.addRow(new Object[]{rows.get(i)});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return add(new File(values.getAsString(MediaStore.Images.Media.DATA)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Robolectric lists every file under an asset folder with its sub-path; Android lists the
     * folder's own entries, as the sticker tool expects. This lists them as Android does.
     */
    @Implements(value = AssetManager.class, minSdk = 35)
    public static class FolderAssets extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long pointer, String path) throws IOException {
            LinkedHashSet<String> names = new LinkedHashSet<>();
            for (String name : ShadowArscAssetManager10.nativeList(pointer, path)) {
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }
}
