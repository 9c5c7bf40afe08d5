/*
 * Holds two strings fixed by the constructor and exposes them through getters; spareOne and
 * spareTwo stay empty and have no accessors.
 */
package app.model2;

public class StringPair {

    private String first="";
    private String spareOne="";
    private String second="";
    private String spareTwo="";

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns the second.
     */
    public String getSecond() {
        return second;
    }

    /**
     * Returns the first.
     */
    public String getFirst() {
        return first;
    }



}
