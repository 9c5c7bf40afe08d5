/*
 * Carries one currency record that Gson reads from lower-case or snake-case keys. @Expose lets
 * each field take part when Gson is set to use only exposed fields.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrencyInfo {

    @SerializedName("countrycode")
    @Expose
    private String countryCode;
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("currency_name")
    @Expose
    private String currencyName;
    /**
     * The value arrives as a string, so any rate arithmetic needs parsing first, and it is null
     * when the key is missing.
     */
    @SerializedName("currency_value")
    @Expose
    private String currencyValue;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCurrencyValue() {
        return currencyValue;
    }
}
