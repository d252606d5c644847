/*
 * Checks bitmap stickers in the editor and StickerView's own touch rules. The first test goes
 * through the sticker tool: the category and sticker lists, adding a sticker to the image layout,
 * then moving, fading and deleting it. The touch points are worked out from the layout's centre,
 * and Back closes the panels. The second test builds a StickerView alone in a 300 x 300 layout and
 * records listener calls. Those calls pin down which touches hit the bitmap and which corner
 * handles delete, scale or raise it. The FolderAssets shadow makes asset folder listings give the
 * top-level entries the sticker tool reads.
 */
package com.example.pc2.mosaiccollage.activities;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.example.pc2.mosaiccollage.R;
import com.example.pc2.mosaiccollage.library.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.FolderAssets.class)
public class ImageStickerTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Returns the drawable resource the i-th category icon was made from, so selection shows as a
     * switch between plain and selected icons.
     */
    private static int iconOf(RecyclerView categories, int i) {
        return shadowOf(((ImageView) categories.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stickerIsAddedMovedFadedAndDeleted() throws Exception {
        ImageEditingActivity editor = TestSupport.openEditor(TestSupport.photo("a.png", 640, 480));
        editor.findViewById(R.id.img_sticker).performClick();
        // Lets the RecyclerViews lay out their children before they are counted or clicked.
        TestSupport.idle(100);
        RecyclerView categories = (RecyclerView) editor.findViewById(R.id.categoryRecyclerView);
        RecyclerView stickers = (RecyclerView) editor.findViewById(R.id.stickerRecyclerview);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(R.drawable.ic_sticker_selected, iconOf(categories, 0));
        assertEquals(3, stickers.getChildCount());

        categories.getChildAt(1).performClick();
        TestSupport.idle(100);
        assertEquals(R.drawable.ic_sticker, iconOf(categories, 0));
        assertEquals(R.drawable.ic_couple_selected, iconOf(categories, 1));

        stickers.getChildAt(0).performClick();
        RelativeLayout imageLayout = (RelativeLayout) editor.findViewById(R.id.imageLayout);
        // The new sticker is the last child added to the image layout.
        StickerView sticker = (StickerView) imageLayout.getChildAt(imageLayout.getChildCount() - 1);
        assertEquals(sticker, ImageEditingActivity.mCurrentView);
        TestSupport.idle(100);
        float x = imageLayout.getWidth() / 2f, y = imageLayout.getHeight() / 2f;
        // The checks treat the sticker as a square of side 2 * half centred in the layout; after
        // the 40 px drag its centre is at (x + 40, y).
        float half = Math.min(x, y) / 3;

        // A touch on the bitmap edits it; a drag moves it; touches off it pass through.
        TestSupport.drag(sticker, x, y, x + 40, y);
        // x - half + 5 lies left of the moved sticker's left edge at x + 40 - half, so the touch
        // passes through; x + half + 35 is 5 px inside its right edge and is taken.
        assertFalse(TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, x - half + 5, y));
        assertTrue(TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, x + half + 35, y));
        // The ACTION_UP ends the gesture begun by the accepted down, so it does not linger into
        // the handle touches.
        TestSupport.touch(sticker, MotionEvent.ACTION_UP, x + half + 35, y);

        // The top right handle opens the opacity panel, whose bar sets the sticker's alpha.
        TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, x + 40 + half, y - half);
        ViewGroup panel = (ViewGroup) editor.findViewById(R.id.seekbarlayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The bar is the second child of the panel's second child; its starting 255 means fully
        // opaque.
        SeekBar bar = (SeekBar) ((ViewGroup) panel.getChildAt(1)).getChildAt(1);
        assertEquals(255, bar.getProgress());
        bar.setProgress(100);
        assertEquals(100, sticker.getBitmapAlpha());

        // The top left handle deletes it.
        TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, x + 40 - half, y - half);
        // indexOfChild returns -1 once the sticker has been removed from the layout.
        assertEquals(-1, imageLayout.indexOfChild(sticker));
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // Back closes the sticker panels first, then the screen.
        editor.findViewById(R.id.img_sticker).performClick();
        // The click reopened the sticker panels, so this first Back only hides them.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, categories.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickerViewTouchRules() {
        // A 300 x 300 layout puts the sticker's centre at (150, 150).
        RelativeLayout layout = new RelativeLayout(RuntimeEnvironment.getApplication());
        layout.layout(0, 0, 300, 300);
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());
        sticker.setContainer(layout);
        sticker.setBitmap(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888));
        sticker.layout(0, 0, 300, 300);
        final List<String> calls = new ArrayList<>();
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() {
                calls.add("delete");
            }

            public void onEdit(StickerView view) {
                calls.add("edit");
            }

            public void onTop(StickerView view) {
                calls.add("top");
            }

            public void onDoubletap(StickerView view) {
                calls.add("double");
            }

            public void onmove(StickerView view) {
            }
        });
        // Lets the sticker finish its placement before any touch.
        TestSupport.idle(1000);
        // Placed centred, 50 x 100 px: from (125, 100) to (175, 200).
        assertFalse(TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, 120, 150));
        // Out of edit mode the corners are bitmap, not handles.
        TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, 126, 101);
        assertEquals("[edit]", calls.toString());
        // One second of looper time keeps the earlier tap from pairing with the coming taps as a
        // double tap.
        TestSupport.idle(1000);
        TestSupport.doubleTap(sticker, 150, 150);
        // Three downs in all, one from the corner tap and two from the double tap, each give an
        // edit call; the second tap of the pair also gives double.
        assertEquals("[edit, edit, edit, double]", calls.toString());

        // In edit mode the bottom right handle scales about the centre: twice as far, twice as big.
        sticker.setInEdit(true);
        // The corner moves from (175, 200) to (200, 250), so its offset from the centre goes from
        // (25, 50) to (50, 100): scale 2, bitmap now spanning (100, 50) to (200, 250).
        TestSupport.drag(sticker, 175, 200, 200, 250);
        TestSupport.idle(1000);
        // x = 110 was outside the bitmap before scaling and is inside it now.
        assertTrue(TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, 110, 150));
        // (100, 50) is the new top-left handle and gives delete; (200, 50), top right, gives top.
        // The handle drag itself added no call.
        TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, 100, 50);
        TestSupport.touch(sticker, MotionEvent.ACTION_DOWN, 200, 50);
        assertEquals("[edit, edit, edit, double, edit, delete, top]", calls.toString());
    }
}
