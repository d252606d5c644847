/*
 * A single float, offset, holds the whole scroll state: onDraw derives the selected row and every
 * row's position from it, and onTouchEvent changes it by drag deltas and snaps it to a row on
 * release. indexOf maps wheel rows, which a cyclic wheel lets run below zero or past the data, to
 * data indices. Each listener callback is guarded, so the listener is optional. In font mode each
 * asset's typeface is made once and kept by path.
 */
package com.example.pc2.mosaiccollage.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A vertical wheel of strings, five rows high, the selected row in the middle. Dragging scrolls
 * it; on release it settles on the row nearest the middle and reports that row's index in the
 * data. A cyclic wheel wraps around from the last row to the first.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ROWS = 5;
    private List<String> data = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemHeight;
    /**
     * How far the wheel is scrolled, in pixels: row offset / itemHeight is in the middle.
     */
    private float offset;
    private float lastY;
    private boolean indicator, cyclic, fonts;
    private int indicatorColor, itemTextColor = Color.BLACK, selectedItemTextColor = Color.BLACK;
    private OnWheelChangeListener listener;
    private HashMap<String, Typeface> typefaces = new HashMap<>();

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        // Rows are twice the 20 sp text size: with a scaledDensity of 3 the text is 60 px and a
        // row 120 px, so five rows ask for 600 px.
        itemHeight = (int) (paint.getTextSize() * 2);
    }

    public void setData(List<String> data) {
        this.data = data;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
    }

    /**
     * True when the items are font asset paths: each row is then drawn in its own font.
     */
    public void setFontItems(boolean fonts) {
        this.fonts = fonts;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The data index shown in wheel row {@code row}, or -1 where a wheel that is not cyclic has
     * no row.
     */
    private int indexOf(int row) {
        int size = data.size();
        if (cyclic) {
            // The second modulo brings negative rows into range: with 4 items, row -1 gives (-1 %
            // 4 + 4) % 4 = 3, the last item.
            return (row % size + size) % size;
        }
        return row >= 0 && row < size ? row : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec; the height asks for five rows, but resolveSize lets
        // a smaller parent limit win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float middle = getHeight() / 2f;
        // Rounding picks the nearest row: offset 170 with 120 px rows is 1.42, so row 1 is
        // selected.
        int selected = Math.round(offset / itemHeight);
        // One extra row past each end of the five is drawn, selected - 3 to selected + 3, so rows
        // partly scrolled in at the edges still show.
        for (int row = selected - VISIBLE_ROWS / 2 - 1; row <= selected + VISIBLE_ROWS / 2 + 1; row++) {
            int index = indexOf(row);
            if (index < 0) {
                continue;
            }
            String item = data.get(index);
            if (fonts) {
                // Creating a typeface reads the asset, so each path is loaded once and then taken
                // from the map.
                if (!typefaces.containsKey(item)) {
                    typefaces.put(item, Typeface.createFromAsset(getContext().getAssets(), item));
                }
                paint.setTypeface(typefaces.get(item));
                // The shown name drops everything up to the last slash and the final extension:
                // "fonts/a.ttf" is drawn as "a".
                item = item.replaceAll(".*/|\\.[^.]*$", "");
            }
            paint.setColor(row == selected ? selectedItemTextColor : itemTextColor);
            // A row's centre sits at middle + row * itemHeight - offset; since ascent is negative,
            // subtracting half of ascent + descent moves the baseline so the text is centred on
            // that line.
            float y = middle + row * itemHeight - offset - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(item, getWidth() / 2f, y, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, paint);
            canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (listener != null) {
                    // Only two states are ever sent: 1 when a touch starts and 0 when it ends.
                    listener.onWheelScrollStateChanged(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up lowers y and raises offset, bringing later rows to the middle.
                offset += lastY - event.getY();
                lastY = event.getY();
                if (!cyclic) {
                    // A wheel that is not cyclic is held between its first and last row: 4 items
                    // of 120 px give 0..360. A cyclic wheel's offset grows without bound and
                    // indexOf wraps it.
                    offset = Math.max(0, Math.min(offset, (data.size() - 1) * itemHeight));
                }
                if (listener != null) {
                    listener.onWheelScrolled((int) offset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release: the offset snaps to the nearest whole row and
                // that row's data index is reported.
                int row = Math.round(offset / itemHeight);
                offset = row * itemHeight;
                if (listener != null) {
                    listener.onWheelScrollStateChanged(0);
                    listener.onWheelSelected(indexOf(row));
                }
                break;
        }
        invalidate();
        return true;
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
