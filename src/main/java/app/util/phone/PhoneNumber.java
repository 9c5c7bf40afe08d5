/*
 * Keeps one contact-card entry exactly as given and produces its trimmed form only when encode is
 * called, so the stored value keeps any surrounding whitespace.
 */
package app.util.phone;

/**
 * One entry of a shared contact card (a number or its label) as it goes into the card's JSON.
 */
public class PhoneNumber {

    private final String value;

    public PhoneNumber(String value) {
        this.value = value;
    }

    /** The entry trimmed; null becomes "". */
    public String encode() {
        return value == null ? "" : value.trim();
    }
}
