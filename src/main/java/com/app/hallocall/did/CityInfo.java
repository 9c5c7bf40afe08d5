/*
 * Holds one city name, mapped by Gson to the JSON key city and set only through the constructor.
 */
package com.app.hallocall.did;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CityInfo {

    @Expose
    @SerializedName("city")
    String city;

    public CityInfo(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
