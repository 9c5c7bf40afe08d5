/*
 * Carries one top-up country (its id, name and code, all text) between screens as a Parcelable.
 * writeToParcel writes the three strings, and CREATOR rebuilds the object by reading them back in
 * that same order.
 */
package com.app.hallocall.mobiletopup.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson model of a country that offers mobile top-up, listed by MobileTopUpActivity and passed
 * on as the "selectedCountry" extra. Every value is kept as a String.
 */
public class Country implements Parcelable {

    /**
     * Android looks up this static CREATOR field by name when an Intent extra of this type is read
     * back.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    private String countryId;
    private String name;
    private String code;

    /**
     * The reads must keep writeToParcel's order. Every field is a String, so swapping two of them
     * would not fail; it would only mix up the values.
     */
    protected Country(Parcel in) {
        countryId = in.readString();
        name = in.readString();
        code = in.readString();
    }

    public String getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryId);
        dest.writeString(name);
        dest.writeString(code);
    }
}
