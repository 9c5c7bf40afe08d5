/*
 * Mutable holder for one user's account details, set and read field by field with no checks
 * linking them. String fields start null, and both flags start false, so a new object reads as
 * unverified and inactive. Setters store values as given, including null or empty strings.
 */
package app.model;

public class ProfileDetails {

    /**
     * No field is required, so a caller that did not set every field must be ready for a null
     * accountId or other null strings.
     */
    private String accountId;
    private String nickname;
    private String email;
    private String phone;
    private String city;
    private String zipCode;
    private String country;
    private boolean verified;
    /**
     * The explicit false matches Java's default for verified, so both flags read false until set.
     */
    private boolean active = false;

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountry() {
        return country;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isActive() {
        return active;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
