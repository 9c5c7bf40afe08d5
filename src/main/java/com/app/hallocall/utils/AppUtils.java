package com.app.hallocall.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Shared helpers of the screens. The fonts live in assets/fonts; the icon font draws the glyphs
 * that the icon_* strings hold.
 */
public class AppUtils {

    private static Typeface textTypeface;
    private static Typeface iconTypeface;

    public static Typeface getTypeface(Context context) {
        if (textTypeface == null) {
            textTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/text.ttf");
        }
        return textTypeface;
    }

    public static Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/icons.ttf");
        }
        return iconTypeface;
    }
}
