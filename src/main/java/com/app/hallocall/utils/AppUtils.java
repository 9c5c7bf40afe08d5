package com.app.hallocall.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.text.format.DateUtils;

import java.io.InputStream;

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

    // ---- chats and SMS ----

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** A message's time as a list shows it: the time of day for today, else the date. */
    public static String formatMessageTime(long time, Context context) {
        return DateUtils.isToday(time) ? DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME)
                : DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /** The photo of the phone contact contactId, or null when it has none. */
    public static Bitmap getContactPhoto(Context context, long contactId) throws Exception {
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
