/*
 * Describes one phone number, either offered for purchase or already owned, as Gson reads it from
 * JSON keys such as cli, number and monthly_price, and lets it pass between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel handle the same fields in the same order,
 * so a field added to one must be added at the same spot in the other. Several fields, such as the
 * rate plan and gateway address, have no getter here.
 */
package com.app.hallocall.did;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DidNumber implements Parcelable {

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel; createFromParcel
     * hands the work to the protected Parcel constructor.
     */
    public static final Creator<DidNumber> CREATOR = new Creator<DidNumber>() {
        @Override
        public DidNumber createFromParcel(Parcel in) {
            return new DidNumber(in);
        }

        @Override
        public DidNumber[] newArray(int size) {
            return new DidNumber[size];
        }
    };

    public String getCity() {
        return city;
    }

    /**
     * The caller ID comes from the JSON key cli; RadioDidNumberAdapter compares it with getNumber
     * to mark the number that is currently the caller ID.
     */
    public String getCallerId() {
        return callerId;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Boxed, so it stays null when the JSON has no monthly_price value.
     */
    public Double getMonthlyPrice() {
        return monthlyPrice;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getNumber() {
        return number;
    }

    public Double getSetupPrice() {
        return setupPrice;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("cli")
    private String callerId;
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("userid")
    private Integer userId;
    @Expose
    @SerializedName("countrycode")
    private Integer countryCode;
    @Expose
    @SerializedName("monthly_price")
    private Double monthlyPrice;
    @Expose
    @SerializedName("yearly_price")
    private Integer yearlyPrice;
    @Expose
    @SerializedName("isactive")
    private Integer isActive;
    @Expose
    @SerializedName("rateplan")
    private String ratePlan;
    @Expose
    @SerializedName("setup_price")
    private Double setupPrice;
    @Expose
    @SerializedName("in_cust_rate")
    private Double inCustRate;
    @Expose
    @SerializedName("dummykey")
    private String dummyKey;
    @Expose
    @SerializedName("gatewayip")
    private String gatewayIp;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * Has no Gson annotations, unlike the fields above. The list adapters set it to mark a chosen
     * row, and it is still written to the parcel as the last byte.
     */
    private boolean selected;

    /**
     * Gson can build instances through this no-argument constructor and then fill in the fields.
     */
    public DidNumber() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reading any value out of order
     * would shift every later field. Each nullable number comes after a presence byte. For
     * example, a null userId was written as the single byte 0, so the reader sees 0, sets null and
     * reads no int. A userId of 42 was written as 1 followed by 42.
     */
    protected DidNumber(Parcel in) {
        username = in.readString();
        callerId = in.readString();
        number = in.readString();
        country = in.readString();
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readInt();
        }
        if (in.readByte() == 0) {
            countryCode = null;
        } else {
            countryCode = in.readInt();
        }
        if (in.readByte() == 0) {
            monthlyPrice = null;
        } else {
            monthlyPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            yearlyPrice = null;
        } else {
            yearlyPrice = in.readInt();
        }
        if (in.readByte() == 0) {
            isActive = null;
        } else {
            isActive = in.readInt();
        }
        ratePlan = in.readString();
        if (in.readByte() == 0) {
            setupPrice = null;
        } else {
            setupPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            inCustRate = null;
        } else {
            inCustRate = in.readDouble();
        }
        dummyKey = in.readString();
        gatewayIp = in.readString();
        city = in.readString();
        name = in.readString();
        date = in.readString();
        // Any nonzero byte restores true; writeToParcel only ever writes 1 or 0 here.
        selected = in.readByte() != 0;
    }

    /**
     * Strings are written directly, since Parcel.writeString accepts null. Boxed Integer and
     * Double fields cannot be unboxed when null, so each gets a 0 or 1 marker byte before its
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(callerId);
        dest.writeString(number);
        dest.writeString(country);
        if (userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(userId);
        }
        if (countryCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(countryCode);
        }
        if (monthlyPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(monthlyPrice);
        }
        if (yearlyPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(yearlyPrice);
        }
        if (isActive == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isActive);
        }
        dest.writeString(ratePlan);
        if (setupPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(setupPrice);
        }
        if (inCustRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(inCustRate);
        }
        dest.writeString(dummyKey);
        dest.writeString(gatewayIp);
        dest.writeString(city);
        dest.writeString(name);
        dest.writeString(date);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
