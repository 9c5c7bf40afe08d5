/*
 * Gathers helpers the screens share: cached fonts from assets, money and call-rate formatting in
 * the wallet currency, network and address checks, stream reading, contact photos and message
 * times. Every amount passes through convertAmount, which multiplies by the rate that rate() reads
 * from the stored "Currency" JSON and prints the result with two decimals, while symbol() supplies
 * the stored "Symbol" or "$". rate() reads through CACommonService.appContext, so that context
 * must be set before any amount is formatted.
 */
package com.app.hallocall.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import com.app.hallocall.R;
import com.calbelia.services.CACommonService;
import com.google.gson.Gson;

import app.messaging.util.Hashing;
import app.model.CurrencyInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of the screens. The fonts live in assets/fonts; the icon font draws the glyphs
 * that the icon_* strings hold.
 */
public class AppUtils {

    /**
     * Each font is loaded on the first request and then shared for the rest of the process; any
     * context passed on later calls is not used.
     */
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

    /**
     * The credential of the account's API requests: SHA-256 (lower-case hex) of the text, which
     * is the phone number followed by the random id.
     */
    public static String generateToken(String text) {
        // The caller builds the text, for example the phone number followed by the random id; the
        // same text always yields the same token.
        return Hashing.hash(text);
    }

    /**
     * An amount of the account's base currency (USD) in the wallet currency the user chose
     * ("Currency": its rate), with two decimals.
     */
    public static String convertAmount(String amount) {
        // Example: amount "10" at a rate of 0.92 gives "9.20". Locale.US keeps a dot as the
        // decimal mark whatever the device language is. An empty or non-numeric amount throws
        // NumberFormatException.
        return String.format(Locale.US, "%.2f", Double.parseDouble(amount) * rate());
    }

    /** An amount for display: the wallet currency's symbol and the converted amount. */
    public static String formatAmount(Context context, String amount) {
        // Example: symbol "€" with amount "10" at a rate of 0.92 gives "€9.20".
        return symbol(context) + convertAmount(amount);
    }

    /** A call rate per minute, to four decimals: rates are fractions of a cent. */
    public static String formatCallRate(Context context, String rate) {
        // Example: rate "0.015" with no currency chosen (rate 1) and no stored symbol gives
        // "$0.0150/min".
        return symbol(context) + String.format(Locale.US, "%.4f", Double.parseDouble(rate) * rate()) + "/min";
    }

    /** The stored balance (R.string.dialpad_avail_bal) for display. */
    public static String getBalanceText(Context context) {
        // The preference key is the text of the resource string. A missing balance is replaced by
        // "0", so it shows as, for example, "$0.00" instead of failing in parseDouble.
        String balance = new AppPreferences(context).getString(context.getString(R.string.dialpad_avail_bal));
        return formatAmount(context, balance.isEmpty() ? "0" : balance);
    }

    /** The chosen wallet currency's rate to the base currency; 1 while none is chosen. */
    private static double rate() {
        // Reads through CACommonService.appContext rather than a passed context, and parses the
        // stored JSON again on every call.
        String currency = new AppPreferences(CACommonService.appContext).getString("Currency");
        // The currency value is itself text, for example "0.92" becomes 0.92; an empty preference
        // means amounts are not converted.
        return currency.isEmpty() ? 1 : Double.parseDouble(new Gson().fromJson(currency, CurrencyInfo.class).getCurrencyValue());
    }

    private static String symbol(Context context) {
        String symbol = new AppPreferences(context).getString("Symbol");
        return symbol.isEmpty() ? "$" : symbol;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and that case counts as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showAlert(String message, Activity activity) {
        // The OK button has a null listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** This device's first non-loopback address, IPv4 or IPv6 as asked; "" when it has none. */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are visited in the order the system lists them, and
            // the first match is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The equality test accepts only IPv4 addresses when useIPv4 is true, and
                    // every non-IPv4 address, that is IPv6, when it is false.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String text = address.getHostAddress();
                        // A scoped IPv6 address carries its zone after '%', so for example
                        // "fe80::1%wlan0" becomes "fe80::1".
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // An error while listing the interfaces ends the search, and the method returns "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the stream to its end but never closes it; closing stays with the caller.
     */
    public static String bodyToString(InputStream body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = body.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Decoding only once all bytes are collected keeps a UTF-8 character intact even when it
        // is split across two 4096-byte reads.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The contact's photo from the phone's contacts, or null when it has none. */
    public static Bitmap getContactPhoto(Context context, long contactId) {
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        // try-with-resources closes the photo stream on every path. A contact without a photo
        // gives a null stream, so the method returns null.
        try (InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact)) {
            return photo == null ? null : BitmapFactory.decodeStream(photo);
        } catch (Exception e) {
            return null;
        }
    }

    public static SharedPreferences getSettings(Context context) {
        // Opens the same file with the same mode as AppPreferences, so values written through
        // either one are seen by both.
        return context.getSharedPreferences(AppPreferences.NAME, Context.MODE_PRIVATE);
    }

    /** The time of day for today's messages, else the date. */
    public static String formatMessageTime(long time, Context context) {
        // Example: a time from today shows as "03:45 PM" (a 12-hour clock with the locale's AM/PM
        // text); an older one shows as day/month/four-digit year.
        String pattern = DateUtils.isToday(time) ? "hh:mm a" : "dd/MM/yyyy";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
