package com.example.pc2.mosaiccollage.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * State shared between the screens: the picked photos, and the text and its style that the text
 * editor hands to the image editor.
 */
public class Const {
    /**
     * File paths of the picked photos, in the order they were tapped.
     */
    public static ArrayList<String> horizontalList = new ArrayList<>();
    public static int count;
    public static boolean booleantext, fromtext, shadow, bold, italic, underline, bolditalic;
    public static String textstring;
    public static int fontopacity;
    public static Typeface textfont;
    public static int textcolor = Color.BLACK;

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
