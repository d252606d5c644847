/*
 * Tests the text editor screen and its WheelPicker. The text editor shares its choices through
 * Const fields: font, style flags, colour, the text and a fromtext flag. These are checked
 * together with what the EditText shows. Done trims trailing whitespace, broadcasts "sendfont" and
 * finishes. Wheel moves are drags measured in rows of a fifth of the wheel's height. The last test
 * pins down settling on the nearest row, holding at the ends and wrapping once cyclic.
 */
package com.example.pc2.mosaiccollage.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.pc2.mosaiccollage.R;
import com.example.pc2.mosaiccollage.utils.Const;
import com.example.pc2.mosaiccollage.wheelpicker.WheelPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextEditActivityNewTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Drags the wheel up by that many rows, so that it settles further down its data.
     */
    private static void turn(WheelPicker wheel, float rows) {
        // Starts at the wheel's centre; an upward drag moves to later rows, and a negative count
        // drags down to earlier ones.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        // Dividing the height by 5 takes one row as a fifth of the wheel.
        TestSupport.drag(wheel, x, y, x, y - rows * wheel.getHeight() / 5);
    }

    @Test
    public void styledTextIsHandedOnWithDone() {
        TextEditActivityNew text = Robolectric.buildActivity(TextEditActivityNew.class).setup().get();
        EditText edit = (EditText) text.findViewById(R.id.edittext);
        // A new text starts as a single space, not empty.
        assertEquals(" ", edit.getText().toString());
        assertTrue(text.findViewById(R.id.keyboardtab).isSelected());

        text.findViewById(R.id.fonttab).performClick();
        assertEquals(View.VISIBLE, text.findViewById(R.id.relfont).getVisibility());
        assertTrue(text.findViewById(R.id.fonttab).isSelected());
        assertFalse(text.findViewById(R.id.keyboardtab).isSelected());
        // Lets the wheel lay out, since the drag length depends on its height.
        TestSupport.idle(100);
        turn((WheelPicker) text.findViewById(R.id.demo), 1.2f);
        assertNotNull(Const.textfont);
        assertEquals(Const.textfont, edit.getTypeface());

        text.findViewById(R.id.styletab).performClick();
        assertEquals(View.INVISIBLE, text.findViewById(R.id.relfont).getVisibility());
        TestSupport.idle(100);
        // Counting from the style wheel's start: +3 is Underline, then +4 Shadow, +1 Bold and +3
        // Underline again over the next turns.
        turn((WheelPicker) text.findViewById(R.id.styleview), 3);
        assertTrue(Const.underline);
        assertTrue((edit.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // Shadow, then Bold: the shadow goes, on screen and in what is handed on.
        turn((WheelPicker) text.findViewById(R.id.styleview), 1);
        assertTrue(Const.shadow);
        turn((WheelPicker) text.findViewById(R.id.styleview), -3);
        // A radius of 0 shows the shadow was taken off the EditText as well as from Const.
        assertEquals(0, edit.getShadowRadius(), 0);
        assertFalse(Const.shadow);
        assertTrue(Const.bold);
        // Bold, then Underline: plain underlined text in the chosen font.
        turn((WheelPicker) text.findViewById(R.id.styleview), 2);
        assertTrue(Const.underline);
        assertFalse(Const.bold);
        // Picking Underline after Bold puts the chosen font back, without bold.
        assertEquals(Const.textfont, edit.getTypeface());

        text.findViewById(R.id.colortab).performClick();
        TestSupport.idle(100);
        RecyclerView grid = (RecyclerView) text.findViewById(R.id.grid);
        // The click goes to the colorimg inside grid child 14, not to the row view itself.
        grid.getChildAt(14).findViewById(R.id.colorimg).performClick();
        assertEquals(Color.parseColor("#DC143C"), Const.textcolor);
        assertEquals(Const.textcolor, edit.getCurrentTextColor());

        edit.setText(" Hi \n");
        text.findViewById(R.id.btn_done).performClick();
        // The leading space is kept; the trailing space and newline are dropped.
        assertEquals(" Hi", Const.textstring);
        assertTrue(Const.fromtext);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one Done sent.
        assertEquals("sendfont", sent.get(sent.size() - 1).getAction());
        assertTrue(text.isFinishing());
    }

    @Test
    public void doneWithOnlySpacesIsRefused() {
        TextEditActivityNew text = Robolectric.buildActivity(TextEditActivityNew.class).setup().get();
        EditText edit = (EditText) text.findViewById(R.id.edittext);
        edit.setText("   ");
        text.findViewById(R.id.btn_done).performClick();
        assertEquals("Enter Your Text", ShadowToast.getTextOfLatestToast());
        // Text of only spaces is rejected with a toast and cleared, and the screen stays open.
        assertEquals("", edit.getText().toString());
        assertFalse(text.isFinishing());
        // Cancel finishes the screen without going through Done.
        text.findViewById(R.id.cancle_rel).performClick();
        assertTrue(text.isFinishing());
    }

    @Test
    public void wheelSettlesOnTheNearestRowAndWraps() {
        WheelPicker wheel = new WheelPicker(RuntimeEnvironment.getApplication(), null);
        wheel.setData(Arrays.asList("a", "b", "c", "d"));
        // The width is fixed at 200, and the height is left for the wheel to measure itself.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        final List<Integer> selected = new ArrayList<>();
        wheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            public void onWheelScrolled(int offset) {
            }

            public void onWheelSelected(int position) {
                selected.add(position);
            }

            public void onWheelScrollStateChanged(int state) {
            }
        });
        // From 0, 1.4 rows settles at 1; 0.4 from 1 rounds back to 1 and reports it again; -1.6
        // from 1 reaches -0.6 and is held at 0; -5 stays at 0.
        turn(wheel, 1.4f);
        turn(wheel, 0.4f);
        turn(wheel, -1.6f);
        turn(wheel, -5);
        assertEquals(Arrays.asList(1, 1, 0, 0), selected);

        wheel.setCyclic(true);
        // Once cyclic, -1 from 0 wraps to 3; 4.6 from 3 gives 7.6, nearest 8, which wraps to 0
        // among four rows.
        turn(wheel, -1);
        turn(wheel, 4.6f);
        assertEquals(Arrays.asList(1, 1, 0, 0, 3, 0), selected);
    }
}
