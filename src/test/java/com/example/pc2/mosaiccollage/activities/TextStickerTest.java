/*
 * Adds text stickers through the full round trip. The editor starts the text editor, the test
 * builds that activity from the started intent, types and taps Done, and the editor then shows a
 * TextDraw in the str view. Fields hold the editor and the centre of str, where a new sticker
 * lands. last() reads the newest entry of the static textDrawArrayList, which reset does not
 * clear, so the count is checked relative to its start. A tap opens a sticker's opacity panel, a
 * drag moves it, a double tap reopens the text editor with its text, and the top left handle
 * deletes it.
 */
package com.example.pc2.mosaiccollage.activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.example.pc2.mosaiccollage.R;
import com.example.pc2.mosaiccollage.utils.Const;
import com.example.pc2.mosaiccollage.utils.TextDraw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {
    private ImageEditingActivity editor;
    private View str;
    private float x, y;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        editor = TestSupport.openEditor(TestSupport.photo("a.png", 640, 480));
        str = editor.findViewById(R.id.str);
        // openEditor's looper time has laid out str, so its size is known here.
        x = str.getWidth() / 2f;
        y = str.getHeight() / 2f;
    }

    /**
     * Texts are long enough here that the stickers' middles are off their handles: Robolectric
     * measures a character as one pixel.
     *
     * Opens the text editor that the editor started, types the text and taps Done.
     */
    private void type(String text) {
        // Takes the intent off the queue, so each call reads the editor's latest start.
        Intent started = shadowOf(editor).getNextStartedActivity();
        TextEditActivityNew textEditor = Robolectric.buildActivity(TextEditActivityNew.class, started).setup().get();
        ((EditText) textEditor.findViewById(R.id.edittext)).setText(text);
        textEditor.findViewById(R.id.btn_done).performClick();
        TestSupport.idle(100);
    }

    private SeekBar opacityBar() {
        ViewGroup panel = (ViewGroup) editor.findViewById(R.id.seekbarlayoutforText);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The bar is the second child of the panel's first child.
        return (SeekBar) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
    }

    private static TextDraw last() {
        return ImageEditingActivity.textDrawArrayList.get(ImageEditingActivity.textDrawArrayList.size() - 1);
    }

    @Test
    public void doneAddsATextStickerThatATapFades() {
        int before = ImageEditingActivity.textDrawArrayList.size();
        editor.findViewById(R.id.img_text).performClick();
        type("Hello from the mosaic");
        assertEquals(before + 1, ImageEditingActivity.textDrawArrayList.size());

        // A down and an up at one point make a tap on the new sticker.
        TestSupport.drag(str, x, y, x, y);
        SeekBar bar = opacityBar();
        assertEquals(255, bar.getProgress());
        bar.setProgress(90);
        assertEquals(90, last().getAlpha());

        // A drag moves the sticker away from the middle.
        TestSupport.idle(1000);
        // The 1 s idle before this keeps the drag's down from pairing with the earlier tap as a
        // double tap.
        TestSupport.drag(str, x, y, x, y - 150);
        // After the move 150 px up, the old centre no longer hits the sticker.
        assertEquals(false, TestSupport.touch(str, MotionEvent.ACTION_DOWN, x, y));
        assertTrue(TestSupport.touch(str, MotionEvent.ACTION_DOWN, x, y - 150));
    }

    @Test
    public void doubleTapEditsAndReplacesTheText() {
        editor.findViewById(R.id.img_text).performClick();
        type("Hi from the mosaic");
        TestSupport.doubleTap(str, x, y);
        assertTrue(Const.booleantext);
        assertEquals("Hi from the mosaic", Const.textstring);

        // peek leaves the intent queued, so type() below gets the same intent and replaces the
        // text.
        Intent started = shadowOf(editor).peekNextStartedActivity();
        TextEditActivityNew textEditor = Robolectric.buildActivity(TextEditActivityNew.class, started).setup().get();
        assertEquals("Hi from the mosaic", ((EditText) textEditor.findViewById(R.id.edittext)).getText().toString());
        type("Hello from the mosaic");
        // Separates the next tap from the taps before it, so it is not read as part of a double
        // tap.
        TestSupport.idle(1000);

        // The delete handle of the new sticker, at its top left, removes it; nothing is left.
        TextDraw hello = last();
        // The new sticker is centred at (x, y), so its top left corner, where the delete handle
        // is, lies half its intrinsic size away.
        float left = x - hello.getIntrinsicWidth() / 2f, top = y - hello.getIntrinsicHeight() / 2f;
        TestSupport.drag(str, left, top, left, top);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.seekbarlayoutforText).getVisibility());
        // After the delete, nothing at the centre takes a touch.
        assertEquals(false, TestSupport.touch(str, MotionEvent.ACTION_DOWN, x, y));
    }
}
