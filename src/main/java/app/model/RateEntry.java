/*
 * One country's rate, read by Gson from capitalised keys: a name, a code and a numeric rate.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateEntry {

    @SerializedName("CountryName")
    @Expose
    private String countryName;
    @SerializedName("CountryCode")
    @Expose
    private String countryCode;
    /**
     * A boxed Double, so a missing or JSON null rate gives null, and unboxing that null throws.
     */
    @SerializedName("Rate")
    @Expose
    private Double rate;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public Double getRate() {
        return rate;
    }
}
