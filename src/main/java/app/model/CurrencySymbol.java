/*
 * Pairs a currency code with its symbol, both read by Gson from the code and symbol keys and
 * exposed only through getters.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrencySymbol {

    @SerializedName("code")
    @Expose
    private  String code;
    @SerializedName("symbol")
    @Expose
    private String symbol;

    public String getCode() {
        return code;
    }

    public String getSymbol() {
        return symbol;
    }
}
