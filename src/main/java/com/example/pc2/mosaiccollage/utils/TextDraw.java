package com.example.pc2.mosaiccollage.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker's drawable: draws its text, one row per line, in the font, colour and style held
 * in Const when it is made, the way the text editor shows them. Its size is that of its text.
 */
public class TextDraw extends Drawable {
    private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String[] lines = {};
    private int alpha = 255;

    public TextDraw() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36.5f,
                Resources.getSystem().getDisplayMetrics()));
        paint.setColor(Const.textcolor);
        int style = Const.bolditalic ? Typeface.BOLD_ITALIC
                : Const.bold ? Typeface.BOLD : Const.italic ? Typeface.ITALIC : Typeface.NORMAL;
        Typeface typeface = Typeface.create(Const.textfont, style);
        // As TextView.setTypeface(Typeface, int): a style the font lacks is faked.
        int fake = style & ~typeface.getStyle();
        paint.setTypeface(typeface);
        paint.setFakeBoldText((fake & Typeface.BOLD) != 0);
        paint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);
        paint.setUnderlineText(Const.underline);
        if (Const.shadow) {
            paint.setShadowLayer(5, 4, 4, Color.BLUE);
        }
    }

    public void setText(String text) {
        lines = text.split("\n");
    }

    @Override
    public int getIntrinsicWidth() {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return (int) Math.ceil(width) + 10;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(paint.getFontSpacing() * lines.length) + 10;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setAlpha(alpha);
        float y = getBounds().top - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, getBounds().left, y, paint);
            y += paint.getFontSpacing();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    /**
     * The alpha last given to setAlpha, 0..255.
     */
    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
