package app.model2;

/**
 * Does not check that low is at most high. The boxed Double fields can be set to null through the
 * setters or constructor.
 */
public class Range {
    private String label="";
    private Double low=0.0;
    private Double high=0.0;


    /**
     * Returns the label.
     */
    public String getLabel() {
        return label;
    }

    public Double getLow() {
        return low;
    }

    public Double getHigh() {
        return high;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLow(Double low) {
        this.low = low;
    }

    public void setHigh(Double high) {
        this.high = high;
    }



    public Range(Double low, Double high,String label) {
        this.low = low;
        this.high = high;
        this.label = label;
    }

}
