package com.example.pc2.mosaiccollage.newlib.com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One sticker: its drawable, placed on the view by its matrix, with the text and id it was added
 * with.
 */
public class Sticker {
    private Drawable drawable;
    private Matrix matrix = new Matrix();
    private String text;
    private int id;

    public Sticker(Drawable drawable, String text, int id) {
        this.drawable = drawable;
        this.text = text;
        this.id = id;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getid() {
        return id;
    }

    public String gettext() {
        return text;
    }

    /**
     * The drawable's corners on the view, as x, y pairs: left top, right top, right bottom, left
     * bottom.
     */
    public float[] corners() {
        Rect b = drawable.getBounds();
        float[] points = {b.left, b.top, b.right, b.top, b.right, b.bottom, b.left, b.bottom};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * Whether the view point (x, y) lies on the drawable.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return drawable.getBounds().contains((int) point[0], (int) point[1]);
    }

    /**
     * Whether the view point (x, y) is within radius of corner i (0..3, as in corners()).
     */
    public boolean near(int corner, float x, float y, float radius) {
        float[] points = corners();
        return Math.hypot(points[corner * 2] - x, points[corner * 2 + 1] - y) <= radius;
    }

    /**
     * Scales and rotates the sticker about its centre as a handle dragged from one view point
     * to another would.
     */
    public void zoomRotate(float fromX, float fromY, float toX, float toY) {
        float[] points = corners();
        float cx = (points[0] + points[4]) / 2, cy = (points[1] + points[5]) / 2;
        float scale = (float) (Math.hypot(toX - cx, toY - cy) / Math.hypot(fromX - cx, fromY - cy));
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate((float) Math.toDegrees(Math.atan2(toY - cy, toX - cx) - Math.atan2(fromY - cy, fromX - cx)), cx, cy);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws a frame along the corners and a solid circle on each corner named in handles, in
     * that handle's colour.
     */
    public void drawFrame(Canvas canvas, Paint paint, float radius, int[] handles, int[] colors) {
        float[] points = corners();
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(points[i], points[i + 1], points[(i + 2) % 8], points[(i + 3) % 8], paint);
        }
        for (int i = 0; i < handles.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(points[handles[i] * 2], points[handles[i] * 2 + 1], radius, paint);
        }
    }
}
