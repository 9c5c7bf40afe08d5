/*
 * Groups four rate lists, inbound and outbound for calls and for SMS, each filled by Gson from its
 * own key. Each list starts null and stays null if its key is missing, so callers must check for
 * null before iterating.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RateTable {

    @SerializedName("inboundcallrates")
    @Expose
    private List<RateEntry> inboundCallRates = null;
    @SerializedName("inboundsmsrates")
    @Expose
    private List<RateEntry> inboundSmsRates = null;
    @SerializedName("outboundcallrates")
    @Expose
    private List<RateEntry> outboundCallRates = null;
    @SerializedName("outboundsmsrates")
    @Expose
    private List<RateEntry> outboundSmsRates = null;

    /**
     * Returns the parsed list itself, so changes made through it alter this table, as with the
     * other three getters.
     */
    public List<RateEntry> getInboundCallRates() {
        return inboundCallRates;
    }

    public List<RateEntry> getInboundSmsRates() {
        return inboundSmsRates;
    }

    public List<RateEntry> getOutboundCallRates() {
        return outboundCallRates;
    }

    public List<RateEntry> getOutboundSmsRates() {
        return outboundSmsRates;
    }
}
