/*
 * Stickers are kept in the order they were added, and onDraw paints them in that order, so later
 * ones lie on top; the hit test in onTouchEvent takes the last one containing the point, which is
 * the topmost. current is the one selected sticker, and its handles are tested before any hit
 * test. A gesture runs down, move, up, with mode, moved and the last point carrying state between
 * those events. Listener callbacks are made without a null check, so a listener must be set before
 * any touch reaches a sticker or handle.
 */
package com.example.pc2.mosaiccollage.newlib.com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.example.pc2.mosaiccollage.utils.Const;

import java.util.ArrayList;

/**
 * Holds the text stickers over the picture. A tap on a sticker makes it current and reports
 * Ontap, a drag moves it, and a double tap reports onDoubletap. The current sticker is framed,
 * with a delete handle (top left) and a scale/rotate handle (bottom right). Touches that hit no
 * sticker pass through to the views below.
 */
public class StickerView extends View {
    private static final int NONE = 0, MOVE = 1, ZOOM_ROTATE = 2;
    private static final int[] HANDLES = {0, 2}, HANDLE_COLORS = {Color.RED, Color.GREEN};
    private ArrayList<Sticker> stickers = new ArrayList<>();
    private Sticker current;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius = Const.dpToPx(12);
    private OnStickerOperationListener listener;
    private int mode;
    private boolean moved;
    private float downX, downY, lastX, lastY;
    private long lastDownTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a sticker of the drawable, centred and shrunk to fit the view's width, and makes it
     * current.
     */
    public void setDrawable(Drawable drawable, String text, int id) {
        Sticker sticker = new Sticker(drawable, text, id);
        float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        // The scale is capped at 1, so a drawable is only ever shrunk: in a 1000 px view a 1500 px
        // wide text gets 900 / 1500 = 0.6, while a 400 px one keeps 1; the translate then splits
        // the leftover space evenly on both sides.
        float scale = Math.min(1, getWidth() * 0.9f / width);
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /**
     * Clears the current selection, and with it the frame.
     */
    public void removeAllline() {
        // Only the selection goes; every sticker stays and is still drawn.
        current = null;
        invalidate();
    }

    public void removeCurrentSticker() {
        if (current != null) {
            stickers.remove(current);
            current = null;
            invalidate();
        }
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null) {
            current.drawFrame(canvas, paint, radius, HANDLES, HANDLE_COLORS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                moved = false;
                downX = x;
                downY = y;
                // Handles are checked before hits, so a handle lying over another sticker wins.
                // After a delete the method returns at once with mode NONE, so the rest of the
                // gesture moves nothing.
                if (current != null && current.near(0, x, y, radius)) {
                    Sticker deleted = current;
                    removeCurrentSticker();
                    listener.onStickerDeleted(deleted);
                    return true;
                } else if (current != null && current.near(2, x, y, radius)) {
                    mode = ZOOM_ROTATE;
                } else {
                    Sticker hit = null;
                    // The loop does not stop at the first match, so the last match, the topmost
                    // drawn, is kept.
                    for (Sticker sticker : stickers) {
                        if (sticker.contains(x, y)) {
                            hit = sticker;
                        }
                    }
                    if (hit == null) {
                        // Returning false lets the touch fall to the views below, and the rest of
                        // this gesture is not sent here.
                        return false;
                    }
                    // A double tap counts only when the second down lands on the sticker that is
                    // already current within the timeout; mode then stays NONE, so that tap
                    // neither drags nor reports a click.
                    if (hit == current && event.getEventTime() - lastDownTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onStickerDoubleTapped(hit);
                        listener.onDoubletap(hit);
                    } else {
                        mode = MOVE;
                    }
                    current = hit;
                    // The time is kept only for downs that hit a sticker.
                    lastDownTime = event.getEventTime();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has gone past the touch slop from the down point, moved stays
                // true for the gesture even if the finger comes back.
                moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mode == MOVE) {
                    // lastX and lastY are updated after every event, so each move translates by
                    // the distance since the previous event.
                    current.getMatrix().postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM_ROTATE) {
                    current.zoomRotate(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag that never passed the slop is reported as a tap, not as a finished drag.
                if (mode == MOVE && !moved) {
                    listener.onStickerClicked(current);
                    listener.Ontap(current);
                } else if (mode == MOVE) {
                    listener.onStickerDragFinished(current);
                } else if (mode == ZOOM_ROTATE) {
                    listener.onStickerZoomFinished(current);
                }
                mode = NONE;
                break;
        }
        // Stored after each handled event so the next move measures its delta from here.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void removeline();

        void Ontap(Sticker sticker);

        void onDoubletap(Sticker sticker);
    }
}
