/*
 * Holds one transaction row as Gson reads it, using a single shape for many kinds of entry. Amount
 * and call cost are numbers, while cost and total amount are strings. Fields missing from a given
 * JSON object stay null, so which getters return data depends on the entry. All access is
 * read-only through getters.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionRecord {

    @SerializedName("creationdate")
    @Expose
    private String creationDate;
    @SerializedName("amount")
    @Expose
    private Double amount;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Package-private unlike the other fields, so classes in app.model can read or set it
     * directly. As a boxed Double it is null when the key is missing.
     */
    @SerializedName("callcost")
    @Expose
    Double callCost;
    /**
     * A string, unlike the numeric amount and callCost, so combining it with them needs a parse.
     */
    @SerializedName("cost")
    @Expose
    private String cost;
    @SerializedName("fromname")
    @Expose
    private String fromName;
    @SerializedName("didnumber")
    @Expose
    private String didNumber;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("tousername")
    @Expose
    private String toUserName;
    @SerializedName("transactionid")
    @Expose
    private String transactionId;
    @SerializedName("username")
    @Expose
    private String userName;
    @SerializedName("topup_number")
    @Expose
    private String topupNumber;
    @SerializedName("to_number")
    @Expose
    private String toNumber;
    /**
     * Also a string, so totals must be parsed before any arithmetic.
     */
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("packagename")
    @Expose
    private String packageName;
    /**
     * Kept as the raw JSON string, and no date parsing happens here.
     */
    @SerializedName("starttime")
    @Expose
    private String startTime;


    public Double getAmount() {
        return amount;
    }

    public Double getCallCost() {
        return callCost;
    }

    public String getCost() {
        return cost;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getDidNumber() {
        return didNumber;
    }

    public String getFromName() {
        return fromName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getToNumber() {
        return toNumber;
    }

    public String getTopupNumber() {
        return topupNumber;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }
}
