/*
 * Carries one top-up product of an operator, with its labels and prices, between screens as a
 * Parcelable. All eleven fields are Strings. writeToParcel writes them and the Parcel constructor
 * reads them back in one fixed order, so a new field has to be added at the same position in both.
 */
package com.app.hallocall.mobiletopup.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson model of a top-up product of an operator, listed by OperatiorSelectionActivity and
 * passed on as the "selectedProduct" extra. Every value is kept as a String.
 */
public class OperatorDetails implements Parcelable {

    /**
     * Android looks up this field by name whenever a "selectedProduct" extra, or any other parcel
     * of this type, is unpacked.
     */
    public static final Creator<OperatorDetails> CREATOR = new Creator<OperatorDetails>() {
        @Override
        public OperatorDetails createFromParcel(Parcel in) {
            return new OperatorDetails(in);
        }

        @Override
        public OperatorDetails[] newArray(int size) {
            return new OperatorDetails[size];
        }
    };

    private String id;
    private String operator;
    private String title;
    private String name;
    private String label;
    private String description;
    private String value;
    private String currency;
    private String price;
    private String retailPrice;
    private String serviceFee;

    /**
     * The order is id, operator, title, name, label, description, value, currency, price,
     * retailPrice, serviceFee, the same as in writeToParcel; a null field travels as null and
     * comes back as null.
     */
    protected OperatorDetails(Parcel in) {
        id = in.readString();
        operator = in.readString();
        title = in.readString();
        name = in.readString();
        label = in.readString();
        description = in.readString();
        value = in.readString();
        currency = in.readString();
        price = in.readString();
        retailPrice = in.readString();
        serviceFee = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getOperator() {
        return operator;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Price, retail price and service fee stay text as received. Compare or add them only after
     * parsing, because in string order "10" sorts before "9".
     */
    public String getPrice() {
        return price;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(operator);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeString(value);
        dest.writeString(currency);
        dest.writeString(price);
        dest.writeString(retailPrice);
        dest.writeString(serviceFee);
    }
}
