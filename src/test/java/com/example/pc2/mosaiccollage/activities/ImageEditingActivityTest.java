/*
 * Drives the mosaic editor from end to end under Robolectric. Each test resets the shared picks
 * and MediaStore, then opens the editor with PNG files written on the fly. It lets the timed
 * mosaic build finish before checking views. The mosaic is read back from the fit layout's
 * background, so a rebuild shows up as a new Bitmap object there. The size test runs AsyncTask
 * work on a real thread and loops the main looper until the result lands. The pick test sends a
 * gallery intent through the test MediaStore provider and back.
 */
package com.example.pc2.mosaiccollage.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.pc2.mosaiccollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Casts the background to BitmapDrawable, so a test fails with ClassCastException if the
     * mosaic was not set as a bitmap background.
     */
    private static Bitmap mosaic(ImageEditingActivity editor) {
        return ((BitmapDrawable) editor.findViewById(R.id.imageFitlayout).getBackground()).getBitmap();
    }

    @Test
    public void mosaicIsBuiltFromThePicksAndOpacityBarFadesThePhoto() throws Exception {
        ImageEditingActivity editor = TestSupport.openEditor(
                TestSupport.photo("a.png", 640, 480), TestSupport.photo("b.png", 300, 500));
        ImageView mainImage = (ImageView) editor.findViewById(R.id.mainImage);
        assertEquals(640, ((BitmapDrawable) mainImage.getDrawable()).getBitmap().getWidth());
        // The photo starts half transparent, before the opacity tool is touched.
        assertEquals(0.5f, mainImage.getAlpha(), 0.001f);
        assertEquals(2, editor.thumbnails.size());
        assertEquals(200, editor.thumbnails.get(1).getWidth());
        // The mosaic is square, 1000 px a side, even though the two picks have different shapes.
        assertEquals(1000, mosaic(editor).getWidth());
        assertEquals(1000, mosaic(editor).getHeight());
        // The build's progress dialog has been dismissed by the end of openEditor's 2.6 s of
        // looper time.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The ad stand-in serves no banner, so it hides.
        assertEquals(View.GONE, editor.findViewById(R.id.adView).getVisibility());

        editor.findViewById(R.id.img_opacity).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbarLay).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(51);
        assertEquals(0.2f, mainImage.getAlpha(), 0.001f);
        // A click on the photo closes the opacity bar, leaving it INVISIBLE rather than GONE.
        editor.findViewById(R.id.mainImage).performClick();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.seekbarLay).getVisibility());
    }

    @Test
    public void sizeChangeRebuildsTheMosaic() throws Exception {
        ImageEditingActivity editor = TestSupport.openEditor(TestSupport.photo("a.png", 640, 480));
        Bitmap before = mosaic(editor);
        editor.findViewById(R.id.img_size).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbarLaySize).getVisibility());
        SeekBar size = (SeekBar) editor.findViewById(R.id.seekbarSize);
        // setProgress alone does not call onStopTrackingTouch, where the rebuild starts, so the
        // listener is called by hand below once the executor is swapped.
        size.setProgress(45);
        // GeneratingMosaic's worker runs on its own thread, and execute() waits for it to end.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable work) {
                // A separate thread keeps the work off the main thread, and join makes execute
                // return only after doInBackground has ended.
                Thread worker = new Thread(work);
                worker.start();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    // An interruption fails the test instead of letting execute return before the
                    // work is done.
                    throw new AssertionError(e);
                }
            }
        });
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(16, editor.tilesPerSide);
        // 62 agrees with 1000 / 16 = 62.5 rounded down.
        assertEquals(62, editor.tilePitch);
        // The worker leaves the view alone: the new mosaic is set on the main thread.
        assertSame(before, mosaic(editor));
        // GeneratingMosaic ends when onPostExecute, posted from its worker, hides the dialog.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            // Up to 100 rounds of 20 ms real sleep plus 20 ms of looper time, about 2 s, for the
            // posted onPostExecute to run; the loop stops as soon as the dialog is hidden.
            Thread.sleep(20);
            TestSupport.idle(20);
        }
        // The rebuild put a new bitmap in place, and it is still 1000 px wide.
        assertNotSame(before, mosaic(editor));
        assertEquals(1000, mosaic(editor).getWidth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickToolReplacesTheMainPhoto() throws Exception {
        ImageEditingActivity editor = TestSupport.openEditor(TestSupport.photo("a.png", 640, 480));
        editor.findViewById(R.id.img_pick).performClick();
        // getNextStartedActivity takes the intent off the queue of started activities.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // add returns a content URI whose id is the row index, and the provider's query answers
        // that id with the file path in the DATA column.
        Intent result = new Intent().setData(TestSupport.MediaProvider.add(TestSupport.photo("b.png", 300, 500)));
        // RESULT_OK is Activity's constant, inherited; the result goes to the editor's
        // onActivityResult.
        shadowOf(editor).receiveResult(pick, ImageEditingActivity.RESULT_OK, result);
        ImageView mainImage = (ImageView) editor.findViewById(R.id.mainImage);
        // A width of 300 shows that the picked file replaced the 640 px wide photo.
        assertEquals(300, ((BitmapDrawable) mainImage.getDrawable()).getBitmap().getWidth());
    }
}
