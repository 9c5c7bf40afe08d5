/*
 * Wraps the single promotion message that Gson reads from the promotionmsg key, which is null when
 * the key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionInfo {

    @SerializedName("promotionmsg")
    @Expose
    private String promotionMessage;

    public String getPromotionMessage() {
        return promotionMessage;
    }
}
