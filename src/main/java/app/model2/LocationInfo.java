/*
 * Holds a coordinate pair and an address for one place, with plain accessors and no check on range
 * or format.
 */
package app.model2;

/**
 * The boxed Double fields can be set to null through the setters or constructor.
 */
public class LocationInfo {
    private String address="";
    /**
     * Starts at 0.0; unboxing a null latitude into a double throws NullPointerException in the
     * caller.
     */
    private Double latitude=0.0;
    private Double longitude=0.0;


    /**
     * Returns the address.
     */
    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }



    /**
     * Takes latitude, longitude, then address, unlike the field order, and overwrites all three
     * defaults.
     */
    public LocationInfo(Double latitude, Double longitude,String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

}
