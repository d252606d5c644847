package com.example.pc2.mosaiccollage.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.example.pc2.mosaiccollage.newlib.com.xiaopo.flying.sticker.Sticker;
import com.example.pc2.mosaiccollage.utils.Const;

/**
 * One image sticker. The view fills the layout it sits in and draws its bitmap there; a touch on
 * the bitmap reports onEdit and drags it, a double tap reports onDoubletap, and touches off the
 * bitmap pass through to the views below. In edit mode a frame and three handles show: delete
 * (top left), opacity (top right, onTop) and scale/rotate (bottom right).
 */
public class StickerView extends View {
    private static final int NONE = 0, MOVE = 1, ZOOM_ROTATE = 2;
    private static final int[] HANDLES = {0, 1, 2}, HANDLE_COLORS = {Color.RED, Color.BLUE, Color.GREEN};
    private Sticker sticker;
    private RelativeLayout layout;
    private boolean inEdit;
    private int alpha = 255;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius = Const.dpToPx(12);
    private OperationListener listener;
    private int mode;
    private float lastX, lastY;
    private long lastDownTime;

    public StickerView(Context context) {
        super(context);
    }

    /**
     * The layout this view is put in; the bitmap is placed by its size.
     */
    public void setContainer(RelativeLayout layout) {
        this.layout = layout;
    }

    /**
     * Shows the bitmap centred in the layout, its longer side a third of the layout's shorter
     * side.
     */
    public void setBitmap(Bitmap bitmap) {
        sticker = new Sticker(new BitmapDrawable(getResources(), bitmap), null, 0);
        float scale = Math.min(layout.getWidth(), layout.getHeight()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((layout.getWidth() - bitmap.getWidth() * scale) / 2,
                (layout.getHeight() - bitmap.getHeight() * scale) / 2);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public int getBitmapAlpha() {
        return alpha;
    }

    /**
     * Sets the bitmap's drawing alpha, 0..255.
     */
    public void setBitmapAlpha(int alpha) {
        this.alpha = alpha;
        sticker.getDrawable().setAlpha(alpha);
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        sticker.draw(canvas);
        if (inEdit) {
            sticker.drawFrame(canvas, paint, radius, HANDLES, HANDLE_COLORS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                if (inEdit && sticker.near(0, x, y, radius)) {
                    listener.onDeleteClick();
                } else if (inEdit && sticker.near(1, x, y, radius)) {
                    listener.onTop(this);
                } else if (inEdit && sticker.near(2, x, y, radius)) {
                    mode = ZOOM_ROTATE;
                } else if (sticker.contains(x, y)) {
                    mode = MOVE;
                    listener.onEdit(this);
                    if (event.getEventTime() - lastDownTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onDoubletap(this);
                    }
                    lastDownTime = event.getEventTime();
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    sticker.getMatrix().postTranslate(x - lastX, y - lastY);
                    listener.onmove(this);
                } else if (mode == ZOOM_ROTATE) {
                    sticker.zoomRotate(lastX, lastY, x, y);
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);

        void onDoubletap(StickerView stickerView);

        void onmove(StickerView stickerView);
    }
}
