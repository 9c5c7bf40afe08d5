/*
 * Holds one bundle package as Gson parses it, each field filled from the JSON key in its
 * SerializedName and read only through getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class BundlePackage {

    @SerializedName("packagename")
    private String packageName;
    @SerializedName("cost")
    private String cost;
    @SerializedName("expiry")
    private String expiry;
    /**
     * Kept as text like cost, so it must be parsed before any arithmetic, and it is null if the
     * key is absent.
     */
    @SerializedName("remainingminutes")
    private String remainingMinutes;
    @SerializedName("id")
    private String id;

    public String getCost() {
        return cost;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRemainingMinutes() {
        return remainingMinutes;
    }
}
