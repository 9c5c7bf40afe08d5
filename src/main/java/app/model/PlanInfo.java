/*
 * Holds one plan's id, cost, name, expiry, unit and note as plain strings, each set and read on
 * its own. Every field is null until its setter is called, and no setter checks its input.
 */
package app.model;

public class PlanInfo {

    private String planId;
    /**
     * Cost is a string, so sums or comparisons must parse it first.
     */
    private String planCost;
    private String planName;
    private String planExpiry;
    private String planUnit;
    private String  planNote;


    public String getPlanCost() {
        return planCost;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanUnit() {
        return planUnit;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanExpiry() {
        return planExpiry;
    }

    public void setPlanCost(String planCost) {
        this.planCost = planCost;
    }

    public void setPlanNote(String planNote) {
        this.planNote = planNote;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanUnit(String planUnit) {
        this.planUnit = planUnit;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanExpiry(String planExpiry) {
        this.planExpiry = planExpiry;
    }
}
