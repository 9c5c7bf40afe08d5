/*
 * Carries one mobile operator (its code, name, image URL and rate, all text) between screens as a
 * Parcelable. CREATOR rebuilds it by reading the four strings in the order writeToParcel writes
 * them.
 */
package com.app.hallocall.mobiletopup.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson model of a mobile operator of a top-up country, listed by OperatiorSelectionActivity and
 * passed on to ProdcutPreviewActivity. Every value is kept as a String.
 */
public class Operator implements Parcelable {

    public static final Creator<Operator> CREATOR = new Creator<Operator>() {
        @Override
        public Operator createFromParcel(Parcel in) {
            return new Operator(in);
        }

        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };

    private String code;
    private String name;
    private String imageUrl;
    private String rate;

    /**
     * Read order must match writeToParcel: code, name, imageUrl, rate. All four are Strings, so a
     * mismatch would not fail; it would only swap values.
     */
    protected Operator(Parcel in) {
        code = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        rate = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The rate stays text here, so any arithmetic on it must parse it first; a value that was
     * never set travels through the parcel as null.
     */
    public String getRate() {
        return rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(rate);
    }
}
